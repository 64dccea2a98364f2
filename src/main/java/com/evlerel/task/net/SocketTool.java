/*
 * Opens TCP client connections and finds this device's own IP address. socketConnect connects a
 * socket the caller supplies, using port and timeout values given as strings, and reports success
 * as a boolean. getLocalIpAddress is static and needs no instance.
 */
package com.evlerel.task.net;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

public class SocketTool {

	/**
	 * The timeout is in seconds and is multiplied by 1000, so "5" gives a 5000 ms connect timeout.
	 * After connecting, reads are capped at 30 seconds. Any failure returns false, including a
	 * non-numeric port or timeout.
	 */
	public boolean socketConnect(Socket socket, String ip, String port,
			String timeout) {
		boolean bConnected = false;
		try {
			socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)),
					Integer.parseInt(timeout) * 1000);
			socket.setSoTimeout(30000);
			bConnected = true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			if (socket.isClosed() || !socket.isConnected()) {
				System.out.println("连接超时");
			} else {
				System.out.println("读取数据超时!");
			}
			bConnected = false;
		} catch (Exception e) {
			e.printStackTrace();
			bConnected = false;
		}
		return bConnected;
	}

	/**
	 * Returns the first non-loopback address of the first interface that has one. It may be IPv4
	 * or IPv6. Returns null if there is none or the interfaces cannot be listed.
	 */
	public static InetAddress getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress;
					}
				}
			}
		} catch (SocketException exception) {
			Log.e("WifiPreference IpAddress", exception.toString());
		}
		return null;
	}
}
