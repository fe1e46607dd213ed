package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerManager;
import com.xuhao.didi.socket.server.impl.OkServer;

/** Stand-in for the OkSocket library's entry point (the library is not served): a server on a TCP port. */
public class OkSocket {
    public static IServerManager server(int port) {
        return new OkServer(port);
    }
}
