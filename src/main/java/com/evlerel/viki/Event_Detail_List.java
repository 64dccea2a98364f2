/*
 * Lists saved speed-test records from NetSpeedLogManager, newest first, under a clear button that
 * shows the count. When there are no records, it shows a placeholder that the code builds itself.
 * onCreate loads the logs and, if there are any, calls delhistory and loads them again, so the
 * screen shows whatever delhistory leaves behind. The clear button empties storage and the
 * in-memory list, hides itself and posts arg1 = 1 to handler, which builds the placeholder on the
 * main thread. MyAdapter reads the shared list field directly, so the list must change only on the
 * UI thread and be followed by notifyDataSetChanged.
 */
package com.evlerel.viki;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.service.data.NetSpeedLog;

import java.util.List;

public class Event_Detail_List extends Activity implements View.OnClickListener {

	private Context context;
	private Button button_clear;
	/**
	 * The reference is replaced by getAllLog in onCreate but cleared in place by the clear button,
	 * so the adapter keeps seeing the same object.
	 */
	private List<NetSpeedLog> list;
	private NetSpeedLogManager dataReadManager;
	private ListView listView;
	private MyAdapter adapter;

    /**
     * Bound to the main Looper because it is created during activity construction. Only arg1 == 1
     * has any effect.
     */
    private Handler handler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.arg1==1)
			{
				initView();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow);

		context=this;
		dataReadManager = NetSpeedLogManager.getInstance(this);
		
		RelativeLayout btn_return =(RelativeLayout)findViewById(R.id.btn_return);
		overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out );//动画效果
		
		/**退出*/
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Event_Detail_List.this.finish();
				overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);//动画效果
			}

		});
		
		// This first load only decides whether delhistory runs.
		list = dataReadManager.getAllLog();
		
		if(list.size() > 0)
		{
		       NetSpeedLogManager mgr = NetSpeedLogManager.getInstance(this.getApplicationContext()); 
		       mgr.delhistory();
		}
		
		// The list after delhistory decides the branch and the button label. For example, 3
		// remaining records give "清空历史(3条)".
		list = dataReadManager.getAllLog();
		
		if(list.size() <= 0)
		{
			initView();
		}
		else
		{

		    /******listview美化*******/
		    listView = (ListView)findViewById(R.id.listview) ;
		    // A cache colour hint of 0 (transparent) keeps a default background from showing
		    // behind rows while scrolling.
		    listView.setCacheColorHint(0) ;
		    listView.setDivider(new ColorDrawable(Color.argb(255,224,224,224))) ;
		    listView.setDividerHeight(2);
		    adapter = new MyAdapter();
		    listView.setAdapter(adapter);
		    RelativeLayout botton = (RelativeLayout)findViewById(R.id.botton_bar);
		    botton.setGravity(Gravity.CENTER);
		    LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		    button_clear = new Button(context);
		    button_clear.setBackgroundResource(R.drawable.remove);
		    button_clear.setText("清空历史("+list.size()+"条)");
		    button_clear.setTextColor(Color.rgb(255, 255, 255));
		    button_clear.setTextSize(19);
		    botton.addView(button_clear, txtParams1);
		    button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		       NetSpeedLogManager mgr = NetSpeedLogManager.getInstance(getApplicationContext());
			   // Order matters: storage is cleared, then the shared list, then the placeholder is
			   // queued, and finally notifyDataSetChanged makes getCount return 0 so the rows
			   // disappear.
			   mgr.ClearLog();
			   list.clear();
			   button_clear.setVisibility(View.GONE);
			    // The placeholder is built through a message, not a direct initView call, so it is
			    // created after this click callback returns.
			    Message msg=new Message();
				msg.arg1=1;
				handler.sendMessage(msg);
			   adapter.notifyDataSetChanged();
			}
		    });
			/******listview美化*******/
		}

	}

	/**
	 * Adds new views to the four placeholder containers on every call. Each path calls it at most
	 * once, because the clear button hides itself after its first click.
	 */
	private void initView()
	{
		RelativeLayout no_test = (RelativeLayout)findViewById(R.id.no_test);
		no_test.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.no_list);
		no_test.addView(iv, txtParams1);
		
		RelativeLayout text1 = (RelativeLayout)findViewById(R.id.text1);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv1 = new TextView(context);
		tv1.setText("暂无测速记录");
		tv1.setTextColor(Color.rgb(121, 125, 126));
		tv1.setTextSize(24);
		text1.addView(tv1, txtParams2);

		RelativeLayout text2 = (RelativeLayout)findViewById(R.id.text2);
		text2.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams txtParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		TextView tv_2 = new TextView(context);
		tv_2.setText("点击去测速开始测速");
		tv_2.setTextColor(Color.rgb(144, 144, 144));
		tv_2.setTextSize(18);
		text2.addView(tv_2, txtParams3);
		
		RelativeLayout image = (RelativeLayout)findViewById(R.id.image_test);
		image.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams txtParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		Button bn = new Button(context);
		bn.setText("去测速");
		bn.setTextSize(20);
		bn.setEnabled(true);
		bn.setBackgroundResource(R.drawable.cancle);
		bn.setTextColor(Color.rgb(255, 255, 255));
		image.addView(bn, txtParams4);
		bn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes this screen, returning to whichever activity started it.
			Event_Detail_List.this.finish();
		}
			});
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the live list, so after list.clear() the count is 0 without the adapter being
			// rebuilt.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// newest entries first
			int newPosition = getCount() - position - 1;
			// Trace of the reversed index: with 5 records, position 0 reads index 4 (the last
			// element) and position 4 reads index 0. A new row is inflated and given a holder kept
			// in its tag.
			if(convertView == null){
				convertView = View.inflate(Event_Detail_List.this, R.layout.flow_list_view_item, null);

	    		ViewHolder holder = new ViewHolder();
				holder.netname = (TextView) convertView.findViewById(R.id.netname);
				holder.time=(TextView) convertView.findViewById(R.id.timeString);
				holder.day=(TextView) convertView.findViewById(R.id.day);
				holder.downRate=(TextView)convertView.findViewById(R.id.down_rate);
				holder.upRate=(TextView)convertView.findViewById(R.id.up_rate);
				holder.pingDelay=(TextView)convertView.findViewById(R.id.ping_delay);
				holder.netname.setText(list.get(newPosition).getNetType());			
				holder.day.setText(list.get(newPosition).getTime());
				holder.time.setText(list.get(newPosition).getDay());
				double downrate = list.get(newPosition).getMaxDownRate();
				double uprate = list.get(newPosition).getMaxUpRate();
				String delay = list.get(newPosition).getDelay();
				holder.downRate.setText(String.valueOf(downrate));
				holder.upRate.setText(String.valueOf(uprate));
				holder.pingDelay.setText(String.valueOf(delay));
				convertView.setTag(holder);
			}else{
				// A recycled row still shows its previous record, so every field is looked up
				// again and refilled for the new index.
				ViewHolder holder = (ViewHolder)convertView.getTag();
				holder.netname = (TextView) convertView.findViewById(R.id.netname);
				holder.day=(TextView) convertView.findViewById(R.id.timeString);
				holder.time=(TextView) convertView.findViewById(R.id.day);
				holder.downRate=(TextView)convertView.findViewById(R.id.down_rate);
				holder.upRate=(TextView)convertView.findViewById(R.id.up_rate);
				holder.pingDelay=(TextView)convertView.findViewById(R.id.ping_delay);
				holder.netname.setText(list.get(newPosition).getNetType());
				holder.time.setText(list.get(newPosition).getTime());
				holder.day.setText(list.get(newPosition).getDay());
				double downrate = list.get(newPosition).getMaxDownRate();
				double uprate = list.get(newPosition).getMaxUpRate();
				String delay = list.get(newPosition).getDelay();
				holder.downRate.setText(String.valueOf(downrate));
				holder.upRate.setText(String.valueOf(uprate));
				holder.pingDelay.setText(String.valueOf(delay));
			}
			// Set on every call, so that a reused row gets the shade of its new position.
			// setBackground needs API 16. Older devices keep the layout's default row
			// background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Example: positions 0, 2 and 4 get grey 249, and positions 1 and 3 get grey 252,
				// so adjacent rows alternate.
				if (position % 2 == 0) {
					convertView.setBackground(new ColorDrawable(Color.argb(255, 249, 249, 249)));
				}
				else {
					convertView.setBackground(new ColorDrawable(Color.argb(255, 252, 252, 252)));
				}
			}
			return convertView;
		}
		/**
		 * Caches the six text views of one row, stored in the row's tag.
		 */
		class ViewHolder{
			TextView netname;
			TextView time;
			TextView day;
			TextView downRate;
			TextView upRate;
			TextView pingDelay;
		}
	}
}
