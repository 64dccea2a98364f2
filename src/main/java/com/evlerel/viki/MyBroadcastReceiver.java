/*
 * When a package-added broadcast arrives and PhoneUtils.isUNICOM reports true, starts
 * EventLogService with that action string as the EventType extra. All other actions are ignored.
 */
package com.evlerel.viki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.EventLogService;

public class MyBroadcastReceiver extends BroadcastReceiver{
	public MyBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		boolean isunicom =  PhoneUtils.isUNICOM(context);
		if (isunicom)
		{
			Intent it = new Intent(context, EventLogService.class);
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) 
			{
				it.putExtra("EventType", intent.getAction());
				context.startService(it);
			}
		}
	}

}
