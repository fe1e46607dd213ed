package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

/** Stand-in for the OkSocket library's connected client, as the server sees it. */
public interface IClient {
    String getUniqueTag();

    void addIOCallback(IClientIOCallback callback);

    void removeIOCallback(IClientIOCallback callback);

    void disconnect();
}
