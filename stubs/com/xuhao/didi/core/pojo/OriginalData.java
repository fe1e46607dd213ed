package com.xuhao.didi.core.pojo;

/**
 * Stand-in for the OkSocket library's received frame (the library is not served): the body of one
 * frame, without its 4-byte length header.
 */
public class OriginalData {
    private final byte[] bodyBytes;

    public OriginalData(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
