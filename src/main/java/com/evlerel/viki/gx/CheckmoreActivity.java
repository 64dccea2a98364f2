/*
 * Shows a fixed help page of text about why a reward grant can fail, plus some other notes, and
 * closes itself when the title bar is tapped. onCreate sets the layout and init finds the views.
 * initview then starts a thread that posts four message codes to mHandler, and mHandler fills one
 * TextView per code on the main thread. init must run before that thread starts, because the
 * handler writes to the fields that init sets.
 */
package com.evlerel.viki.gx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerel.viki.R;

public class CheckmoreActivity extends Activity {
private TextView mCheckmorecontent,mTextTitle,mTextendcontent,mTextend;
private RelativeLayout mRelativeLayout;
/**
 * Message codes read by mHandler; each code selects exactly one TextView to fill.
 */
private static final int TEXTCONTENT=0,TEXTTITLE=1,TEXTEND=2,TEXTENDCONTENT=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkmore);
        // The entry animation pair set here is reversed by the pair applied when the title bar
        // closes the page.
        overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
		init();
		initview();
	}
	private void init() {
		mRelativeLayout =(RelativeLayout)findViewById(R.id.bar_title);
		mCheckmorecontent =(TextView)findViewById(R.id.checkmorecontent);
		mTextendcontent =(TextView)findViewById(R.id.checkmoreendcontent);
		mTextend =(TextView)findViewById(R.id.checkmoreend);
		mTextTitle =(TextView)findViewById(R.id.checkmoretitle);
	}
	private void initview() {
		// The worker thread only queues messages, and they are handled in the order sent, so the
		// body text is set first and the closing text last.
		new Thread(new Runnable(){
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TEXTCONTENT);
				mHandler.sendEmptyMessage(TEXTTITLE);
				mHandler.sendEmptyMessage(TEXTEND);
				mHandler.sendEmptyMessage(TEXTENDCONTENT);
				}
			}).start();
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			    // Applied right after finish so the page leaves with the reverse of the animations
			    // it used on entry.
			    overridePendingTransition(R.anim.tran_pre_in,R.anim.tran_pre_out);
			}
		});
	}
	/**
	 * Created during field initialization on the main thread, so handleMessage runs where views
	 * may be changed; unknown codes fall through to default and are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TEXTCONTENT:
				mCheckmorecontent.setText("" +
						"1.没有打开数据网络：软件安装激活或进行测速时，手机不能使用AGPS定位功能，系统无法判断用户是否在广西境内； \n" +
						"2.网络不正确：号码未开通3G功能，不能登录联通3G网络（在联通2G网络或WLAN网络上进行测速为无效测速）；" +
						"没有在广西联通2G/3G网络下进行流量币领取、兑换； \n" +
						"3.测速结果未正确反馈：手机安装有“手机卫士”等安全软件，没有选择信任“手机营业厅网络体验服务”，在“内存清理”时被清理，导致“" +
						"手机营业厅网络体验服务”插件不能正常后台运行，最终测速结果没有反馈回系统、接收不到流量币提醒信息；\n" +
						"4.软件安装不正确：安装的联通手机营业厅软件，不是最新版本。没有在指定的链接下载“手机营业厅网络体验" +
						"服务”来安装。");
				break;
			case TEXTTITLE:
				mTextTitle.setText("一.流量币赠送不成功常见问题：");
				break;
			case TEXTEND:
				mTextend.setText("2.其他说明：");
				break;
			case TEXTENDCONTENT:
				mTextendcontent.setText("1.用户在广西联通2G或3G网络上，点击“流量币兑换”，即可以进行流量币查看和兑换操作；\n" +
						"2.在“中国联通手机营业厅”上进行“网络测速”操作产生的所有流量是免费的流量，不会占用" +
						"用户的套餐和获赠流量；\n" +
						"3.“手机营业厅网络体验服务”只采集网络参数、通话质量、上网速率、测试地点等网络质量相关" +
						"数据，不会采集用户通话内容、短信内容等个人隐私数据。");
				break;
			default:
				break;
			}
		}
	};
}
