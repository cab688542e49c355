package cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate;

import cn.zalvelio.www.ezonrunning.dialog.MigrateDataDialog;

/**
 * Sets ValidateEmailFragment's injected members, in the form Dagger generates.
 */
public final class ValidateEmailFragment_MembersInjector {

  private ValidateEmailFragment_MembersInjector() {
  }

  public static void injectDialog(ValidateEmailFragment instance, MigrateDataDialog dialog) {
    instance.dialog = dialog;
  }
}
