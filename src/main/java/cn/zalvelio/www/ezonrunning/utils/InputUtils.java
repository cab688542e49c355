package cn.zalvelio.www.ezonrunning.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.R;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;

/**
 * Asks for one value on its own page and returns it to the caller's onActivityResult under
 * "resultText".
 */
public class InputUtils {

    /**
     * inputType is "text" (min and max bound the length), "number" or "numberFloat" (min and max
     * bound the value); unit is shown after the field and tips below it.
     */
    public static void showInputForResult(Activity activity, String title, String text, String inputType, String hint,
                                          String unit, int min, int max, String tips, int requestCode) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("inputType", inputType);
        args.putString("hint", hint);
        args.putString("unit", unit);
        args.putInt("min", min);
        args.putInt("max", max);
        args.putString("tips", tips);
        FragmentLoaderActivity.showForResult(activity, InputFragment.class, args, requestCode);
    }

    /** The input page: the title bar's right button saves the value when it is in range. */
    public static class InputFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback {

        private EditText etInput;

        @Override
        protected int fragmentResId() {
            return R.layout.fragment_input;
        }

        @Override
        protected void buildTitleTopBar(TitleTopBar bar) {
            if (bar == null) {
                return;
            }
            bar.setTitle(requireArguments().getString("title", ""));
            bar.setLeftText(getString(R.string.text_cancel));
            bar.setRightText(getString(R.string.save));
            bar.setOnTopBarClickCallback(this);
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            etInput = root.findViewById(R.id.et_input);
            TextView tvUnit = root.findViewById(R.id.tv_unit);
            TextView tvTips = root.findViewById(R.id.tv_tips);
            Bundle args = requireArguments();
            String type = args.getString("inputType", "text");
            if ("number".equals(type)) {
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("numberFloat".equals(type)) {
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            etInput.setHint(args.getString("hint", ""));
            etInput.setText(args.getString("text", ""));
            etInput.setSelection(etInput.getText().length());
            tvUnit.setText(args.getString("unit", ""));
            String tips = args.getString("tips", "");
            tvTips.setText(tips);
            tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onRightClick() {
            Bundle args = requireArguments();
            String text = etInput.getText().toString().trim();
            int min = args.getInt("min");
            int max = args.getInt("max");
            float value = "text".equals(args.getString("inputType", "text")) ? text.length() : NumberUtils.getFloat(text);
            if (TextUtils.isEmpty(text) || value < min || value > max) {
                showToast(args.getString("hint", ""));
                return;
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra("resultText", text));
            finish();
        }

        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onTitileClick() {
        }
    }
}
