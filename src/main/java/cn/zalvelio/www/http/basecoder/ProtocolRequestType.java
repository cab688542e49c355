package cn.zalvelio.www.http.basecoder;

/**
 * Form: the parameters as an HTML form, a JSON answer. ProtoBuf: a protobuf message as the body,
 * a protobuf answer.
 */
public enum ProtocolRequestType {
    Form, ProtoBuf
}
