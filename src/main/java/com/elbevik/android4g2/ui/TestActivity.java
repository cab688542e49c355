package com.elbevik.android4g2.ui;

import android.os.Bundle;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;

/**
 * The product FAQ page that the title-bar registry names; nothing else of it is in the code.
 */
public class TestActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
