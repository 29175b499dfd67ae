/*
 * Drain loop that keeps sending the head of the connection's queue until the queue is empty.
 */
package com.fennoto.common.market.config;

class SendThread extends Thread {
	
	final SocketConnection connection;

	SendThread(SocketConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		while (!connection.pendingQueue.isEmpty()) {
			connection.sendNext();
		}
	}
}
