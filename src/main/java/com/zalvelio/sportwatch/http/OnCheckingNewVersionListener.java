package com.zalvelio.sportwatch.http;

public interface OnCheckingNewVersionListener {
	void onCheckStart();

	void onCheckEnd(boolean isSuccess);
}
