package cn.zalvelio.www.http;

/**
 * The same answer as ResultCallback, under the name HttpApi's callers use.
 */
public interface ResponseCallback<T> {
    void onResponse(int errorCode, String message, T data);
}
