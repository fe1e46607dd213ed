package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

/** Stand-in for the OkSocket library's server shutdown handle (the library is not served). */
public interface IServerShutdown {
    void shutdown();
}
