/*
 * Shows the system notice list layout and does nothing more; show starts it with a plain intent.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;

public class SysNoticeMsgActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysnotice_list);
	}
	
	/**
	 * No extras are passed, so the screen's content comes from its layout alone.
	 */
	public static void show(Context context){
		Intent intent = new Intent(context, SysNoticeMsgActivity.class);
		context.startActivity(intent);
	}
}
