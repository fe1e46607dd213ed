package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

import com.xuhao.didi.socket.server.action.ServerActionAdapter;

/** Stand-in for the OkSocket library's server manager (the library is not served); see OkServer. */
public interface IServerManager extends IServerShutdown {
    IServerManager registerReceiver(ServerActionAdapter receiver);

    boolean isLive();

    void listen();
}
