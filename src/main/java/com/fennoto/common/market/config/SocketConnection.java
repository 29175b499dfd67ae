/*
 * Owns one TCP socket to the server picked from MarketConfig.infoServers and exchanges frames with
 * a 4-byte little-endian length prefix. The constructor opens the socket at once. Outgoing bytes
 * go into pendingQueue through enqueue, and incoming frames are handed to
 * DataService.dispatchPacket. The connection type picks the threading. Type 1 drains the queue on
 * a SendThread and runs a reader loop until stopped; type 0 alternates one send and one receive on
 * one worker until the queue is empty. Each state change is reported to AppManager.setStatus, and
 * closeAll2 tears everything down and marks the login state as -1.
 */
package com.fennoto.common.market.config;

import android.util.Log;

import com.fennoto.common.common.util.Logger;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.error.NetworkException;
import com.fennoto.common.market.model.LabelItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

public class SocketConnection implements Runnable {

	private static final int READ_CHUNK = 8192;

	private Socket socket;
	private OutputStream output;
	private InputStream input;
	/**
	 * Holds raw byte arrays that are still to be sent, oldest first. Both the sender and the
	 * reader threads touch it, so it is a Vector.
	 */
	Vector pendingQueue;
	private Thread thread;
	private AppManager statusHandler;
	private boolean running;
	private int serverIndex;
	private int connectionType;
	private DataService receiver;

	public SocketConnection(int index, int serverIndex, DataService receiver)
		throws NetworkException {
		this.statusHandler = AppManager.getInstance();
		this.running = true;
		this.connectionType = index;
		this.serverIndex = serverIndex;
		this.receiver = receiver;
		open();
	}

	/**
	 * Any caller that finds the link down also empties the queue, so queued data is dropped rather
	 * than kept for a reconnect.
	 */
	private boolean isReady() {
		if ((!isConnected()) || (this.output == null) || (this.input == null)) {
			if (this.pendingQueue != null)
				this.pendingQueue.clear();
			return false;
		}
		return true;
	}

	final void sendNext() {
		if (isReady()) {
			byte[] data = (byte[]) this.pendingQueue.elementAt(0);
			try {
				this.output.write(data);
				this.output.flush();
				MarketConfig.bytesSent += data.length;
				// The head is removed only after a successful write and flush, so a failed write
				// leaves nothing half-dequeued; closeAll2 then clears the queue anyway.
				this.pendingQueue.removeElementAt(0);
			} catch (IOException e) {
				closeAll2();
				this.statusHandler.setStatus(4);
				Log.e("SocketConn", "send(): " + e);
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("SocketConn", "send(): " + e);
			}
		}
	}

	/**
	 * Reads exactly one frame and dispatches its body. End of stream on the first header read
	 * closes the link. A partial header is completed by looping, with a 100 ms pause after each
	 * zero-byte read.
	 */
	private void receiveFrame() {
		try {
			if (isReady()) {
				byte[] headLen = new byte[4];
				int recv = this.input.read(headLen, 0, headLen.length);
				if (recv < 0) {
					closeAll2();
					this.statusHandler.setStatus(4);
					return;
				}
				if (recv < headLen.length) { // Header not complete, block until
												// read complete
					while (recv < headLen.length) {
						int n = this.input.read(headLen, recv, headLen.length
								- recv);
						if (n < 0) {
							return;
						}
						if (n == 0) {
							try {
								Thread.sleep(100L);
							} catch (Exception ex) {
							}
						}
						recv += n;
					}
					if (recv != headLen.length) {
						return;
					}
				}
				// the length prefix counts the 4 header bytes as well
				int frameSize = NumberUtils.bytesToIntLE(headLen, 0,
						headLen.length);
				// A prefix of 4 or less means an empty frame, so nothing is read or dispatched.
				// Example: a prefix of 12 gives an 8-byte body.
				if (frameSize > 4) {
					int bodySize = frameSize - 4;
					// The buffer starts at no more than READ_CHUNK and doubles when full, capped
					// at the body size. Example: for a 20000-byte body it grows 8192, then 16384,
					// then 20000.
					byte[] data = new byte[Math.min(bodySize, READ_CHUNK)];
					recv = this.input.read(data, 0, data.length);
					if (recv < 0) {
						return;
					}
					if (recv < bodySize) {
						int timeWaited = 0;
						while (recv < bodySize) { // Frame body does not
														// completely filled in,
														// continue read.
							if (recv == data.length) {
								data = Arrays.copyOf(data, (int) Math.min(
										(long) bodySize, 2L * data.length));
							}
							int n = this.input.read(data, recv, data.length
									- recv);
							// timeWaited only counts the 100 ms sleeps after zero-byte reads. Once
							// it passes 6000 the loop stops, and the length check below discards
							// the partial body.
							if ((n < 0) || (timeWaited > 6000)) {
								break;
							}
							if (n == 0) {
								try {
									Thread.sleep(100L);
									timeWaited += 100;
								} catch (Exception ex) {
								}
							}
							recv += n;
						}
						if (recv != bodySize) {
							return;
						}
					}
					MarketConfig.bytesReceived += data.length;
					this.receiver.dispatchPacket(data);
				}
			}
		} catch (IOException e) {
			closeAll2();
			this.statusHandler.setStatus(4);
			Log.e("SocketConn", "receive(): " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("SocketConn", "receive(): " + e);
		}
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * Clears or creates the queue, connects to the configured server with a ten-minute read
	 * timeout, and reports status 2 or 3. Any failure closes everything and rethrows as
	 * NetworkException.
	 */
	public boolean open() throws NetworkException {
		this.statusHandler.setStatus(1);
		try {
			if (this.pendingQueue == null) {
				this.pendingQueue = new Vector();
			} else {
				this.pendingQueue.clear();
			}
			LabelItem item = MarketConfig.infoServers
					.get(this.serverIndex);
			Logger.logInfo("smx", "open socket: ip =" + item.ip + ",port =" + item.port);
			this.socket = new Socket(item.ip, item.port);
			MarketConfig.serverName = item.ip;
			this.socket.setSoTimeout(10 * 60 * 1000);
			this.output = socket.getOutputStream();
			this.input = socket.getInputStream();

			if (isConnected())
				this.statusHandler.setStatus(2);
			else {
				this.statusHandler.setStatus(3);
			}
			return true;
		} catch (Exception e) {
			Log.e("SocketConn", "openSocket(): " + e.toString());
			e.printStackTrace();
			this.statusHandler.setStatus(3);

			closeAll2();

			throw new NetworkException("尝试连接服务器失败！", 2);
		}
	}

	/**
	 * Synchronous request and reply on the caller's thread, outside the queue. It returns null
	 * when the link is not set up, when the prefix is 4 or less, or on an IOException, which also
	 * closes the link.
	 */
	public byte[] sendAndReceive2(byte[] data) {
		byte[] result = null;
		if ((this.output != null) && (this.input != null)) {
			try {
				MarketConfig.bytesSent += data.length;
				this.output.write(data);
				this.output.flush();
				byte[] headerBytes = new byte[4];
				this.input.read(headerBytes, 0, headerBytes.length);
				int len = NumberUtils.bytesToIntLE(headerBytes, 0,
						headerBytes.length);
				if (len > 4) {
					result = readBody(len - 4);
					// Unlike receiveFrame, this count includes the 4 header bytes.
					MarketConfig.bytesReceived += len;
				}
			} catch (IOException e) {
				closeAll2();
				this.statusHandler.setStatus(3);
				Log.e("SocketConn", "sendAndReceive(): " + e);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Blocks until bodySize bytes have arrived, growing the buffer the same way as receiveFrame.
	 * End of stream returns null instead of a short array.
	 */
	private byte[] readBody(int bodySize) throws IOException {
		byte[] data = new byte[Math.min(bodySize, READ_CHUNK)];
		int recv = 0;
		while (recv < bodySize) {
			if (recv == data.length) {
				data = Arrays.copyOf(data,
						(int) Math.min((long) bodySize, 2L * data.length));
			}
			int n = this.input.read(data, recv, data.length - recv);
			if (n < 0) {
				return null;
			}
			recv += n;
		}
		return data;
	}

	/**
	 * Each stream is nulled after closing, so a second call does nothing to them. Setting
	 * loginState to -1 stops the heartbeat in ConnectionCheckTask, and stop() ends the reader
	 * loop.
	 */
	public void closeAll2() {
		Log.i("SocketConn", "closeAll()");
		try {
			if (this.pendingQueue != null)
				this.pendingQueue.clear();
			if (this.output != null) {
				this.output.close();
				this.output = null;
			}
			if (this.input != null) {
				this.input.close();
				this.input = null;
			}
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
		} catch (Exception e) {
			Log.e("SocketConn", "closeAll(): " + e);
		}
		MarketConfig.loginState = -1;
		stop();
	}

	/**
	 * Data is accepted only while the link is ready. For type 1, a SendThread is started only when
	 * the queue was empty, so one drain runs at a time. The worker thread is started only when
	 * none is recorded.
	 */
	public void enqueue(byte[] data) {
		if (isReady()) {
			if (!this.pendingQueue.isEmpty()) {
				this.pendingQueue.add(data);
			} else {
				this.pendingQueue.add(data);
				if (this.connectionType == 1) {
					new SendThread(this).start();
				}
			}

			if (this.thread == null) {
				this.thread = new Thread(this);
				this.thread.start();
			}
		}
	}

	public boolean isConnected() {
		return (this.socket != null) && (this.socket.isConnected())
				&& (!this.socket.isClosed());
	}

	public void stop() {
		this.running = false;
	}

	@Override
	public void run() {

		// Type 0 exits once the queue empties and clears the thread field, so the next enqueue
		// starts a new worker.
		if (this.connectionType != 0) {
			while (this.running) {
				receiveFrame();
			}
		} else {
			while ((!this.pendingQueue.isEmpty()) && (this.running)) {
				sendNext();
				receiveFrame();
			}
			this.thread = null;
			
		}
	}
}
