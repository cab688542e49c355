package com.elbevik.android4g2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;

/**
 * "Forgot password" from the login: reset it by SMS or by e-mail.
 */
public class ForgetPwdEnterActivity extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_enter);
        findViewById(R.id.layout_find_by_sms).setOnClickListener(this);
        findViewById(R.id.layout_find_by_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_find_by_sms:
                ForgetSmsPwdActivity.showForgetSmsPwdActivity(context);
                break;
            case R.id.layout_find_by_email:
                startActivity(new Intent(context, ForgetEmailPasswordActivity.class));
                break;
        }
    }
}
