/*
 * Holds an IM server address, a port and a login JSON string. The port is stored as a String, so
 * callers must parse it themselves.
 */
package com.lanlatia.tcp;

public class ImTCP {
	private String ImIp;
	private String Port;
	private String LoginJson;

	public String getImIp() {
		return ImIp;
	}

	public void setImIp(String imIp) {
		ImIp = imIp;
	}

	public String getPort() {
		return Port;
	}

	public void setPort(String port) {
		Port = port;
	}

	public String getLoginJson() {
		return LoginJson;
	}

	public void setLoginJson(String loginJson) {
		LoginJson = loginJson;
	}

}
