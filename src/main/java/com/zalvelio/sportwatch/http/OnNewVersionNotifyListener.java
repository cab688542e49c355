package com.zalvelio.sportwatch.http;

public interface OnNewVersionNotifyListener {
	void onNewVersion(boolean hasNewVersion);
}
