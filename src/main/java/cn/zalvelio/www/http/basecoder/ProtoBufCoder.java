package cn.zalvelio.www.http.basecoder;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.util.TreeMap;

import cn.zalvelio.www.http.ResultCallback;

/**
 * A ProtoBuf call: the request message as the body, the answer parsed as the default instance's
 * type. A failed call hands that default instance to the callback.
 */
public class ProtoBufCoder<T extends MessageLite> extends BaseProtocolCoder<T> {

    private final MessageLite request;
    private final T defaultInstance;

    public ProtoBufCoder(Context context, String interfaceName, MessageLite request, T defaultInstance) {
        super(context);
        this.request = request;
        this.defaultInstance = defaultInstance;
        setRequestType(ProtocolRequestType.ProtoBuf);
        setMethod(ProtocolMethod.Post);
        setInterfaceName(interfaceName);
    }

    /**
     * Runs the call in the background and tells callback on the main thread.
     */
    public static <T extends MessageLite> void post(Context context, String interfaceName, MessageLite request, T defaultInstance, ResultCallback<T> callback) {
        ProtoBufCoder<T> coder = new ProtoBufCoder<>(context, interfaceName, request, defaultInstance);
        coder.setCallback(callback);
        coder.requestAsync();
    }

    @Override
    protected void fillParams(TreeMap<String, String> map) {
    }

    @Override
    protected byte[] getBody() {
        return request == null ? new byte[0] : request.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T decodeBytes(byte[] data) throws InvalidProtocolBufferException {
        return (T) defaultInstance.getParserForType().parseFrom(data);
    }

    @Override
    protected T failData() {
        return defaultInstance;
    }
}
