/*
 * Callback pair for a confirm choice and a cancel choice.
 */
package cn.zalvelio.www.ezonrunning.dialog;

public interface EnterCancelListener {
    void onEnter();
    void onCancel();
}
