package com.bravilor.bean;

public class IPset {
	private String ip;
	private int port;
	private String username;
	private String password;
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
