/*
 * Holds the account fields: id, username, signup date, ip, password, email and two external ids,
 * each set on its own. It also holds a portfolio list created along with the object.
 */
package io.welvalia.core;

import java.util.ArrayList;

/**
 * The signed-in user, stored in Memory. The portfolio is never null; the left drawer lists it.
 */
public class User {

	private String id;
	private String username;
	private String date_signup;
	private String ip;
	private String password;
	private String email;
	private String fb_id;
	private String g_id;
	/**
	 * There is no setter, so this list is the only one. Callers change the portfolio by editing
	 * the list that getPortfolio returns.
	 */
	private ArrayList<Stock> portfolio = new ArrayList<Stock>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDate_signup(String date_signup) {
		this.date_signup = date_signup;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public ArrayList<Stock> getPortfolio() {
		return portfolio;
	}
}
