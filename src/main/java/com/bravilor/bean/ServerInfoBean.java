package com.bravilor.bean;

/**
 * svrinfo 节点：业务服务器地址、端口、帐号、密码、服务类型
 */
public class ServerInfoBean {
	private String ipaddr;
	private String port;
	private String account;
	private String password;
	private String svctype;
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setSvctype(String svctype) {
		this.svctype = svctype;
	}
}
