/*
 * Message hub showing three rows: praise and comments, join requests, and system notices. Each row
 * opens its own screen when tapped and shows an unread count pushed by MsgManager. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.MsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.msg.AllMsgNum;
import com.elbevik.android4g2.widget.FindItemLayout;

public class MsgActivity extends ActivityBase implements View.OnClickListener, MsgManager.OnNewMsgListener{
	private FindItemLayout praiseItem;
	private FindItemLayout requestItem;
	private FindItemLayout sysnoticeItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		
		praiseItem = initItem(R.id.layout_zan, R.drawable.ic_msg_zan, R.string.text_zan);
		requestItem = initItem(R.id.layout_request, R.drawable.ic_msg_request, R.string.text_request);
		sysnoticeItem = initItem(R.id.layout_servermsg, R.drawable.ic_msg_service, R.string.text_service);
		
		MsgManager.getInstance().regOnNewMsgListener(this);
	}

	/**
	 * Every row uses the activity as its click listener, so onClick tells rows apart by the same
	 * layout ids passed here.
	 */
	private FindItemLayout initItem(int layoutId, int icon, int title_res_id) {
		FindItemLayout item = (FindItemLayout) findViewById(layoutId);
		item.init(icon, title_res_id);
		item.setTextColor(R.color.black);
		item.setOnClickListener(this);
		return item;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops MsgManager from calling onNewMsgCount on this destroyed
		// activity and its views.
		MsgManager.getInstance().removeOnNewMsgListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_zan:
				PraiseAndCommentsActivity.show(this);
				break;
			case R.id.layout_servermsg:
				SysNoticeMsgActivity.show(this);
				break;
			case R.id.layout_request:
				RequsetMsgActivity.show(this);
				break;
		}
	}
	
	public static void show(Context context) {
		Intent intent = new Intent(context, MsgActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onNewMsgCount(AllMsgNum allMsgNum) {
		// Each count goes to the row whose click opens the matching screen: praise/comments, join
		// requests, and system notices.
		praiseItem.setMessageNum(allMsgNum.getPraiseAndCommentsNum());
		requestItem.setMessageNum(allMsgNum.getJoinMsgNum());
		sysnoticeItem.setMessageNum(allMsgNum.getSysNoticeNum());
	}
}
