// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: ends a subscription.
package com.huawei.agconnect.cloud.database;

public class ListenerHandler {
    private final Runnable remover;

    ListenerHandler(Runnable remover) {
        this.remover = remover;
    }

    public void remove() {
        remover.run();
    }
}
