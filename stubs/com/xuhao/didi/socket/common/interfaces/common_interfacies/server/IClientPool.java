package com.xuhao.didi.socket.common.interfaces.common_interfacies.server;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

/** Stand-in for the OkSocket library's pool of connected clients, K being their unique tag. */
public interface IClientPool<T, K> {
    int size();

    void sendToAll(ISendable sendable);
}
