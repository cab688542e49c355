package cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.InitLayoutRes;
import com.yxy.lib.base.widget.TitleTopBar;

import javax.inject.Inject;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.di.component.DaggerValidateEmailComponent;
import cn.zalvelio.www.ezonrunning.di.module.ValidateEmailModule;
import cn.zalvelio.www.ezonrunning.dialog.MigrateDataDialog;
import cn.zalvelio.www.ezonrunning.migrate.MigrateDownloadDataWorker;
import cn.zalvelio.www.ezonrunning.migrate.MigrateListener;
import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads;

/**
 * Downloads the data of an account of the older app into this one (drawer, FRAGMENT_MIGRATE_DATA):
 * the user names the account's e-mail address, the service sends a data pass to it, and once the
 * pass is typed back the download runs with MigrateDataDialog showing its progress.
 */
@InitLayoutRes(layoutId = R.layout.fragment_validate_email)
public class ValidateEmailFragment extends BaseFragment implements View.OnClickListener, MigrateListener {

    @Inject
    MigrateDataDialog dialog;

    private EditText emailView;
    private EditText passView;
    /** The address the last pass went to, and that pass. */
    private String passEmail;
    private String dataPass;

    @Override
    protected void initView(Bundle savedInstanceState) {
        DaggerValidateEmailComponent.builder().validateEmailModule(new ValidateEmailModule(requireContext())).build().inject(this);
        View view = requireView();
        emailView = view.findViewById(R.id.et_email);
        passView = view.findViewById(R.id.et_data_pass);
        view.findViewById(R.id.btn_send_pass).setOnClickListener(this);
        view.findViewById(R.id.btn_migrate).setOnClickListener(this);
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar bar) {
        if (bar != null) {
            bar.setTitle(getString(R.string.title_migrate_data));
        }
    }

    @Override
    public void onClick(View v) {
        String email = emailView.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showToast(R.string.email_null);
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast(R.string.email_error);
            return;
        }
        if (v.getId() == R.id.btn_send_pass) {
            MigrateDownloads.requestDataPassEmail(requireContext(), email, (code, msg, result) -> {
                if (isDestroy()) {
                    return;
                }
                if (code == 0 && result != null) {
                    passEmail = email;
                    dataPass = result.getDataPass();
                    showToast(getString(R.string.reg_validcode_tips, email));
                } else {
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.get_validcode_fail) : msg);
                }
            });
        } else if (v.getId() == R.id.btn_migrate) {
            String pass = passView.getText().toString().trim();
            if (TextUtils.isEmpty(pass)) {
                showToast(R.string.valid_code_null);
                return;
            }
            if (!email.equals(passEmail) || !pass.equals(dataPass)) {
                showToast(R.string.valid_code_error);
                return;
            }
            MigrateDownloadDataWorker worker = new MigrateDownloadDataWorker(email);
            worker.setListener(this);
            dialog.show();
            worker.startMigrate();
        }
    }

    @Override
    public void onMigrateStart() {
        dialog.setProgress(0);
    }

    @Override
    public void onMigrateProgress(int progress) {
        dialog.setProgress(progress);
    }

    @Override
    public void onMigrateDone(boolean success, @NonNull String message) {
        if (success) {
            dialog.setComplete();
        } else {
            dialog.postError(message);
        }
    }
}
