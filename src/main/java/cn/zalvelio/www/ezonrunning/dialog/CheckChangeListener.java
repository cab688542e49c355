/*
 * Callback for enabled and visible state changes, each carrying a quit flag.
 */
package cn.zalvelio.www.ezonrunning.dialog;

public interface CheckChangeListener {
    void onEnabledChanged(boolean needQuit);
    void onVisibleChanged(boolean needQuit);
}
