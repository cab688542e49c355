package com.zalvelio.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelio.sport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.entity.CommentEntity;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HrFAQActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aQuestionAboutAWorkoutIsSentAndThePageCloses() {
        Accounts.register("hr@example.com", "secret", "Hr");

        CommentEntity comment = new CommentEntity();
        comment.setMovementId(42);
        comment.setComment("Your heart rate stayed high");
        HrFAQActivity page = Robolectric.buildActivity(HrFAQActivity.class,
                new Intent().putExtra("comment", comment)).setup().get();
        assertEquals("Your heart rate stayed high", ((TextView) page.findViewById(R.id.tv_chat_comment)).getText().toString());

        page.findViewById(com.elbevik.android4g2.R.id.tv_submit).performClick();
        assertEquals(page.getString(R.string.text_input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.et_question)).setText("Why so high?");
        page.findViewById(com.elbevik.android4g2.R.id.tv_submit).performClick();
        Waits.until(page::isFinishing);
        assertEquals(page.getString(R.string.text_faq_submit), ShadowToast.getTextOfLatestToast());
    }
}
