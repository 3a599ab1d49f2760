package com.lormevio.data;

/**
 * An account saved on the device for the login screen: user name, the password when the user
 * chose to save it (savePwd 1), and when it last logged in.
 */
public class UserNameRecord {

	private int id;
	private String userName;
	private String password;
	private int savePwd;
	private long loginTime;
	private String alias;
	private String extra;
	private int source;
	private int status;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSavePwd() {
		return savePwd;
	}

	public void setSavePwd(int savePwd) {
		this.savePwd = savePwd;
	}

	/**
	 * Time of the last login in milliseconds.
	 */
	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}
}
