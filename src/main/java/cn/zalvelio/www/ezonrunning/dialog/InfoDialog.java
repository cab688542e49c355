package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.http.UserManager;

import com.yxy.lib.base.dialog.BaseDialog;
import com.zalvelio.protocbuf.entity.User;

/**
 * The heart-rate notes of the profile page: the user's maximum and resting heart rate, with a
 * confirm button that leads on to the heart-rate zones.
 */
public class InfoDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;
    private TextView infoView;

    public InfoDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_info, null);
    }

    @Override
    protected void onInitView(View view) {
        infoView = view.findViewById(R.id.tv_info);
        setClickable(view, R.id.btn_confirm);
        refresh();
    }

    /** Shows the user's current values again. */
    public void refresh() {
        if (infoView == null) {
            return;
        }
        User.GetUserInfoResponse info = UserManager.getInstance().getUserInfo();
        int maxHr = info == null ? 0 : info.getHr().getMaxHr();
        int restHr = info == null ? 0 : info.getHr().getRestHr();
        infoView.setText(getString(R.string.text_max_hr) + ": " + maxHr + " bpm\n"
                + getString(R.string.text_rest_hr) + ": " + restHr + " bpm");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }
}
