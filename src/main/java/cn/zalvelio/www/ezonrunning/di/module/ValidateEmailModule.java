package cn.zalvelio.www.ezonrunning.di.module;

import android.content.Context;

import cn.zalvelio.www.ezonrunning.dialog.MigrateDataDialog;

import dagger.Module;
import dagger.Provides;

/**
 * What the e-mail validation screen of the data migration gets from outside: the dialog that shows
 * the download's progress, on the screen's context.
 */
@Module
public class ValidateEmailModule {

    private final Context context;

    public ValidateEmailModule(Context context) {
        this.context = context;
    }

    @Provides
    public MigrateDataDialog provideMigrateDataDialog() {
        return new MigrateDataDialog(context);
    }
}
