package com.syrino.ecs_c04.netty.client;

import com.syrino.ecs_c04.logic.Repository;

/**
 * Holds the app's one push connection. NettyClientHandler reconnects while client is set.
 */
public class NettyClientCache {
    public static volatile NettyClient client;

    /**
     * Connects to the gateway address and TCP port that the login reply gave (saved as the
     * external ip and web-socket port), in place of any earlier connection. Without them it does
     * nothing.
     */
    public static void conn() {
        close();
        String host = Repository.INSTANCE.getExternalIp();
        Integer port = Repository.INSTANCE.getWebSocketPort();
        if (host == null || host.isEmpty() || port == null || port <= 0) {
            return;
        }
        client = new NettyClient(host, port, Repository.INSTANCE.getUserCode());
        client.conn();
    }

    /**
     * Clears client first, so that the handler does not reconnect, then closes the connection.
     */
    public static void close() {
        NettyClient old = client;
        client = null;
        if (old != null) {
            old.close();
        }
    }
}
