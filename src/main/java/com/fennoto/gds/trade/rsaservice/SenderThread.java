/*
 * Drains a connection's shared queue from its own thread, calling sendNext until the queue is
 * empty.
 */
package com.fennoto.gds.trade.rsaservice;

class SenderThread extends Thread {
    final RsaSocketConnection connection;

    SenderThread(RsaSocketConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void run() {
        while (!connection.queue.isEmpty()){
            connection.sendNext();
        }
    }
}
