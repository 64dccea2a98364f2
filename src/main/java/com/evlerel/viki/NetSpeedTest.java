/*
 * Runs a three-stage network test (ping, then download, then upload) and shows the result on a
 * rotating needle, a live chart and per-stage result labels. All view work happens in
 * flushViewHandler on the main thread: a 200 ms Timer posts what == 2 ticks, a 10 s Timer posts
 * what == 1 service checks, and what == 5 moves to the next stage. The shared field taskindex
 * holds the stage, and ftptimes counts ticks within it. At 30 and 31 ticks, ftptimes forces the
 * stage to stop and advance. Results collect in testDatas and are saved once the upload stage
 * ends. At startup a background version check may raise an upgrade dialog through upgradehandler.
 */
package com.evlerel.viki;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.task.LocationFileUploadTask;
import com.evlerel.task.TaskOperation;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.BrowseService;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;
import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.data.PhoneState;
import com.bravilor.complaint.AuthWrapper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.GraphicalView;

public class NetSpeedTest extends Activity {
	/**
	 * Angle the needle was last rotated to; each new RotateAnimation starts from it so the pointer
	 * moves on from where it stopped.
	 */
	private float oldScale = 0;
	
	private Context	context;
	private Bitmap	bitmap;
	private int		widthOrig;
	private int		heightOrig;
	private RotateAnimation rotateAnimation;
	private Button			btn;
	/**
	 * Current stage: 0 starts ping, 1 starts download, 2 is download running, 3 is upload running;
	 * every what == 5 message ends the current stage's work and increments it.
	 */
	private int				taskindex			= 0;
	/**
	 * True from the start of the ping until the upload stage finishes; while false, ticks return
	 * before any ftptest call.
	 */
	private boolean rateTestFlag;
	private ImageView		pointer;
	private TextView		dialrate;
	private ImageView		netname;
	private ImageView       mobiletype;
	private TextView		netdialrateunit;
	private TextView		downMax;
	private TextView		pingres;
	/**
	 * Set once the running download or upload stage has seen the server connected and started its
	 * chart; ftptest does nothing until then.
	 */
	private boolean			ratetestconn;
	private TextView		upMax;
	private TextView		tv_sel;
	private RelativeLayout  pingImage;
	private RelativeLayout	downLoadImage;
	private RelativeLayout	upLoadImage;
	private ImageView       iv_ping;
	private ImageView       iv_down;
	private ImageView       iv_up;
	private LocationFileUploadTask	locUpload;
	private TaskOperation	mTaskOperation;
	private AnimationDrawable animationDrawable;
	private Timer			timer1		= new Timer();
	/**
	 * Counts consecutive ticks with no valid network name so the status text is cleared every
	 * third such tick.
	 */
	private int				ctrl		= 0;
	private boolean 		isUpdataing;				// 是否正在检查升级
	private AlertDialog		upgradeDialog;				// 升级提示
	private File file;
	private String url;
	/**
	 * Results of one run keyed by number: 1 download reading, 2 upload reading, 3 ping delay, 4
	 * network name seen during download.
	 */
	private SparseArray<String> testDatas;
	/**
	 * Tick counter for the running stage; 30 forces a stop (what == 3) and 31 forces the advance
	 * (what == 4 then 5).
	 */
	private int ftptimes;
	private PhoneState phoneState;
	
	// 升级处理
	@SuppressLint("HandlerLeak")
	private Handler upgradehandler = new Handler() {
		// Reads the result code from arg1, not what; codes 2, 5 and 6 come from the version check
		// thread, -100 asks for the dialog, and others such as -200 are ignored.
		@Override
		public void handleMessage(Message msg) {
			// 如果主动停止则直接返回
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.arg1) {
			case 2:
				Toast.makeText(context, "开始后台下载...", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(context, "升级地址错误", Toast.LENGTH_SHORT).show();
				// Clearing the flag lets a later doVersionCheck call start a new check.
				isUpdataing = false;
				break;
			case 6:
				Toast.makeText(context, "下载升级包失败", Toast.LENGTH_SHORT).show();
				isUpdataing = false;
				break;
			case -100:
				// 生成升级提示对话框
				showUpgradeDialog();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	// 定义Handler对象
	@SuppressLint("NewApi")
	private Handler flushViewHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {			
			// Sent once from onCreate so the needle starts at its rest angle.
			if(msg.what == 0) {
				
				//初始化时画图
				initrotaimg();
			}
			
			// InitTask messages start the services again every 10 seconds for as long as
			// vikiApplication.isServerRunning stays false.
			if(msg.what == 1 && !vikiApplication.isServerRunning) {
				// 初始化线程，程序启动后，每10秒进行一次初始化
				initserver();
				  			
			}
			
			// These checks run for any incoming message and rewrite its what, so a tick arriving
			// at ftptimes 30 is handled as a timeout instead of a redraw.
			if(ftptimes == 30)
				msg.what = 3;
			
			if(ftptimes == 31)
				msg.what = 4;
			
			// Timeout for the running transfer: the task for the current stage is stopped and a
			// last reading is taken.
			if(msg.what == 3) {//时间到的处理
				
				if(taskindex == 2) {
					if (mTaskOperation != null) {
						mTaskOperation.stopTaskOperation();
					}	
					
					// A ratemax still at 0 means no reading was taken during this stage.
					if(vikiApplication.ratemax == 0)
						tv_sel.setText("服务器繁忙，请稍后再试");
					// Besides a last reading, this call normally raises ftptimes to 31, so the
					// next message is turned into what == 4.
					ftptest(false, downLoadImage, 0);
					
				}
				
				if(taskindex == 3) {
					if (locUpload != null) {
						locUpload.stopTaskOperation();
					}	
					if(vikiApplication.ratemax == 0)
						tv_sel.setText("服务器繁忙，请稍后再试");
					ftptest(false, upLoadImage, 0);
					
				}
			}
			
			// Resets the chart, text and needle, then falls through to the stage advance below in
			// this same call.
			if(msg.what == 4) {//时间到的处理
				testStop();
				
				//画箭头图片
				initrotaimg();
				
				msg.what = 5;
			}
			
			if(msg.what == 5) {
				if(taskindex == 0) {
					ftptimes = -7;

					//初始化下载测试图片
					downLoadImage.removeAllViews();
					downLoadImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					
					LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					iv_down = new ImageView(context);
					iv_down.setBackgroundResource(R.drawable.down1);
					downLoadImage.addView(iv_down, txtParams1);
					
					//初始化上传测试图片
					upLoadImage.removeAllViews();
					upLoadImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					
					LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					iv_up = new ImageView(context);
					iv_up.setBackgroundResource(R.drawable.up1);
					upLoadImage.addView(iv_up, txtParams2);
					
										
					Log.d("tag", "doPingTask");					
					tv_sel.setText("PING测试");
					doPingTask();
					
				}
						
				// Ping is over: its result is shown and the download starts; taskindex becomes 2,
				// so ticks now drive ftptest for the download chart.
				if(taskindex == 1) {
					finishAnim();
										
					ratetestconn = false;
					Log.d("tag", "doDownLoadTask");
					
					NetTrafficManager.getInstance(context).clearAvgeRate();
					//下载
					doDownLoadTask();
				}
				
				if(taskindex == 2) {
					// finishDown reads ratemax, so it must run before ratemax is stored under key
					// 1 and reset to 0 for the upload stage.
					finishDown();
					testDatas.put(1,String.valueOf(vikiApplication.ratemax));
					vikiApplication.ratemax = 0;
					ratetestconn = false;
					Log.d("tag", "doUploadTask");
					
					tv_sel.setText("上传测试");
			
					NetTrafficManager.getInstance(context).clearAvgeRate();
					
					//上传
					doUploadTask();
				}
				
				if(taskindex == 3) {
		
					finishUp();
					
					netdialrateunit.setVisibility(View.GONE);
					// Key 2 must be written before saveData, which reads keys 1 to 4.
					testDatas.put(2,String.valueOf(vikiApplication.ratemax));
					vikiApplication.ratemax = 0;
					tv_sel.setText("");
					
					//文件写入数据库
					saveData();
					
					//启动BrowseService
					Intent it = new Intent(NetSpeedTest.this.context, BrowseService.class);
					context.startService(it);
					
					rateTestFlag = false;
					ratetestconn = false;
					// Set to -1 so the increment below returns taskindex to 0 and the next button
					// press starts a new run.
					taskindex = -1;
					
					btn.setBackgroundResource(R.drawable.button1);
					btn.setText("开始测速");
					btn.setClickable(true);
				}	
				// Each what == 5 message advances exactly one stage, whichever code sent it.
				taskindex ++;
			}
			
			// Every 200 ms tick refreshes the network icons even when no test runs; three ticks
			// with an empty network name clear the status text.
			if(msg.what == 2) {
				flushNetType();
				
				if("".equals(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType))) {
					++ctrl;
					if(ctrl == 3) {
						tv_sel.setText("");
						ctrl = 0;
					}
				}
			}
			
			// Ticks update the transfer chart only while a run is active, and only in stages 2 and
			// 3; stage 2 passes flag 1 and stage 3 passes flag 2.
			if(rateTestFlag) {
				if(msg.what == 2 && taskindex != 0) {
					if(taskindex == 2)
						ftptest(true, downLoadImage, 1);
					if(taskindex == 3)
						ftptest(true, upLoadImage, 2);
				}
			} else {
				return;
			}
			
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void ftptest(boolean testFlag, RelativeLayout rl, int flag) {
			// Counts even while waiting for a connection, so a server that never connects still
			// reaches the 30-tick timeout.
			++ftptimes;
			
			String showTag = "";
			
			// On the first tick after vikiApplication.ratetestserverconn reads "start", the
			// counter restarts at 0 and the chart is built, giving the measurement 30 ticks (about
			// 6 seconds).
			if(!ratetestconn && "start".equals(vikiApplication.ratetestserverconn) ) {
				ftptimes = 0;
				testStart(rl);
				
				if(flag == 1)
					tv_sel.setText("下载测试...");
				else if(flag == 2)
					tv_sel.setText("上传测试...");
					
				ratetestconn = true;
				
			} else if(!ratetestconn) {
				return;
			}
			
			// The upload stage asks NetTrafficManager for the average under a separate tag.
			if(taskindex == 3)
				showTag = "主动上传";
			
			// The rate is scaled by 8 and divided by 1024 twice; e.g. 131072 becomes 1048576 /
			// 1048576 = 1.0, shown as "1.00".
			Float ft = (float) (((double)NetTrafficManager.getInstance(context).getAvgeRate(showTag) * 8) / 1024 / 1024);
			
			// A fixed '.' separator, so that Double.valueOf below reads the text in every locale.
			DecimalFormat fnum  =   new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US)); 
			String dd   =   fnum.format(ft);
			dialrate.setText(dd);
			mychart.updateData(ft);
			chartView.postInvalidate();
			
			flushNetType();
			rotateImg();
			
			netdialrateunit.setVisibility(View.VISIBLE);
			// Holds the value just shown, so after the last tick it is the stage's final reading;
			// finishDown, finishUp and testDatas take it from here.
			vikiApplication.ratemax = Double.valueOf(dd);
			
			if(flag == 1) {
				// Only the download stage records the network name; saveData falls back to the
				// current name when key 4 is absent.
				testDatas.put(4,PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType));			
			}
		}
	};

	SignalChartLinear mychart;
	
	// 定义一个显示用的曲线图
	GraphicalView chartView;
	private Timer timer;
	
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		// context is assigned before doVersionCheck because that check and its thread use it.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nettext);	
		context = this;
		
		//自动升级检查
		doVersionCheck();
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);	
		btn = (Button) findViewById(R.id.ratetest);
		RelativeLayout btn_return = (RelativeLayout) findViewById(R.id.btn_return);
		Button btn_more = (Button) findViewById(R.id.btn_more);
		pointer = (ImageView) findViewById(R.id.imagepointer);
		dialrate = (TextView) findViewById(R.id.netdialrate);
		
		netname = (ImageView) findViewById(R.id.netname);
		mobiletype = (ImageView) findViewById(R.id.mobiletype);
		
		netdialrateunit = (TextView) findViewById(R.id.netdialrateunit);
		netdialrateunit.setVisibility(View.GONE);
		
		tv_sel = (TextView)findViewById(R.id.tv_sel);
		tv_sel.setText("");
		
		// The needle bitmap is decoded once; initrotaimg and rotateImg build their drawable from
		// it with these original sizes.
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.p02);
		widthOrig = bitmap.getWidth();
		heightOrig = bitmap.getHeight();
		
		
		pingImage = (RelativeLayout) findViewById(R.id.iv_pingImage);
		downLoadImage = (RelativeLayout) findViewById(R.id.iv_downLoadImage);
		upLoadImage = (RelativeLayout) findViewById(R.id.iv_upLoadImage);
				
		pingImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);		
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		iv_ping = new ImageView(this);
		iv_ping.setBackgroundResource(R.drawable.ping1);
		pingImage.addView(iv_ping, txtParams);
		
		downLoadImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);	
		LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		

		iv_down = new ImageView(this);
		iv_down.setBackgroundResource(R.drawable.down1);
		downLoadImage.addView(iv_down, txtParams1);
		
		upLoadImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		iv_up = new ImageView(this);
		iv_up.setBackgroundResource(R.drawable.up1);
		upLoadImage.addView(iv_up, txtParams2);
		
		
		//初始化网络方式
		flushNetType();
			
		//初始化线程，程序启动后，图形绘制200ms，每10秒进行一次初始化
		timer = new Timer();
		// ChartTask ticks start at once every 200 ms and drive the stage counter; InitTask starts
		// after 1 s and repeats every 10 s.
		timer.schedule(new ChartTask(), 0, 200);
		
		timer1.schedule(new InitTask(), 1000, 10000);
		
		if(!vikiApplication.isServerRunning) {
			Toast.makeText(getApplicationContext(), "正在初始化程序", Toast.LENGTH_SHORT).show();
		}		
		drawText();
		// Posting the message runs initrotaimg on the main looper after onCreate returns instead
		// of during it.
		Message message = new Message();
		message.what = 0;
		flushViewHandler.sendMessage(message);
		
		// 监听按钮
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textButton();	
			}
		});
		
		
		// 更多按钮监听
		btn_more.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NetSpeedTest.this, Event_Detail_List.class);
				startActivity(intent);	
			}
		});
		
		// 返回监听按钮
		btn_return.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The handler messages posted above are only handled after onCreate returns, so this map
		// exists before any stage writes to it.
		testDatas = new SparseArray<String>();		
	}
	
	private void testconn() {
		// Starting at -20 gives a transfer stage 50 ticks (about 10 seconds) to connect before the
		// timeout at 30.
		ftptimes = -20;
		drawTextconn();
	}
	
	protected void testStart(RelativeLayout rl) {		
		// Replaces the stage's layout content with a new chart, so each transfer stage draws its
		// own graph.
		drawchart(rl);
		ftptimes = 0;
		mychart.clearData();
	}
	
	/**
	 * Used at timeout: resets the text and leaves the chart at a single 0 point; ratetestconn is
	 * cleared so the next stage waits for its own connection.
	 */
	protected void testStop() {	
		drawText();
		dialrate.setText("");
		
		if (mychart != null) {
			mychart.clearData();
			mychart.updateData(0);
			chartView.postInvalidate();
		}
		
		ftptimes = 0;
		
		ratetestconn = false;
	}
	
	private void initserver() {
		// The service is started from a worker thread; only the toast is sent back to the UI
		// thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// 初始化
				Intent it = new Intent(NetSpeedTest.this.context, EventLogService.class);
                context.startService(it);	
                // The toast is shown on the main thread, whose Looper runs.
                runOnUiThread(new Runnable() {
                	@Override
                	public void run() {
                		Toast.makeText(getApplicationContext(), "初始化完成", Toast.LENGTH_SHORT).show();
                	}
                });
			}			
		}).start();
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops both timers so no further ticks or service checks are posted to the handler.
		timer.cancel();
		timer1.cancel();
		super.onDestroy();
		vikiApplication.ratetesttime = 0;
	}
	
	/**
	 * Runs on the Timer's own thread and only posts a message, so all view changes stay on the
	 * main thread.
	 */
	class ChartTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 2;
			flushViewHandler.sendMessage(message);
		}
	}
	
	class InitTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 1;
			flushViewHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sends the needle back to -43 degrees over one second from wherever it last stopped.
	 */
	public void initrotaimg() {
		pointer.setImageBitmap(bitmap);	
		Matrix matrix = new Matrix();
		
		float ScaleAngle = -43;
				
		Log.d("NetSpeed","ScaleAngle:" + ScaleAngle + " rate:" + NetTrafficManager.getInstance(context).netRate / 1024);
		
		// The Matrix is the identity, so this yields a bitmap at the original size.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, widthOrig, heightOrig, matrix, true);
		
		BitmapDrawable bmd = new BitmapDrawable(getResources(), resizedBitmap);
		
		pointer.setAdjustViewBounds(false);
		pointer.setImageDrawable(bmd);
		// New rotation
        rotateAnimation = new RotateAnimation(oldScale, ScaleAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        pointer.startAnimation(rotateAnimation);
        oldScale = ScaleAngle;
	}
	
	
	/**
	 * Turns the needle to the angle for the current average rate over 200 ms, one tick's length,
	 * so consecutive ticks chain into smooth motion.
	 */
	public void rotateImg() {	
		pointer.setImageBitmap(bitmap);	
		Matrix matrix = new Matrix();
		
		float ScaleAngle;
		
		String showTag = "";
		if(taskindex == 3)
			showTag = "主动上传";
		
		ScaleAngle = computeDegree(NetTrafficManager.getInstance(context).getAvgeRate(showTag));
		Log.d("NetSpeed","ScaleAngle:" + ScaleAngle + " rate:" + NetTrafficManager.getInstance(context).getAvgeRate(showTag));
		
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, widthOrig, heightOrig, matrix, true);
		
		BitmapDrawable bmd = new BitmapDrawable(getResources(), resizedBitmap);
		
		pointer.setAdjustViewBounds(true);
		pointer.setImageDrawable(bmd);
		
		// New rotation
        rotateAnimation = new RotateAnimation(oldScale, ScaleAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        
        // Stored before the animation starts so the next call begins from this target even if this
        // one is still running.
        oldScale = ScaleAngle;

        rotateAnimation.setDuration(200);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        pointer.startAnimation(rotateAnimation);
	}
	
	// 将速率分段线性映射为指针角度（-43° 到 234°）
	private float computeDegree(float rate) {
		// b stays 0 for a rate matching no branch, e.g. NaN, where every comparison is false.
		float b = 0;
		int k = 1024;
		
		if (rate <= 0) {
			b = -43;			
		} else if (rate <= 131072) {
			// First band: 0 to 128 KiB/s covers 30 degrees; e.g. 65536 gives -43 + 30 * 65536 /
			// 128 / 1024 = -43 + 15 = -28.
			b = (float) (-43 + (30 * rate / 128 / k));
		} else if (rate <= 262144) {
			b = (float) (-13 + (32.5 * (rate - 131072) / 128 / k));
		} else if (rate <= 655360) {
			// Third band: 256 to 640 KiB/s spans 384 KiB over 34 degrees; e.g. 458752 gives 19.5 +
			// 34 * 196608 / 384 / 1024 = 19.5 + 17 = 36.5.
			b = (float) (19.5 + ((34 * (rate - 262144) / 384) / k));
		} else if (rate <= 1310720) {
			b = (float) (53.5 + ((36 * (rate - 655360) / 640) / k));
		} else if (rate <= 3932160) {
			b = (float) (90 + ((36 * (rate - 1310720) / 2560) / k));
		} else if (rate <= 6553600) {
			b = (float) (126 + ((34 * (rate - 3932160) / 2560) / k));
		} else if (rate <= 13107200) {
			b = (float) (160 + ((33 * (rate - 6553600) / 6400) / k));
		} else if (rate <= 39321600) {
			b = (float) (193 + ((31 * (rate - 13107200) / 25600) / k));
		}
		
		// Any rate above the last band pins the needle at 234 degrees.
		if (rate > 39321600) {
			b = 234;
		}		
		return b;
	}
	
	private float computeScale(float angle) {
		float scaleValue = 1f;
		if (angle == 0 || angle == 90 || angle == 180) {
			return 1;
		}
		if (angle < 0) {
			scaleValue = (float) Math.abs(Math.cos(angle % 45));
		} else if (angle < 90) {
			scaleValue = (float) Math.abs(1 / Math.cos(angle % 45));
		} else if (angle < 180) {
			scaleValue = (float) Math.abs(1 / Math.cos(angle));
		} else if (angle < 270) {
			scaleValue = (float) Math.abs(1 / Math.cos(angle));
		}
		return 1f;
	}
	
	void drawText() {	
		tv_sel.setText("");
	}
	
	void drawTextconn() {	
		tv_sel.setText("正在连接服务器...");
	}
	
	void drawchart(RelativeLayout rl) {		
		// The chart's time reference is set to now before the chart view is created.
		long currentTime = System.currentTimeMillis();
		vikiApplication.getInstance().lastSignalTime = currentTime;
				
		rl.removeAllViews();
		rl.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		mychart = new SignalChartLinear();
		chartView = mychart.getDemoChartGraphicalView(getApplicationContext());
		rl.addView(chartView);
		// Measured right after lastSignalTime was set, this is normally 0, so the loop below
		// usually fills no slots; at most the first 5 slots are filled.
		int timecount = (int)(System.currentTimeMillis() - vikiApplication.lastSignalTime) / 1000;
		if (timecount > 5)
			timecount = 5;
		for ( int i=0; i<timecount; i++)
			vikiApplication.getInstance().values[i] = NetTrafficManager.getInstance(context).netRate;
	}
	
	/**
	 * 判断服务是否正在运行
	 * 
	 * @return 正在运行返回true 否则返回false
	 */
	private boolean isWorked() {
		// Looks through up to 100 running services for UpdateService by class name, so an upgrade
		// already downloading suppresses the dialog.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager
				.getRunningServices(100);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName()
					.equals("com.evlerel.viki.service.UpdateService")) {
				return true;
			}
		}
		return false;
	}
	
	private void doVersionCheck() {
		// Guards against overlapping checks; the flag is cleared by the dialog buttons or by a
		// finished check.
		if (isUpdataing) {
			return;
		}
		isUpdataing = true;
		// 如果有新版本则显示升级提示
		if (LogManager.getInstance(context).haveNewVersion == 1 && !isWorked()) {
			// A new version already known from an earlier check shows the dialog at once without
			// asking the server again.
			Message msg = upgradehandler.obtainMessage();
			msg.arg1 = -100;
			upgradehandler.sendMessage(msg);
			return;
		}
		// 2 is set by either dialog button, so once the user has answered, no further checks run.
		if (LogManager.getInstance(context).haveNewVersion == 2) {
			return;
		}
		// 新线程中检查新版本
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 休眠一秒钟
					Thread.sleep(1000);
					// This thread sleeps 1 second, then gives AuthWrapper the device IMEI and the
					// upgrade server settings before asking for the version.
					AuthWrapper wrapper = AuthWrapper.getInstance(context);
					wrapper.setImei(PhoneUtils.getPhoneIMEI(context));
					wrapper.setServerInfo(PhoneUtils.getUpgradeUrl(context),
							context);
					// 升级文件存在判断
					boolean isFileExist = true;
					if (!isFileExist) {
						// 升级文件判断
						Message msg = upgradehandler.obtainMessage();
						msg.arg1 = -200;
						upgradehandler.sendMessage(msg);
					} else {
						// 检查升级包
						int ret = wrapper.getCheckNewVersion(PhoneUtils
								.getRegVersion(context));
						// 21080 means a newer version exists; any other result, and also 21080
						// while UpdateService is running, is handed to upgradehandler as a status
						// code.
						if (21080 == ret && !isWorked()) {
							Message msg = upgradehandler.obtainMessage();
							msg.arg1 = -100;
							upgradehandler.sendMessage(msg);
						} else {
							Message msg = upgradehandler.obtainMessage();
							msg.arg1 = ret;
							upgradehandler.sendMessage(msg);
							isUpdataing = false;
						}
					}
				} catch (InterruptedException e) {
					isUpdataing = false;
				}
			}
		}).start();
	}
	
	private void showUpgradeDialog() {
		// Both buttons clear isUpdataing and set haveNewVersion to 2; only the update button
		// starts UpdateService.
		AlertDialog.Builder upgradeDialogBuilder = new AlertDialog.Builder(
				context);
		upgradeDialogBuilder.setTitle("发现新版本");
		upgradeDialogBuilder.setMessage("检测到新版本，现在需要更新吗？");
		upgradeDialogBuilder.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 开始下载升级包
						Intent localIntent = new Intent();
						localIntent.setClass(context, UpdateService.class);
						context.startService(localIntent);
						isUpdataing = false;
						dialog.dismiss();
						LogManager.getInstance(context).haveNewVersion = 2;
					}
				});
		upgradeDialogBuilder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isUpdataing = false;
						LogManager.getInstance(context).haveNewVersion = 2;
						dialog.dismiss();
					}
				});
		// An exception while creating or showing the dialog is discarded, and then no dialog
		// appears.
		try {
			upgradeDialog = upgradeDialogBuilder.create();
			upgradeDialog.setCanceledOnTouchOutside(false);
			upgradeDialog.show();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 执行下载测速，创建线程
	 */
	private void doDownLoadTask() {	
		// Sets ftptimes to -20 and shows the connecting text before the download task starts.
		testconn();
		String ip = "203.0.113.10";
		url = ip;
		// 初始化mTaskOperation对象，并执行startTaskOperation方法
		mTaskOperation = new TaskOperation(flushViewHandler, this, PhoneUtils.getPhoneIMEI(context));	
		// TaskOperation gets flushViewHandler, and mTaskOperation is kept so the timeout can stop
		// it.
		mTaskOperation.startTaskOperation();
	}
	
	/**
	 * 执行上传测速，创建线程
	 */
	private void doUploadTask() {	
		testconn();
		// PhoneUtils.getVikiPathStringValue is given this fixed path as its default.
		File dir = new File( PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/BRAVILOR/VIKI/FILE/"));
		File[] files = dir.listFiles();
		List<String> logFolderList = new ArrayList<String>(1);
		if (files != null && files.length > 0) {
			// Only the first entry listed is taken; with no entries, or an unreadable folder, no
			// upload task starts and the stage ends at the 30-tick timeout.
			File tmp = files[0];
			String folder = tmp.getName();
			logFolderList.add(folder);
		}
		int logFolderSize = logFolderList.size();
		if (logFolderSize > 0) {
			String[] logFolderNames = new String[logFolderSize];
			logFolderList.toArray(logFolderNames);
			// locUpload is kept so the timeout in flushViewHandler can stop it.
			locUpload = new LocationFileUploadTask(flushViewHandler, context,
					PhoneUtils.getPhoneIMEI(context));
			locUpload.startTaskOperation();
		}
	}
	/**
	 * 执行PING-->TEST，创建线程
	 */
	private void doPingTask() {
		// Setting this here turns on the tick dispatch in flushViewHandler for the whole run.
		rateTestFlag = true;
		intiAnim();
		// intiAnim must run first because it sets animationDrawable.
		animationDrawable.start();
		new Thread(new Runnable() {		
			@Override
			public synchronized void run() {
				// The ping runs on a worker thread and gets flushViewHandler for its results; 32
				// is passed to exePing.
				TaskPing lt = new TaskPing(flushViewHandler, context);
				lt.exePing("www.10010.com", 32);				
			}
		}).start();
	}
	/**
	 * Replaces the ping slot with a new ImageView whose background is the ping animation; the cast
	 * holds only while that resource is a frame animation.
	 */
	private void intiAnim(){
		pingImage.removeAllViews();
		pingImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		iv_ping = new ImageView(context);
		pingImage.addView(iv_ping, txtParams);
		iv_ping.setBackgroundResource(R.anim.ping_anim);	
		animationDrawable = (AnimationDrawable) iv_ping.getBackground();	
		
	}
	
    private void finishAnim(){
		
    	animationDrawable.stop();
		
		pingImage.removeAllViews();
		pingImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		// A nonblank vikiApplication.pingDelay is shown in milliseconds and stored under key 3; a
		// blank one stores "0", shows a timeout message and a failed-ping image.
		if(vikiApplication.pingDelay.trim().length() > 0) {
			
			LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			pingres = new TextView(context);	
			pingres.setText(vikiApplication.pingDelay + "ms");
			pingres.setTextColor(Color.rgb(255, 116, 3));
			pingres.setTextSize(18);
			testDatas.put(3, vikiApplication.pingDelay);
			pingImage.addView(pingres, txtParams);
		} else {
			LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			iv_ping = new ImageView(context);
			testDatas.put(3, "0");
			tv_sel.setText("ping超时");
			iv_ping.setBackgroundResource(R.drawable.ping2);
			pingImage.addView(iv_ping, txtParams);	
			
		}		
		
	}
    
    /**
     * Swaps the download chart for a label showing ratemax in Mb/s; it must run while ratemax
     * still holds the download reading.
     */
    private void finishDown(){
		
		downLoadImage.removeAllViews();
		
		downLoadImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		downMax = new TextView(this);	
		downMax.setText(String.valueOf(vikiApplication.ratemax) + "Mb/s");
		downMax.setTextColor(Color.rgb(255, 116, 3));
		downMax.setTextSize(18);
		downLoadImage.addView(downMax, txtParams1);		
		
	}
    
    /**
     * Same as finishDown for the upload slot, read before ratemax is reset.
     */
    private void finishUp(){
		
    	upLoadImage.removeAllViews();
		
    	upLoadImage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					
		LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		upMax = new TextView(this);	
		upMax.setText(String.valueOf(vikiApplication.ratemax) + "Mb/s");
		upMax.setTextColor(Color.rgb(255, 116, 3));
		upMax.setTextSize(18);			
		upLoadImage.addView(upMax, txtParams2);	
		
	}
	
	/**
	 * Builds one NetSpeedLog from testDatas and the current day and time, then clears the last
	 * download and upload figures kept by NetTrafficManager.
	 */
	private void saveData() {
		// 测速记录
		NetSpeedLog log = new NetSpeedLog();
		log.setDay(PhoneUtils.GetCurrentDayString());
		log.setTime(PhoneUtils.GetCurrentTimeString());
		// Keys 1 and 2 hold the formatted strings of the last readings, e.g. "1.0".
		log.setMaxDownRate(Double.valueOf(testDatas.get(1)));
		log.setMaxUpRate(Double.valueOf(testDatas.get(2)));
		log.setDelay(String.valueOf(testDatas.get(3)));
		log.setCurTime(System.currentTimeMillis());
		
		if(testDatas.get(4) != null)
			log.setNetType(String.valueOf(testDatas.get(4)));
		else {
			log.setNetType(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType));
			// With no name recorded during the download and no valid current network name, nothing
			// is saved and the stored figures are kept.
			if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType).equals(""))
				return;
		}			
		NetSpeedLogManager mgr = NetSpeedLogManager.getInstance(context);
		Log.d("save", String.valueOf(log.getMaxDownRate()) + log.getMaxUpRate() + log.getDelay());	
		
		// A run with ping delay "0" and both rates 0 is not saved; the stored figures are still
		// cleared below.
		if(log.getDelay().equals("0") && log.getMaxDownRate() == 0 && log.getMaxUpRate() == 0)
			;
		else
			mgr.SaveSyncLog(log);
		
		//清空上一次有限统计值
		NetTrafficManager.getInstance(context).deleteLastDownloadftp();
		NetTrafficManager.getInstance(context).deleteLastUploadftp();
		
	}
	
	/**
	 * Chooses the network icon: "WIFI" hides the type image, "2G", "3G" and "4G" show their type
	 * image, and any other name picks the icon by provider name.
	 */
	@SuppressLint("NewApi")
	private void flushNetType() {
			
	    if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType).equals("WIFI")) {
	    	
	    	netname.setBackgroundResource(R.drawable.wifi);
	    	mobiletype.setVisibility(View.INVISIBLE);	    	

	    	Drawable myImage = null;
	    	
	        // View.setBackground needs API 16, so below that the type image is left unchanged.
	        if (VERSION.SDK_INT>=VERSION_CODES.JELLY_BEAN) {
	        	mobiletype.setBackground(myImage);
	        }
	        
	    } else if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType).equals("2G")) {
	    	netname.setBackgroundResource(R.drawable.liantong);
	    	
	    	Drawable myImage = getResources().getDrawable(R.drawable.p2g);
	    	
	        if (VERSION.SDK_INT>=VERSION_CODES.JELLY_BEAN) {
	        	mobiletype.setBackground(myImage);
	        	mobiletype.setVisibility(View.VISIBLE);
	        }
	        
	    } else if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType).equals("3G")) {
	    	netname.setBackgroundResource(R.drawable.liantong);
	    	
	    	Drawable myImage = getResources().getDrawable(R.drawable.p3g);
	    	
	        if (VERSION.SDK_INT>=VERSION_CODES.JELLY_BEAN) {
	        	mobiletype.setBackground(myImage);
	        	mobiletype.setVisibility(View.VISIBLE);
	        }
	        
	    } else if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType).equals("4G")) {
	    	netname.setBackgroundResource(R.drawable.liantong);
	    	
	    	Drawable myImage = getResources().getDrawable(R.drawable.p4g);
	    	
	        if (VERSION.SDK_INT>=VERSION_CODES.JELLY_BEAN) {
	        	mobiletype.setBackground(myImage);
	        	mobiletype.setVisibility(View.VISIBLE);
	        }
	        
	    } else if("中国电信".equals(PhoneUtils.getProvidersName(context)))
	    	netname.setBackgroundResource(R.drawable.dianxin);
	    else if("中国移动".equals(PhoneUtils.getProvidersName(context)))
	    	netname.setBackgroundResource(R.drawable.yidong);
	}
	
	/**
	 * Runs on the main thread from the button; the button stays unclickable for the whole run and
	 * is re-enabled only by the upload stage's end or by a failed precheck.
	 */
	private synchronized void textButton(){	
		btn.setClickable(false);
		
		// Only shows a notice; the test may still start, and later text replaces it.
		if (!vikiApplication.isServerRunning) {			
			tv_sel.setText("正在初始化程序");
		} 
		
		if(!rateTestFlag) {
			// No run starts without a connected network and the server power flag from the sync
			// config.
			if (!PhoneStateManager.getInstance(context).netState.equals("CONNECTED")) {
				tv_sel.setText("当前没有可用的网络连接");
				btn.setClickable(true);
			} else if(!SyncLogManager.getInstance(context).synccofing.isServerpower()) {
				tv_sel.setText("测速服务暂时关闭，请稍后再试。");
				btn.setClickable(true);
			} else {
				btn.setText("测试中");	
				 						
				// With taskindex at 0, this message starts the ping stage.
				Message msg = new Message();
				msg.what = 5;
		    	flushViewHandler.sendMessage(msg);
		    	
				PhoneStateManager.getInstance(context).addFtpTestTimes();
			}
		}
	}
}
