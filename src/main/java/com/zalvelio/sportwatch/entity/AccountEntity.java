package com.zalvelio.sportwatch.entity;

/** The stored account name and password. */
public class AccountEntity {
	private String account;
	private String pwd;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
