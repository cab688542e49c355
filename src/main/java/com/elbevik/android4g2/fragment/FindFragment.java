/*
 * Builds the discover screen's six entries, each opening a friends, group, rank or web page screen
 * on click, and keeps the title bar's message badge updated. The message listener is registered in
 * initView and removed in onDetach, and the right title button opens the message list.
 */
package com.elbevik.android4g2.fragment;

import android.view.View;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.MsgManager;
import com.elbevik.android4g2.base.FragmentBase;
import com.elbevik.android4g2.entities.msg.AllMsgNum;
import com.elbevik.android4g2.ui.FriendsActivity;
import com.elbevik.android4g2.ui.MsgActivity;
import com.elbevik.android4g2.ui.RankActivity;
import com.elbevik.android4g2.ui.WebLoadActivity;
import com.elbevik.android4g2.ui.group.GroupListActivity;
import com.elbevik.android4g2.widget.FindItemLayout;

public class FindFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Receives new-message counts from MsgManager and passes the total to showIconMsg.
     */
    private MsgManager.OnNewMsgListener msgListener = new MsgManager.OnNewMsgListener() {
        @Override
        public void onNewMsgCount(AllMsgNum msg) {
            showIconMsg(msg.getAllMessageNumber());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_runfriend:
                FriendsActivity.show(activity, true);
                break;
            case R.id.layout_group:
                GroupListActivity.show(context);
                break;
            case R.id.layout_activities:
                // The three web entries open fixed pages in WebLoadActivity.
                WebLoadActivity.show(activity, "http://www.vendor.example/huodong");
                break;
            case R.id.layout_mall:
                WebLoadActivity.show(activity, "http://www.vendormall.example/youzan");
                break;
            case R.id.layout_class:
                WebLoadActivity.show(activity, "http://www.vendor.example/class");
                break;
            case R.id.layout_rank:
                RankActivity.show(activity);
                break;
        }
    }


    @Override
    protected int layoutRes() {
        return R.layout.fragment_find;
    }

    @Override
    protected boolean enableTitleBar() {
        return true;
    }

    @Override
    protected void btnRightClick() {
        MsgActivity.show(context);
    }

    @Override
    protected void initView(View rootView) {
        // The first three entries pass true, so they are hidden while InterfaceFactory reports
        // being offline; the last three are always shown.
        initItem(rootView, R.id.layout_runfriend, R.drawable.ic_find_runfriend, R.string.run_bbs, true);
        initItem(rootView, R.id.layout_group, R.drawable.ic_find_group, R.string.run_group, true);
        initItem(rootView, R.id.layout_rank, R.drawable.ic_find_rank, R.string.rank, true);

        initItem(rootView, R.id.layout_activities, R.drawable.ic_find_activities, R.string.activity, false);
        initItem(rootView, R.id.layout_mall, R.drawable.ic_find_mall, R.string.shop, false);
        initItem(rootView, R.id.layout_class, R.drawable.ic_ezon_cls, R.string.ezon_cls, false);

        // Registered on every initView call; the matching removal happens in onDetach.
        MsgManager.getInstance().regOnNewMsgListener(msgListener);
    }

    private FindItemLayout initItem(View rootView, int layoutRes, int iconRes, int titleRes, boolean isOfflineSupport) {
        FindItemLayout item = (FindItemLayout) rootView.findViewById(layoutRes);
        // Example: isOfflineSupport true with isOnline() false gives GONE, and every other
        // combination gives VISIBLE. The visibility is set when the view is built and is not
        // updated later.
        item.setVisibility(isOfflineSupport && !InterfaceFactory.isOnline() ? View.GONE : View.VISIBLE);
        item.init(iconRes, titleRes);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in initView.
        if (msgListener != null) {
            MsgManager.getInstance().removeOnNewMsgListener(msgListener);
        }

    }
}
