/*
 * Reacts to Android telephony callbacks and forwards them to the app's manager singletons, doing
 * nothing unless vikiApplication.isServerRunning() is true when the callback arrives. Call-state
 * and data-activity callbacks each run on a new thread. There, call state updates the shared flags
 * vikiApplication.iscsbusy and PhoneStateManager.isCallConnection and notifies LogManager. Signal
 * strength, cell location and service state go to PhoneStateManager on the callback thread itself.
 * The constructor caches the manager instances, though several callbacks fetch them again.
 */
package com.evlerel.viki.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.DataReadManager;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SMSManager;
import com.evlerel.viki.vikiApplication;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)  
public class MyPhoneStateListener extends PhoneStateListener {

	private static String TAG = "PhoneStateListener";
	private Context context;
	private PhoneStateManager phoneManager;
	private SMSManager smsManager;
	private DataReadManager drm;
	
	public MyPhoneStateListener(Context con){
		this.context=con;
		this.phoneManager = PhoneStateManager.getInstance(con);
		this.smsManager = SMSManager.getInstance(con);
		drm = DataReadManager.getInstance(con);
	}
	
	@Override
	public void onCallStateChanged(final int state, final String incomingNumber) {
		if(vikiApplication.isServerRunning()){
		    // A fresh thread runs for each state change, so two quick changes can apply their flag
		    // updates in either order.
		    new Thread(new Runnable(){
		          @Override
		          public void run(){
		        	  LogManager  logManager = LogManager.getInstance(context);
						switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:
							vikiApplication.iscsbusy = false;
							PhoneStateManager.getInstance(context).isCallConnection = false;
							break;
						// Ringing reports an incoming call to LogManager and then marks the line
						// busy.
						case TelephonyManager.CALL_STATE_RINGING:
							logManager.CallIn(true);
							vikiApplication.iscsbusy = true;
							PhoneStateManager.getInstance(context).isCallConnection = true;
							break;
						// Off-hook sets the busy flags first and then reports the call through
						// CallOut.
						case TelephonyManager.CALL_STATE_OFFHOOK:
							vikiApplication.iscsbusy = true;
							PhoneStateManager.getInstance(context).isCallConnection = true;
							logManager.CallOut();
							break;
						}
		          }
		    }).start();
		}
		
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength){
		super.onSignalStrengthsChanged(signalStrength);
		Log.d(TAG, signalStrength.toString());
		if(vikiApplication.isServerRunning()){
			phoneManager=PhoneStateManager.getInstance(this.context);
			phoneManager.SignalStrengthChanged(signalStrength);
		}
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		if(vikiApplication.isServerRunning()){
			PhoneUtils.saveTraceToFile("onCellLocationChanged location:"+location,this.context);
			Log.d(TAG, String.valueOf(location));
			// With no cell location, lastSignal is set to 0x55, the same value used for invalid
			// cells below, and no cell is stored.
			if (location == null){
				PhoneStateManager.getInstance(context).lastSignal = 0x55;
			}
			else{
				// The cell is stored before the validity check, so even an invalid location such
				// as [-1,-1,-1] is recorded.
				phoneManager.setCurrentGSMCell(location);
				// 无效小区信息
				if (location.toString().equals("[-1,-1,-1]") || location.toString().contains("2147483647"))
				{
					// A location that prints as [-1,-1,-1] or contains 2147483647
					// (Integer.MAX_VALUE) counts as invalid, and the cell type is set to "other".
					PhoneStateManager.getInstance(context).lastSignal = 0x55;
					phoneManager.CellTypeChange("other");
				} else {
					String mobileCellType = PhoneUtils.GetMobileCellType(context);
					Log.d(TAG, "mobileCellType=" + mobileCellType);
					// An empty type string from PhoneUtils skips CellTypeChange entirely.
					if(mobileCellType.length() > 0)
						phoneManager.CellTypeChange(mobileCellType);
				}
			}
		}
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		if(vikiApplication.isServerRunning()){
			phoneManager=PhoneStateManager.getInstance(this.context);
			// Only the integer state code from ServiceState is forwarded.
			phoneManager.PhoneServiceStateChange(serviceState.getState());
		}
	}
	
	@Override 
	public void onDataActivity(final int direction) {
		if(vikiApplication.isServerRunning()){
			 new Thread(new Runnable(){
				 @Override
				 public void run(){
					 switch (direction)
					 {
					 // Outgoing and two-way data activity both trigger a check of sent MMS;
					 // incoming-only activity and no activity are ignored.
					 case TelephonyManager.DATA_ACTIVITY_OUT: 
						 smsManager = SMSManager.getInstance(context);
						 smsManager.GetSentMMS();
						 break; 	
					 case TelephonyManager.DATA_ACTIVITY_INOUT: 
						 smsManager = SMSManager.getInstance(context);
						 smsManager.GetSentMMS();
						 break;
					 }
				 }
			 }).start();		
		}
	}

	@Override
	public void onDataConnectionStateChanged (final int state) {
		if(vikiApplication.isServerRunning()){
			 new Thread(new Runnable(){
				 @Override
				 public void run(){
					 switch (state)
					 {
					 default:
						 break;
					 }
				 }
			 }).start();		
		}
		
	}

}
