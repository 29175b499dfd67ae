/*
 * Owns one TCP connection to an entry of MarketConfig.serverList. It sends queued request packets
 * and reads length-prefixed responses, handing them to RSADataServiceImpl.receiveResponse. The
 * constructor opens the socket at once and reports progress through NetStatusManager. enqueue then
 * starts a worker thread running run, and in mode 1 also a SenderThread. The queue is the state
 * these threads share. closeAll stops the loops by clearing running before closing the streams, so
 * a reader can tell a deliberate close from a drop.
 */
package com.fennoto.gds.trade.rsaservice;

import android.util.Log;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.NetworkException;
import com.fennoto.common.market.model.LabelItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class RsaSocketConnection implements Runnable {

    //NOTE 模式：为0时由本线程收发，为1时另起发送线程，非0时本线程只接收
    private int mode = 0;
    private int serverIndex;

    private static final int READ_CHUNK_SIZE = 8192;

    private NetStatusManager netStatus = NetStatusManager.getInstance();

    private Thread thread;

    Vector queue;
    private boolean running = true;

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private RSADataServiceImpl service;

    public RsaSocketConnection(int mode, int serverIndex, RSADataServiceImpl service) throws NetworkException {
        this.mode = mode;
        this.serverIndex = serverIndex;
        this.service = service;
        openSocket();
    }
    
    /**
     * Whenever the connection is unusable the pending queue is emptied, so requests queued before
     * a drop are discarded rather than sent later.
     */
    private boolean isReady(){        
        if(isConnected() && outputStream!=null && inputStream!=null){
            return true;
        }
        else{
            if(queue!=null){
                queue.clear();
            }
            return false;
        }        
    }

    /**
     * Sends only the head of the queue and removes it after a successful write and flush; on
     * failure closeAll clears the whole queue.
     */
    final void sendNext() {
        //NOTE Socket连接是否存在
        if (isReady()) {
            byte[] src = (byte[]) queue.elementAt(0);
            byte[] data = src;
            try {
                outputStream.write(data);
                outputStream.flush();
                MarketConfig.bytesSent = MarketConfig.bytesSent + data.length;
                // 从队列中删除已发送的请求
                queue.removeElementAt(0);
            } catch (Exception e) {
                closeAll();
                // 连接中断
                netStatus.setStatus(4);
                Log.e("RsaSocketConn", "send(): " + e);
                e.printStackTrace();
            }
        }
    }

    private void receive() {
        //NOTE Socket连接是否存在
        try {
            // Frame header is a 4-byte little-endian length that counts the header itself, so a
            // value of 20 means 16 body bytes follow.
            int maxLength = 4;
            if (isReady()) {
                byte[] headData = new byte[maxLength];
                int readLength = inputStream.read(headData, 0, headData.length);
                int overTime = 6000;//最大时间
                int thisTime = 0;//线程休眠时间
                if (readLength >= 0) {
                    // Loops until all 4 header bytes arrive; end of stream mid-header returns
                    // without delivering anything.
                    while (readLength < maxLength) {
                        int respLen = inputStream.read(headData, readLength, maxLength - readLength);
                        if (respLen < 0) {
                            return;
                        } else if (respLen == 0) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                ;
                            }
                        }
                        readLength += respLen;
                    }
                    if (readLength == maxLength) {
                        //NOTE 解析报文头
                        int bodyLength = NumberUtils.bytesToIntLE(headData, 0, headData.length);
                        // A length of 4 or less carries no body, and nothing is passed to the
                        // service.
                        if (bodyLength > maxLength) {
                            int bodySize = bodyLength - maxLength;
                            // The body is read in pieces of at most 8192 bytes into a growing
                            // buffer, so large frames need no single large read array.
                            byte[] chunk = new byte[Math.min(bodySize, READ_CHUNK_SIZE)];
                            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(chunk.length);
                            int readSize = 0;
                            while (readSize < bodySize) {
                                int respLen = inputStream.read(chunk, 0, Math.min(chunk.length, bodySize - readSize));
                                // thisTime grows only on zero-length reads, by 100 ms each, so the
                                // 6000 ms limit is about 60 empty reads, not wall-clock time.
                                if (respLen < 0 || thisTime > overTime) {
                                    return;
                                } else if (respLen == 0) {
                                    try {
                                        Thread.sleep(100);
                                        thisTime += 100;
                                    } catch (Exception e) {
                                        ;
                                    }
                                } else {
                                    bodyStream.write(chunk, 0, respLen);
                                    readSize += respLen;
                                }
                            }
                            byte[] bodyData = bodyStream.toByteArray();
                            //NOTE 交给服务处理报文体
                            MarketConfig.bytesReceived += bodyData.length;
                            service.receiveResponse(bodyData);
                        }
                    }
                } else {
                    // the server closed the connection: a loss like any other read failure
                    throw new IOException("closed by the server");
                }
            }
        } catch (IOException e) {
            // A socket closed by closeAll (which stops the reader first) is no connection loss.
            boolean dropped = running;
            closeAll();
            // 连接中断
            if (dropped)
            netStatus.setStatus(4);
            Log.e("RsaSocketConn", "receive(): " + e);
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("RsaSocketConn", "receive(): " + e);
            e.printStackTrace();
        }
    }

    /**
     * 加入要发送的原始数据包
     */
    public void enqueue(byte[] data) {
        // Data passed while the socket is not ready is dropped without error.
        if(isReady()){
            if (!queue.isEmpty()) {
                queue.add(data);
            } else {
                //NOTE 把请求包加入队列
                queue.add(data);
                // A SenderThread is started only when the queue was empty, since a running one
                // keeps draining until the queue empties.
                if (mode == 1) {
                    new SenderThread(this).start();
                }
            }
            // thread is reset to null when a mode 0 run drains the queue, so the next enqueue
            // starts a fresh worker.
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * 初始化Socket连接,从服务器列表中选择serverIndex位置的Server
     */
    public boolean openSocket() throws NetworkException {
        // 正在连接
        netStatus.setStatus(1);
        try {
            // Reopening on the same object clears any requests left from the previous socket.
            if (queue == null) {
                queue = new Vector();
            } else {
                queue.clear();
            }
            LabelItem server = MarketConfig.serverList.get(serverIndex);
            socket = new Socket(server.ip, server.port);
            // A zero timeout makes reads block indefinitely, so receive waits for data instead of
            // throwing.
            socket.setSoTimeout(0);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            if (isConnected()) {
                // 已连接
                netStatus.setStatus(2);
            } else {
                // 连接失败
                netStatus.setStatus(3);
            }
            return true;
        } catch (Exception e) {
            Log.e("RsaSocketConn", "openSocket(): " + e.toString());
            e.printStackTrace();
            netStatus.setStatus(3);
            closeAll();
            // On any failure the status becomes 3, resources are released and the caller gets a
            // NetworkException, which the constructor propagates.
            throw new NetworkException("尝试连接服务器失败！", 2);
        }
    }

    public void closeAll() {
        this.stop();
        Log.i("RsaSocketConn", "closeAll()");
        try {
            if (queue != null) {
                queue.clear();
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            Log.e("RsaSocketConn", this.getClass() + " closeAll(): " + e);
        }
        MarketConfig.connectedServerIndex = -1;
    }

    public boolean isConnected() {
        return (socket != null && socket.isConnected() && !socket.isClosed());
    }

    public void stop() {
        this.running = false;
    }

    @Override
    public void run() {
        // Modes other than 0 loop on receive until stop is called; mode 0 alternates one send with
        // one receive while requests remain.
        if (mode != 0) {
            while (running) {
                receive();
            }
        } else {
            while (!queue.isEmpty() && running) {
                sendNext();
                receive();
            }
            thread = null;
        }
    }
}
