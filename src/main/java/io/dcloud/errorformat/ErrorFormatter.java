/*
 * Builds error strings through StringUtil.format, either as a JSON-like object with code and
 * message or as a bracketed source-and-code prefix. A format failure is logged and leaves the
 * result null.
 */
package io.dcloud.errorformat;

import android.text.TextUtils;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.StringUtil;

import java.util.IllegalFormatException;

public class ErrorFormatter {
    public static String formatErrorJson(int code, String message) {
        String ret = null;
        try {
            ret = StringUtil.format("{code:%d,message:'%s'}", code, message);
        } catch (IllegalFormatException ex) {
            Logger.log("DOMException is format error!!!");
        }
        return ret;
    }

    public static String formatErrorWithSource(int code, String src, String event, String message) {
        String ret = null;
        try {
            // A null or empty message drops the trailing ", message" part, so the text ends at the
            // event.
            if (!TextUtils.isEmpty(message)) {
                ret = StringUtil.format("[%s:%d]%s, %s", src, code, event, message);
            } else {
                ret = StringUtil.format("[%s:%d]%s", src, code, event);
            }
        } catch (IllegalFormatException ex) {
            Logger.log("DOMException is format error!!!");
        }
        return ret;
    }
}
