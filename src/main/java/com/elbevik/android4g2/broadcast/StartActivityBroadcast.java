/*
 * Brings the app to the foreground when the broadcast arrives. If MainActivity is already in the
 * app's activity stack, MainActivity is launched again; otherwise SplashActivity starts with any
 * bundle stored under KEY_BUNDLE.
 */
package com.elbevik.android4g2.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.ui.MainActivity;
import com.elbevik.android4g2.ui.SplashActivity;

public class StartActivityBroadcast extends BroadcastReceiver
{
	public static final String KEY_BUNDLE = "KEY_BUNDLE";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent newIntent = null;
		if(ActivityStack.getInstance().isInStackActivity(MainActivity.class))
		{
			newIntent = new Intent(Intent.ACTION_MAIN);
	        newIntent.setComponent(new ComponentName(context, MainActivity.class));
	        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // NEW_TASK is needed because a receiver's context is not an activity; with the
	        // launcher category, RESET_TASK_IF_NEEDED brings an existing task forward like a
	        // launcher tap.
	        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(newIntent);
		}
		else
		{
			// The bundle is forwarded only on this splash path; relaunching MainActivity drops it.
			Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
	        newIntent = new Intent(Intent.ACTION_MAIN);
	        newIntent.setComponent(new ComponentName(context, SplashActivity.class));
	        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        if(bundle != null)
	        {
		        newIntent.putExtra(KEY_BUNDLE, bundle);
		    }
	        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        context.startActivity(newIntent);
		}
	}
}
