package com.evlerel.viki.myHandle;

import android.os.Handler;
import android.os.Message;

import com.evlerel.viki.listener.OnDataChangeListener;

/**
 * 接收 DataReadManager 推送的信号（2001）和网络类型（2003）
 */
public class UpdateViewHandler extends Handler {
	private OnDataChangeListener listener;

	public UpdateViewHandler(OnDataChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2001) {
			listener.onSignalStrengthsChanged(msg.getData().getInt("SignalValue"));
		} else if (msg.what == 2003) {
			listener.onNetTypeChanged(msg.getData().getString("NetValue"));
		}
	}
}
