package com.elbevik.android4g2.widget;

/**
 * A toast waiting in ToastUtil's queue: its icon (0 for none), its text and whether it was shown.
 */
class MsgHolder {
    final int icon;
    final String msgText;
    boolean isShow = false;

    MsgHolder(int icon, String msgText) {
        this.icon = icon;
        this.msgText = msgText;
    }
}
