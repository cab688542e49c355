/*
 * Collects a reason from the user and sends a join request for the group id given in the Intent.
 * It is opened for a result and returns RESULT_OK once the server accepts the request, so the
 * caller can react.
 */
package com.elbevik.android4g2.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.widget.ClearEditText;
import com.elbevik.android4g2.widget.ToastUtil;

public class GroupJoinReasonActivity extends ActivityBase{

    private ClearEditText tvJoinReason;
    /**
     * -1 when the Intent has no id; onCreate then finishes the activity at once.
     */
    private int groupId;
    private static final String KEY_GROUPID = "groupId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        tvBtnRight.setText(R.string.make_sure);
        tvJoinReason = (ClearEditText) findViewById(R.id.tv_join_reason);
        groupId = getIntent().getIntExtra(KEY_GROUPID,-1);
        if(groupId == -1) finish();
    }

    @Override
    protected void btnRightClick() {
        // On failure the screen stays open with the server's message, so the user can edit the
        // reason and send again.
        ToastUtil.showProgressDialog(this);
        InterfaceFactory.joinGroup(this, groupId, tvJoinReason.getText().toString(), new OnRequestListener<Boolean>() {
            @Override
            public void onResult(int state, String msg, Boolean aBoolean) {
                ToastUtil.hideProgressDialog(GroupJoinReasonActivity.this);
                if (state == 0) {
                    ToastUtil.showToastRes(GroupJoinReasonActivity.this, R.string.tips_group_join_request);
                    // The Intent carries no data; only the result code matters to the caller.
                    setResult(RESULT_OK,new Intent());
                    finish();
                } else {
                    ToastUtil.showToast(GroupJoinReasonActivity.this, msg);
                }
            }
        });
    }

    /**
     * requestCode lets the caller pick out this result in its onActivityResult.
     */
    public static void show(Activity context, int groupId,int requestCode) {
        Intent intent = new Intent(context, GroupJoinReasonActivity.class);
        intent.putExtra(KEY_GROUPID, groupId);
        context.startActivityForResult(intent, requestCode);
    }
}
