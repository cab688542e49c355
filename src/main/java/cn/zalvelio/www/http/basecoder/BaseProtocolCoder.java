package cn.zalvelio.www.http.basecoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalvelio.www.http.ResultCallback;
import cn.zalvelio.www.http.UserCacheManager;

/**
 * One call to the server. Form calls send fillParams as a form and hand the text answer to
 * parseResponse; ProtoBuf calls send getBody and hand the answer's bytes to decodeBytes, with the
 * result code and message in the headers "X-Result-Code" and "X-Result-Msg". The logged-in user's
 * token goes along in the header "token". The address is getBaseUrl() + the interface name, moved
 * onto the server setting by HostProvider.
 */
public abstract class BaseProtocolCoder<T> {

    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_PARSE_ERROR = -2;

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Context context;
    private ProtocolRequestType requestType = ProtocolRequestType.ProtoBuf;
    private ProtocolMethod method = ProtocolMethod.Post;
    private String interfaceName = "";
    private ResultCallback<T> callback;
    private boolean callbackOnMain;
    private int resultCode = CODE_NETWORK_ERROR;
    private String resultMessage;
    private T result;

    public BaseProtocolCoder(Context context) {
        this.context = context;
    }

    public void setRequestType(ProtocolRequestType requestType) {
        this.requestType = requestType;
    }

    public void setMethod(ProtocolMethod method) {
        this.method = method;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public T getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    protected abstract void fillParams(TreeMap<String, String> map);

    protected String getBaseUrl() {
        return HostProvider.resolve(null);
    }

    /**
     * The answer's bytes as T (ProtoBuf calls).
     */
    protected abstract T decodeBytes(byte[] data) throws IOException;

    /**
     * The request body of a ProtoBuf call.
     */
    protected byte[] getBody() {
        return new byte[0];
    }

    /**
     * The data handed to the callback when the call fails.
     */
    protected T failData() {
        return null;
    }

    /**
     * Parses a Form call's text answer and ends with callbackSuccess or callbackFail.
     */
    protected void parseResponse(String content) {
        callbackFail(CODE_PARSE_ERROR, "unexpected answer");
    }

    protected void callbackSuccess(T data) {
        finish(0, "", data);
    }

    protected void callbackFail(int code, String message) {
        finish(code, message, failData());
    }

    /**
     * Runs the call on this thread; the callback, if any, is told here too.
     */
    public void requestSync() {
        callbackOnMain = false;
        perform();
    }

    /**
     * Runs the call in the background; the callback is told on the main thread.
     */
    public void requestAsync() {
        callbackOnMain = true;
        executor.execute(this::perform);
    }

    private void perform() {
        HttpURLConnection conn = null;
        try {
            TreeMap<String, String> params = new TreeMap<>();
            fillParams(params);
            String query = encode(params);
            String address = HostProvider.resolve(getBaseUrl()) + interfaceName;
            boolean form = requestType == ProtocolRequestType.Form;
            if ((method == ProtocolMethod.Get || !form) && !query.isEmpty()) {
                address += "?" + query;
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method == ProtocolMethod.Get ? "GET" : "POST");
            String token = UserCacheManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("token", token);
            }
            if (method == ProtocolMethod.Post) {
                byte[] body = form ? query.getBytes(StandardCharsets.UTF_8) : getBody();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/x-protobuf");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callbackFail(CODE_NETWORK_ERROR, "HTTP " + status);
                return;
            }
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = readAll(in);
            }
            if (form) {
                parseResponse(new String(data, StandardCharsets.UTF_8));
                return;
            }
            String codeHeader = conn.getHeaderField("X-Result-Code");
            int code = codeHeader == null ? CODE_PARSE_ERROR : Integer.parseInt(codeHeader);
            String msgHeader = conn.getHeaderField("X-Result-Msg");
            String msg = msgHeader == null ? "" : URLDecoder.decode(msgHeader, "UTF-8");
            if (code == 0) {
                finish(0, msg, decodeBytes(data));
            } else {
                callbackFail(code, msg);
            }
        } catch (IOException | RuntimeException e) {
            callbackFail(CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(int code, String message, T data) {
        resultCode = code;
        resultMessage = message;
        result = code == 0 ? data : null;
        ResultCallback<T> cb = callback;
        if (cb == null) {
            return;
        }
        if (callbackOnMain) {
            mainHandler.post(() -> cb.onResult(code, message, data));
        } else {
            cb.onResult(code, message, data);
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
