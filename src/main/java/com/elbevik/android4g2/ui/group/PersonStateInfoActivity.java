package com.elbevik.android4g2.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.entities.group.GroupMember;
import com.elbevik.android4g2.entities.group.PersonStatInfo;
import com.elbevik.android4g2.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A group member's card: avatar, name and totals per watch type from the server; a tap on the
 * zone button opens the member's shares.
 */
public class PersonStateInfoActivity extends ActivityBase {
    private static final String KEY_LOGIN_ID = "loginId";
    private static final String KEY_NAME = "name";
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static void show(Context context, GroupMember member) {
        show(context, member.getLoginId(), member.getNickName());
    }

    public static void show(Context context, String loginId, String name) {
        Intent intent = new Intent(context, PersonStateInfoActivity.class);
        intent.putExtra(KEY_LOGIN_ID, loginId);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_state_info);
        final String loginId = getIntent().getStringExtra(KEY_LOGIN_ID);
        ((TextView) findViewById(R.id.tv_user_name)).setText(getIntent().getStringExtra(KEY_NAME));
        ((SmartImageView) findViewById(R.id.iv_user_avatar)).setImageUserLoginId(loginId, R.drawable.user_head_boy);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.listview_stat)).setAdapter(adapter);
        findViewById(R.id.layout_person_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonZoneActivity.show(context, loginId);
            }
        });
        InterfaceFactory.queryPersonStatInfo(this, loginId, new OnRequestListener<List<PersonStatInfo>>() {
            @Override
            public void onResult(int state, String msg, List<PersonStatInfo> result) {
                if (state != 0 || result == null) {
                    showToast(msg);
                    return;
                }
                rows.clear();
                for (PersonStatInfo info : result) {
                    rows.add(getString(info.isGWatchData() ? R.string.run_history : R.string.step_history)
                            + ": " + info.getCount() + "  " + getString(R.string.distance) + ": "
                            + NumberUtils.formatKeepTwoNumber(info.getDistance()) + " " + getString(R.string.runamount_unit)
                            + "  " + info.getKcal() + " kcal");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
