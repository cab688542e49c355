package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.zalvelio.www.ezonrunning.R;

import com.yxy.lib.base.dialog.BaseDialog;

/**
 * Picks the platform to share on; the listener gets the platform's name (ShareSDK's NAME).
 */
public class ShareDialog extends BaseDialog {

    public interface ShareListener {
        void onShare(String platformName);
    }

    private static final int[] ITEM_IDS = {R.id.share_wechat, R.id.share_moments, R.id.share_qq, R.id.share_weibo,
            R.id.share_facebook, R.id.share_twitter};
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME, Facebook.NAME,
            Twitter.NAME};

    private ShareListener shareListener;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_share, null);
    }

    @Override
    protected void onInitView(View view) {
        setClickable(view, ITEM_IDS);
        setClickable(view, R.id.tv_cancel);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (ITEM_IDS[i] == id && shareListener != null) {
                shareListener.onShare(PLATFORMS[i]);
            }
        }
        dismiss();
    }
}
