/*
 * Receives location fixes from the Baidu location service. While the application's server is
 * running, it passes the latitude, longitude and address text to LogManager.setBMap.
 */
package com.evlerel.viki.listener;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.vikiApplication;

public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if(vikiApplication.isServerRunning()){
			// A null fix is dropped without calling LogManager.
			if (location == null)
				return;
			Log.d("MyLocationListener", "MyLocationListener"+location.getLatitude()+location.getLongitude());
			
			//保存信息点的中心位置
			LogManager.setBMap(
					location.getLatitude(),
					location.getLongitude(),
					location.getAddrStr());
		}
	}

	public void onReceivePoi(BDLocation poiLocation) {
		
	}

}
