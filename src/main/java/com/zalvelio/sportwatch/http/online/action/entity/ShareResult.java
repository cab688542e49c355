package com.zalvelio.sportwatch.http.online.action.entity;

/** The answer to a comment request: the server's data (the new comment's id) and success. */
public class ShareResult {
	private String result;
	private boolean success;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
