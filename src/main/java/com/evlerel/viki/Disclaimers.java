/*
 * An about screen that shows the app version, starts EventLogService when
 * vikiApplication.isServerRunning is false, and runs version checks. The check button calls
 * doVersionCheck, which either posts -100 straight to upgradehandler or starts a worker thread
 * that sets up AuthWrapper and posts the code it gets back. The handler turns each code into a
 * toast and clears isUpdataing, or for -100 opens showUpgradeDialog. The isUpdataing flag is
 * shared by the UI thread, the worker thread and the dialog buttons, and it stops a second check
 * from starting while one is pending. A data intent whose extras carry action "userUpgrade" starts
 * VikiUpgradeThread once per activity instance, guarded by isadd.
 */
package com.evlerel.viki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;
import com.bravilor.complaint.AuthWrapper;
import com.bravilor.net.VikiUpgradeThread;

public class Disclaimers extends Activity 
{

	/**
	 * Set to this in onCreate before any use. The handler toasts, the worker thread, the service
	 * starts and the dialog builder all use it.
	 */
	private Context context;
	
	private AlertDialog upgradeDialog;
	/**
	 * Set true only at the start of doVersionCheck. It is cleared by handler codes -200, 5, 6,
	 * 35140, 34642 and 34641 and by any code above 130000, by the worker on any result other than
	 * 21080 or on interrupt, and by either dialog button.
	 */
	private boolean isUpdataing;
	private RelativeLayout btn_return;
	private Button button1;
	private TextView textView1,textView3,textView4;
	/**
	 * Stays 0 until onCreate sets it to 1. onResume starts the upgrade thread only while it is 1
	 * and then raises it to 2, so later resumes of the same instance never start the thread again.
	 */
	private int isadd=0;
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the constructing
	 * thread. That is the main thread here, because field initializers run while the activity is
	 * created, so every toast and the dialog appear on the UI thread even when the worker sends
	 * the message.
	 */
	private Handler upgradehandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (!Thread.currentThread().isInterrupted()) 
			{
				// arg1 is either one of the fixed codes the worker sends or the raw result of
				// getCheckNewVersion passed through. A code matching no case does nothing here and
				// is then tested only against the threshold below.
				switch (msg.arg1) 
				{
					case -100: 
						{
							showUpgradeDialog();
							break;
						}
					case -200:
						{
							isUpdataing = false;
							break;
						}
					case 1: 
						{
							Toast.makeText(context, "检测版本更新...", Toast.LENGTH_SHORT).show();
							break;
						}
					case 2: 
						{
							Toast.makeText(context, "开始后台下载...", Toast.LENGTH_LONG).show();
							break;
						}
					case 5: 
						{
							Toast.makeText(context, "升级地址错误", Toast.LENGTH_SHORT).show();
							isUpdataing = false;
							break;
						}
					case 6: 
						{
							Toast.makeText(context, "下载升级包失败", Toast.LENGTH_SHORT).show();
							isUpdataing = false;
							break;
						}
					case 35140: 
						{isUpdataing = false; break;}
					case 34642: 
						{isUpdataing = false; break;}
					case 34641: 
						{
							Toast.makeText(context, "无可升级版本", Toast.LENGTH_SHORT).show();
							isUpdataing = false;
							break;
						}
				}
				// This test is separate from the switch and runs after it. For example, arg1 =
				// 130001 shows the toast and clears the flag, while 130000 does neither.
				if (msg.arg1 > 130000) 
				{
					Toast.makeText(context, "服务器连接超时", Toast.LENGTH_SHORT).show();
					isUpdataing = false;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.disclaimers);
		// Arms the one-time "userUpgrade" start in onResume.
		isadd=1;
		overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out );//动画效果
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(vikiApplication.isServerRunning==false)
		{
			Toast.makeText(getApplicationContext(), "正在初始化程序", Toast.LENGTH_SHORT).show();	
			initserver();
		}

		// Views are looked up and their listeners set on every resume, not only once.
		btn_return =(RelativeLayout)findViewById(R.id.btn_return);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView1 = (TextView) findViewById(R.id.textView1);
		button1 = (Button) findViewById(R.id.button1);
		
		textView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// When no name is saved, user_name falls back to "10010", and the check further down then
		// greys textView1 for that default value.
		SharedPreferences sp = this.getApplicationContext().getSharedPreferences("config", MODE_PRIVATE);
		String username=sp.getString("user_name", "10010");
		sp.getString("version", "0");

		// Only intents that carry a data URI are inspected. The action is read from the extras,
		// not from Intent.getAction.
		if(getIntent().getData() != null)
		{
			getIntent().getData().getHost(); 	
			Bundle bundle= getIntent().getExtras();
			String str=bundle == null ? null : bundle.getString("action");	
			if(str!=null)
			{
				// Trace: on the first resume with action "userUpgrade", isadd is 1, so the thread
				// starts and isadd becomes 2. A later resume with the same intent takes the else
				// branch and only writes a trace.
				if("userUpgrade".equals(str)&&isadd==1)
				{
					PhoneUtils.saveTraceToFile("接收到传值调用action:"+str,context);
					VikiUpgradeThread mVikiUpgradeThread = new VikiUpgradeThread(context, upgradehandler);
					mVikiUpgradeThread.start();
					isadd++;
				}
				else
				{
					PhoneUtils.saveTraceToFile("没有接收到传值 action:"+str,context);
				}	
			}
			else
			{
				PhoneUtils.saveTraceToFile("没有接收到传值 action:null",context);
			}
		}
		
		if(username !=null&&"10010".equals(username))
		{
			// 0x88333333 is ARGB, so the colour is 0x333333 at alpha 0x88, a semi-transparent
			// grey.
			textView1.setTextColor(0x88333333);
		}
		textView3.setText("版本:  V "+PhoneUtils.getPkgVersion(context));
		
		btn_return.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Disclaimers.this.finish();
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				doVersionCheck();
			}
		});
		textView4.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Disclaimers.this,DisclaimersInfo.class);
				startActivity(intent);
			}
		});	
	}
	
	/**
	 * Starts the service on a worker thread and shows the completion toast on the main thread.
	 */
	private void initserver()
	{
		// startService runs on a new thread. The completion toast is posted back with
		// runOnUiThread because a toast needs a thread with a Looper.
		new Thread(new Runnable() 
		{		
			@Override
			public void run() 
			{
				Intent it = new Intent(context, EventLogService.class);
				context.startService(it);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "初始化完成", Toast.LENGTH_SHORT).show();	
					}
				});
			}
		}).start();
	}
	
	private void doVersionCheck() 
	{
		if (!isUpdataing) 
		{
			isUpdataing = true;
			// The value 2 is written by the dialog's negative button. After the user has postponed
			// once, the next press reopens the dialog through -100 without contacting the server.
			if(LogManager.getInstance(context).haveNewVersion == 2) 
			{
				Message msg = upgradehandler.obtainMessage();
				msg.arg1 = -100;
				upgradehandler.sendMessage(msg);
			}
			else
			{
				Message msg = upgradehandler.obtainMessage();
				msg.arg1 = 1;
				upgradehandler.sendMessage(msg);
				// The worker waits one second, gives AuthWrapper the IMEI and the upgrade server
				// address, then asks getCheckNewVersion about the registered version.
				Thread thread = new Thread(new Runnable()
				{
					@Override
					public void run() 
					{
						try 
						{
							Thread.sleep(1000);
							AuthWrapper authWrapper = AuthWrapper.getInstance(context);
							String imei = PhoneUtils.getPhoneIMEI(context);
							authWrapper.setImei(imei);
							String serverName = PhoneUtils.getUpgradeUrl(context);
							authWrapper.setServerInfo(serverName, context);
							boolean isFileExist = true;
							if (isFileExist) 
							{
								String version = PhoneUtils.getRegVersion(context);
								int ret = authWrapper.getCheckNewVersion(version);
								// Only 21080 leads to the dialog. Any other value is forwarded
								// unchanged as arg1 for the handler to interpret.
								if (21080 == ret) 
								{
									Message msg = upgradehandler.obtainMessage();
									msg.arg1 = -100;
									upgradehandler.sendMessage(msg);
								}
								else 
								{
									Message msg = upgradehandler.obtainMessage();
									msg.arg1 = ret;
									upgradehandler.sendMessage(msg);
									// The flag is also cleared here, so it ends up false even when
									// the forwarded code matches nothing in the handler.
									isUpdataing = false;
								}
							}
							else 
							{
								Message msg = upgradehandler.obtainMessage();
								msg.arg1 = -200;
								upgradehandler.sendMessage(msg);
							}
						}
						catch (InterruptedException e) 
						{
							// If the sleep is interrupted, no message is sent and the flag is
							// simply cleared.
							isUpdataing = false;
						}
					}
				});
				thread.start();
			}
		}
	}
	/**
	 * Both buttons clear isUpdataing. The positive button starts UpdateService, and the negative
	 * button records haveNewVersion = 2, which doVersionCheck reads.
	 */
	private void showUpgradeDialog() 
	{
		AlertDialog.Builder upgradeDialogBuilder = new AlertDialog.Builder(context);
		upgradeDialogBuilder.setTitle("版本更新提示");
		upgradeDialogBuilder.setMessage("检测到新版本，现在需要更新吗？");
		upgradeDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent localIntent = new Intent();
				localIntent.setClass(context, UpdateService.class);
				context.startService(localIntent);
				isUpdataing = false;
				dialog.dismiss();
			}
		} );
		upgradeDialogBuilder .setNegativeButton("以后再说", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				LogManager.getInstance(context).haveNewVersion = 2;
				isUpdataing = false;
				dialog.dismiss();
			}
		});		
		try 
		{
			upgradeDialog = upgradeDialogBuilder.create();
			upgradeDialog.setCanceledOnTouchOutside(false);
			upgradeDialog.show();
		} 
		catch (Exception e) 
		{
		}
	}
	
		
}
