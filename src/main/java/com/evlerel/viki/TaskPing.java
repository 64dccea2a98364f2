package com.evlerel.viki;

import android.content.Context;
import android.os.Handler;

import com.evlerel.task.call.PhoneUtils;

import java.net.InetAddress;

/**
 * PING 测试：结果写入 vikiApplication.pingDelay（毫秒，超时为空串），完成后发送 what=5
 */
public class TaskPing {
	private static final int COUNT = 4;
	private static final int TIMEOUT = 2000;
	private Handler handler;
	private Context context;

	public TaskPing(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * 向 host 发 COUNT 次探测，取应答的平均时延。size 为包长，探测由系统决定包的内容
	 */
	public void exePing(String host, int size) {
		vikiApplication.pingDelay = "";
		try {
			InetAddress address = InetAddress.getByName(host);
			long total = 0;
			int answered = 0;
			for (int i = 0; i < COUNT; i++) {
				long begin = System.nanoTime();
				if (address.isReachable(TIMEOUT)) {
					total += System.nanoTime() - begin;
					answered++;
				}
			}
			if (answered > 0) {
				vikiApplication.pingDelay = String.valueOf(Math.max(1, total / answered / 1000000));
			}
		} catch (Exception e) {
			PhoneUtils.saveTraceToFile("ping " + host + " " + e.toString(), context);
		}
		handler.sendEmptyMessage(5);
	}
}
