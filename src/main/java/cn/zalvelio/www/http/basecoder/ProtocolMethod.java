package cn.zalvelio.www.http.basecoder;

public enum ProtocolMethod {
    Get, Post
}
