/*
 * Forwards system broadcasts to EventLogService as start intents tagged with an EventType, but
 * only when PhoneUtils.isUNICOM(context) is true. Connectivity changes also carry the active
 * network's type name and state. Boot, user-present and screen-on broadcasts are forwarded with
 * their own tag, and "com.viki.stopservice" sets UpdateService.cancelUpdate instead. The action
 * tests are not exclusive in form, but a broadcast has one action, so at most one branch runs.
 */
package com.evlerel.viki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;

public class NetworkReceiver extends BroadcastReceiver {

    protected Context mContext;
    
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        mContext = context;
        boolean isunicom = PhoneUtils.isUNICOM(context);
        if (isunicom)
        {
            Intent it = new Intent(context, EventLogService.class);
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                ConnectivityManager connectivityManager = 
                        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active. In that case
                // NetWorkType becomes "" and NetWorkState becomes "DISCONNECTED".
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                Bundle bundle = new Bundle();
                bundle.putString("EventType", "CONNECTIVITY_CHANGE");
                bundle.putString("NetWorkType", 
                        info == null? "" : info.getTypeName());
                bundle.putString("NetWorkState", 
                        info == null? "DISCONNECTED" : info.getState().toString());
                it.putExtras(bundle);
                // This writes the same value that the bundle already put under EventType.
                it.putExtra("EventType", "CONNECTIVITY_CHANGE");
                context.startService(it);
            }
            if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) 
            {
                // Boot is tagged with the short name "BOOT_COMPLETED". User-present and screen-on
                // pass the full action string.
                it.putExtra("EventType", "BOOT_COMPLETED");
                context.startService(it);
            }
            if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) 
            {
                it.putExtra("EventType", intent.getAction());
                context.startService(it);
            }
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
            {
                it.putExtra("EventType", intent.getAction());
                context.startService(it);
            }
            
            if("com.viki.stopservice".equals(intent.getAction()))
            {
                UpdateService.cancelUpdate = true;
            }
        }
	}

	public void showToast(String info, Object object) 
	{
		
	}
}
