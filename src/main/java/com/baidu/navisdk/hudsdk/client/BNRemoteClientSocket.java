/*
 * Opens a TCP connection to the navigation server by trying the ports of a fixed pool in order,
 * then lends out the socket's streams for framed reads and writes. open() must succeed before
 * read() or write() are used, since both throw IOException while no stream is held. close() drops
 * the streams and the socket by nulling them, so isConnected() then reports false and the next
 * open() builds a fresh socket. mPortPoolIndex survives between open() calls and picks the first
 * pool entry to try, until resetPortPoolIndex() sets it back to 0.
 */
package com.baidu.navisdk.hudsdk.client;

import android.util.Log;

import com.baidu.navisdk.hudsdk.BNRemoteConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 百度导航作为TCP客户端连接socket
 * */
public class BNRemoteClientSocket {

    /** 客户端socket对象*/
    private Socket mSocket = null;
    /** 服务器IP地址信息 */
    private String mServerIP = "";
    /** 要连接的服务器地址信息*/
    private InetSocketAddress mRemoteAddr = null;
    /** 客户端socket输入流*/
    private InputStream mInputStream = null;
    /** 客户端socket输出流*/
    private OutputStream mOutputStream = null;
    /** 连接读取数据存储数组*/
    private byte[] mData = null;
    /** socket端口号固定池索引*/
    private int mPortPoolIndex = 0;
    
    /** 服务器连接超时最大时间,单位：毫秒*/
    private static final int SOCKET_CONNECT_TIMEOUT = 10000;
    /** socket数据读取阻塞的最大时间，单位：毫秒*/
    private static final int SOCKET_READ_TIMEOUT = 90000;
    /** socket数据传输的缓冲区大小*/
    private static final int BUFFER_SIZE = 1024;
    
    public BNRemoteClientSocket() {
        
    }
    
    /**
     * Makes the next open() start again from the first port of the chosen pool.
     */
    public void resetPortPoolIndex(){
        mPortPoolIndex = 0;
    }
    
    /**
     * 设置服务器IP地址
     * @param serverIP 服务器IP地址
     * */
    public void setServerIPAddr(String serverIP) {
        mServerIP = serverIP;
    }

    /**
     * 获取socket连接服务器IP
     * @return IP地址
     * */
    public String getServerIPAddr() {
        return mServerIP;
    }
    
    /**
     * 依次尝试端口池中的端口建立连接
     * @param portPoolType 端口池类型，1为导航端口池，其余为地图端口池
     * @return 0表示连接成功，1表示失败
     * */
    public int open(int portPoolType) {
        int rst = 1;
        // Type 1 picks the navigation ports; any other value, 0 included, picks the map ports.
        int[] portPool = (1 == portPoolType) ? BNRemoteConstants.NAVI_PORTS_POOL : BNRemoteConstants.MAP_PORTS_POOL;  //获取端口号固定池
        
        String loclIP = "";
        Log.e("BNRemote", "BNRemoteClientSocket.............open()......portPoolType = " + portPoolType);
        
        // A null or empty server IP falls back to localhost, so the client connects on the same
        // device unless an IP was set beforehand.
        if(mServerIP != null && !"".equalsIgnoreCase(mServerIP)){
            loclIP = mServerIP;
        }else{
            loclIP = "localhost";
        }
        
         // Each attempt builds a new Socket. On failure close() nulls mSocket, so the continue
         // moves on to the next port, and the first connect that succeeds reaches the break. If
         // every port fails, mSocket stays null and open() returns 1.
         for (int i = mPortPoolIndex; i < portPool.length; i++) {
            try {
                //建立连接
                mSocket = new Socket();
                mRemoteAddr = new InetSocketAddress(loclIP, portPool[i]);
                /**
                 * socket设置、初始化
                 */
                mSocket.setSoTimeout(SOCKET_READ_TIMEOUT);
                // The read timeout set just above makes any later read that blocks for 90 seconds
                // throw SocketTimeoutException; Nagle is switched off so that small frames such as
                // pings leave at once.
                mSocket.setTcpNoDelay(true);
                /*
                 * socket连接
                 */
                mSocket.connect(mRemoteAddr, SOCKET_CONNECT_TIMEOUT);
                
                //获取io
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                // The 1024-byte scratch array belongs to this connection and is what
                // read(ByteBuffer) fills before copying; close() drops it.
                mData = new byte[BUFFER_SIZE];
                
            } catch (IOException e) {
                e.printStackTrace();
                // close() also frees the streams of a socket that got half way through setup
                // before the exception.
                close();
                Log.e("BNRemote", "BNRemoteClientSocket.............open()...IOException e = " + e.toString());
                if (mSocket == null) {
                    continue;
                }
                mPortPoolIndex = i;
            }
            break;
        }
        
        // mSocket is non-null here only after a successful connect, because every failure path
        // goes through close().
        if (null != mSocket) {
            Log.e("BNRemote", "BNRemoteClientSocket.............open() SUCCESS......mSocket = " + mSocket);
            rst = 0;
        } else {
            Log.e("BNRemote", "BNRemoteClientSocket.............open() FAILED");
        }
        
        return rst;
    }
    
    /**
     * socket关闭
     * */
    public void close() {
        // IOExceptions from closing are swallowed. The finally block nulls the references even
        // when a close throws, so read() and write() fail with IOException from then on.
        mData = null;
        try{
            if(null != mInputStream){
                mInputStream.close();
            }
            if(null != mOutputStream){
                mOutputStream.close();
            }
            if (null != mSocket){
                mSocket.close();
            }
        }catch (IOException e){
        }finally {
            mInputStream = null;
            mOutputStream = null;
            mSocket = null;
        }
    }
    
    public boolean isConnected(){
        // Only a socket that is still held is asked. Because close() nulls mSocket, a closed
        // client reports false.
        if(null != mSocket){
            return mSocket.isConnected();
        }else{
            return false;
        }
    }
    
    /**
     * 从socket输入流中读取数据
     * @param dst 用来存放socket读取的数据的byte缓存
     * @return 读取数据的长度
     * @throws IOException 读取异常
     * @throws SocketTimeoutException socket读超时
     * */
    public int read(ByteBuffer dst) throws IOException, SocketTimeoutException {
        if(mInputStream == null){
            throw new IOException();
        }
        
        // The request is capped by the room from position up to capacity (not limit) and by the
        // 1024-byte scratch array. Example: capacity 1030 and position 1000 give a 30-byte read;
        // position 0 gives 1024.
        int dstCapacity = dst.capacity() - dst.position();
        int size = (BUFFER_SIZE <= dstCapacity) ? BUFFER_SIZE : dstCapacity;
        
        //socket读取数据
        int r = mInputStream.read(mData, 0, size);
        // A result of -1 (end of stream) or 0 leaves dst untouched, and the caller gets the raw
        // count.
        if (r > 0) {
            dst.put(mData, 0, r);
        }
        return r;
    }

    /**
     * 从socket输入流中读取数据到buf中off开始的位置，最多读到bufMaxLen
     * @return 读取数据的长度，-1表示服务端关闭了连接
     * @throws IOException 读取异常
     * @throws SocketTimeoutException socket读超时
     * */
    public int read(byte[] buf, int off, int bufMaxLen) throws IOException, SocketTimeoutException {
        if (mInputStream == null) {
            throw new IOException();
        }
        // bufMaxLen is an end index in buf, not a count. With off 10 and bufMaxLen 100, at most 90
        // bytes are read into buf[10..99].
        return mInputStream.read(buf, off, bufMaxLen - off);
    }

    /**
     * 往socket间发送数据
     * @param src 要发送的数据，byte缓存中
     * @return 发送socket数据的长度
     * @throws IOException 发送异常
     * @throws SocketTimeoutException socket发送超时
     * */
    public int write(ByteBuffer src) throws IOException, SocketTimeoutException {
        if (null == mOutputStream) {
            throw new IOException();
        }

        ((Buffer) src).flip();
        //socket写
        int w = src.limit();
        // An empty buffer sends nothing and returns 0.
        if (w > 0) {
            byte [] b = new byte[w];
            src.get(b);
            mOutputStream.write(b,0,w);
        }

        return w;
    }

}
