package com.xuhao.didi.socket.server.action;

import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerShutdown;

/** Stand-in for the OkSocket library's server event listener with empty defaults; called on the server's threads. */
public class ServerActionAdapter {
    public void onServerListening(int serverPort) {
    }

    public void onClientConnected(IClient client, int serverPort, IClientPool clientPool) {
    }

    public void onClientDisconnected(IClient client, int serverPort, IClientPool clientPool) {
    }

    public void onServerWillBeShutdown(int serverPort, IServerShutdown shutdown, IClientPool clientPool, Throwable throwable) {
    }

    public void onServerAlreadyShutdown(int serverPort) {
    }
}
