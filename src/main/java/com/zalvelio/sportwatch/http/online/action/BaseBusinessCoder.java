/*
 * Base for requests that need a session. Each one is gzip-encoded, posted to the sync URL with the
 * current session id added as sid, and routed through HandShakeCoder before it runs. Replies are
 * sorted by their type field: 200 goes to the subclass, and 403 clears the shared session and
 * login data and retries once. Any other type fails with state 500.
 */
package com.zalvelio.sportwatch.http.online.action;

import android.content.Context;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.StaticDataArea;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBusinessCoder<T> extends ProtocolCoder<T> {

    /**
     * Becomes true after the first 403 triggers a retry and is never reset afterwards, so a second
     * 403 on the same instance fails with 403 instead of looping.
     */
    private boolean isRetry = false;

    public BaseBusinessCoder(Context context) {
        super(context);
        setUrl(ServiceConstant.URL_SYNC);
        setEncryptType(ProtocolCoder.ENCRYPT_TYPE_GZIP);
        isRetry = false;
    }

    @Override
    protected void newParams(JSONObject obj) throws JSONException {
        obj.put("sid", StaticDataArea.sessionId);
    }

    @Override
    protected void parseResponseJSONObject(JSONObject jsonObj) {
        String type = JsonUtils.stringTypeValue(jsonObj, "type");
        String msg = JsonUtils.stringTypeValue(jsonObj, "msg");
        if ("200".equals(type)) {
            onParseSuccessResponse(jsonObj);
        } else if ("403".equals(type)) {
            LogPrinter.i("BaseBusinessCoder 403.....");
            if (isRetry) {
                StaticDataArea.sessionId = null;
                StaticDataArea.loginEntity = null;
                callbackFail(403, msg);
            } else {
                // session expired: drop it and retry once with a fresh handshake
                isRetry = true;
                StaticDataArea.sessionId = null;
                StaticDataArea.loginEntity = null;
                execute();
            }
        } else {
            callbackFail(500, msg);
        }
    }

    @Override
    public void execute() {
        // If a session id is already stored, the handshake submits this coder at once; otherwise
        // it first fetches a new sid and then submits it.
        HandShakeCoder.newInstance(context, this).execute();
    }
}
