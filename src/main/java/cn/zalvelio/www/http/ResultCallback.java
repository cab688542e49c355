package cn.zalvelio.www.http;

/**
 * Answer of a server call: code 0 is success, msg the server's or the error's text, data the
 * response (for protobuf calls the message's default instance when the call failed).
 */
public interface ResultCallback<T> {
    void onResult(int code, String msg, T data);
}
