package com.xuhao.didi.core.iocore.interfaces;

/**
 * Stand-in for the OkSocket library's sendable (the library is not served): parse() gives the body of
 * one frame; the server writes the 4-byte length header before it.
 */
public interface ISendable {
    byte[] parse();
}
