package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yxy.lib.base.dialog.BaseDialog;

/**
 * Lets the user pick the platform to share to; the listener gets the platform's name and the
 * dialog closes.
 */
public class ShareDialog extends BaseDialog {

    public interface ShareListener {
        void onShare(String platformName);
    }

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME, Facebook.NAME, Twitter.NAME};
    private ShareListener shareListener;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (String name : PLATFORMS) {
            TextView item = new TextView(context);
            item.setText(name);
            item.setTag(name);
            item.setTextColor(Color.BLACK);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(this);
            list.addView(item);
        }
        return list;
    }

    @Override
    protected void onInitView(View view) {
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (shareListener != null) {
            shareListener.onShare((String) v.getTag());
        }
    }
}
