/*
 * Reads length-framed messages from a BNRemoteClientSocket on its own thread and hands each
 * message body to a master Handler. run() appends each read to one fixed buffer and calls
 * consumeData(). consumeData() pulls out every complete frame, sends its body as a
 * SOCKET_READ_SUCCESS message and shifts any leftover bytes to the front. mRecvDataLen,
 * mMsgTotalLen and mIsMsgDataRecvComplete carry a partly received frame across reads. Read
 * failures and framing errors also reach the master Handler as SOCKET_MSG_READ messages, with the
 * status code in arg1.
 */
package com.baidu.navisdk.hudsdk.socket.client;

import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.hudsdk.client.BNRemoteClientSocket;
import com.baidu.navisdk.hudsdk.client.SocketRWState;
import com.baidu.navisdk.hudsdk.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

/**
 * 通过socket读取数据的线程。
 */
public class SocketReadThread extends Thread {

	// 底层socket
	private BNRemoteClientSocket mSocket;

	// 线程是否已经退出
	private boolean mStopped = false;

	// 记录socket读取的数据。
	private byte[] mRecvDataBuf;

	// socket读取数据长度
	private int mRecvDataLen;

	// 缓冲区最大长度
	private int mRecvBufMaxLen;

	// 当前消息体数据长度
	private int mMsgTotalLen;

	// 上一条消息数据是否完整
	private boolean mIsMsgDataRecvComplete;

	// 主线程的消息处理机制。
	private Handler mMasterHandler;

	/**
	 * 构造器
	 */
	public SocketReadThread(BNRemoteClientSocket socket,
			Handler handler) {
		// 3 MiB of body plus 6 bytes of header and CR LF, so the largest body checkMsgTotalLen
		// accepts (3145728 bytes) still fits in the buffer as one frame.
		mRecvBufMaxLen = 3*1024*1024 + 6;
		mSocket = socket;
		mMasterHandler = handler;
		mMsgTotalLen = 0;
		mRecvDataLen = 0;
		mRecvDataBuf = new byte[mRecvBufMaxLen];
		mIsMsgDataRecvComplete = true;
	}

	/**
	 * 发送消息通知主线程
	 *
	 * @param what
	 *            消息
	 * @param arg1
	 *            子消息
	 * @param obj
	 *            附加数据
	 */
	private void sendMessage(int what, int arg1, Object obj) {
		// The field is read once, so the null check and the send use the same reference even if
		// quit() clears it meanwhile.
		Handler handler = mMasterHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		while (!mStopped) {
			try {
				// New bytes go after the mRecvDataLen bytes already buffered, so a frame split
				// across reads is joined in place.
				int len = mSocket.read(mRecvDataBuf, mRecvDataLen,
						mRecvBufMaxLen);
				if (len > 0) {
					mRecvDataLen += len;
					consumeData();
				} else {
					// 没有读到数据，服务器提前断开socket连接。
					sendMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_SERVER_ERROR, null);
					mStopped = true;
				}
			} catch (SocketTimeoutException e) {
				sendMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_READ_TIMEOUT, e);
			} catch (SocketChannelException e) {
				// The buffered bytes cannot be framed, so they are dropped.
				mRecvDataLen = 0;
				mMsgTotalLen = 0;
				// Clearing the state makes parsing restart at a header with the next bytes read.
				mIsMsgDataRecvComplete = true;
				sendMessage(SocketRWState.SOCKET_MSG_READ, e.getExceptionCode(), e.getExceptionReason());
			} catch (UnsupportedEncodingException e) {
				sendMessage(SocketRWState.SOCKET_MSG_READ, 1024, e.getMessage());
			} catch (IOException e) {
				// Once quit() has set mStopped, an exception from the read is treated as shutdown
				// and not reported.
				if (!mStopped) {
					sendMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_READ_ERROR, e);
					// 读取数据出错，线程退出。
					mStopped = true;
				}
			}
		}
	}

	/**
	 * 安全的退出线程。
	 */
	public void quit() {
		mStopped = true;
		mMasterHandler = null;
	}

	/**
	 * 消费接收到的数据。
	 * 消息格式：4字节长度头(大端序) + 消息体 + 2字节结尾符(CR LF)。
	 */
	private void consumeData () throws SocketChannelException {
		// Keeps going until no full frame is left, so several frames that arrived in one read are
		// all delivered in this call.
		while (null != mRecvDataBuf && mRecvDataLen > 0) {
			if (mIsMsgDataRecvComplete) {
				// 上一条消息数据完整，需要接收的数据包括消息头和消息体
				if (mRecvDataLen >= 4) {
					// 接收到的消息头数据长度足够
					byte byte0 = mRecvDataBuf[0];
					byte byte1 = mRecvDataBuf[1];
					byte byte2 = mRecvDataBuf[2];
					byte byte3 = mRecvDataBuf[3];

					// Big-endian decode: the bytes 00 00 01 02 give 258. A first byte of 0x80 or
					// more makes the int negative, which checkMsgTotalLen rejects.
					mMsgTotalLen = ((byte0 << 24) & 0xff000000) | ((byte1 << 16)& 0x00ff0000)
							| ((byte2 << 8) & 0x0000ff00)
							| (byte3 & 0x000000ff);
					LogUtil.e("enlarge", "mMsgTotalLen = " + mMsgTotalLen + ", mRecvDataLen = " + mRecvDataLen);
					checkMsgTotalLen();
					// Worked case: a 258-byte body needs 4 + 258 + 2 = 264 buffered bytes.
					if (mRecvDataLen >= (mMsgTotalLen
							+ 4
							+ 2)) {
						// 接收到了一条完整的消息
						LogUtil.e("enlarge", "Excellent");
						int flagBit = 4 + mMsgTotalLen;
						// The two bytes after the body must be CR (13) and LF (10). Otherwise the
						// frame boundary is lost, and run() drops the whole buffer.
						if (mRecvDataBuf[flagBit] != 13
								|| mRecvDataBuf[flagBit + 1] != 10) {
							// 协议错误
							LogUtil.e("enlarge", "protocol error");
							LogUtil.f("enlarge", "protocol error");
							throw new SocketChannelException(1024,"socket protocol error!!!");
						}
						byte[] msgData = new byte[mMsgTotalLen];
						for (int i = 0; i < mMsgTotalLen; i++) {
							msgData[i] = mRecvDataBuf[i+4];
						}
						// 通知主线程，处理这条消息。
						sendMessage(SocketRWState.SOCKET_MSG_READ,
								SocketRWState.SOCKET_READ_SUCCESS,
								msgData);
						if (mRecvDataLen
								> (4
								+ mMsgTotalLen + 2)) {
							// 缓冲区头部仍然有数据，需要处理。
							int remainDataLen =
									mRecvDataLen
											- (4
											+ mMsgTotalLen
											+ 2);
							if (remainDataLen > 0) {
								// 将剩余的数据往前挪动
								for (int i = 0; i < remainDataLen; i++) {
									// Example: with 300 bytes buffered and a 264-byte frame, 36
									// bytes remain. They are copied to indices 0 to 35, so the
									// next header starts at index 0.
									mRecvDataBuf[i] = mRecvDataBuf[i
											+ (4
											+ mMsgTotalLen
											+ 2)];
								}
							}
							mRecvDataLen = remainDataLen;
							continue;
						}
						// 缓冲区没有多余的数据了，重置为0
						mRecvDataLen = 0;
					} else {
						// 没有接收到一条完整的消息
						if (mRecvDataLen == mRecvBufMaxLen) {
							// 消息太长了！！！读满了mRecvDataBuf，返回错误。
							LogUtil.e("enlarge", "msg is too long");
							LogUtil.f("enlarge", "msg is too long");
							throw new SocketChannelException(1025, "msg is too long");
						}
						// There is no break here. The loop goes on to the else branch, which
						// decodes the same header again, finds the frame still short and stops.
						mIsMsgDataRecvComplete = false;
					}
				} else {
					// 接收到的消息头数据长度不足，需要继续接收数据。
					mIsMsgDataRecvComplete = false;
					break;
				}
			} else {
				// 上一条消息数据不完整，检查是否已收齐，否则等待下次socket读取数据。
				if (mRecvDataLen >= 4) {
					byte byte0 = mRecvDataBuf[0];
					byte byte1 = mRecvDataBuf[1];
					byte byte2 = mRecvDataBuf[2];
					byte byte3 = mRecvDataBuf[3];

					mMsgTotalLen = ((byte0 << 24) & 0xff000000) | ((byte1 << 16)& 0x00ff0000)
							| ((byte2 << 8) & 0x0000ff00)
							| (byte3 & 0x000000ff);
					checkMsgTotalLen();
					if (mRecvDataLen >= (mMsgTotalLen + 4 +
							2)) {
						// The flag flips back, and continue sends the now complete frame through
						// the first branch for delivery.
						mIsMsgDataRecvComplete = true;
						continue;
					}
				}
				break;
			}
		}
	}

	/**
	 * 检查消息头中的消息体长度是否在缓冲区可容纳的范围内。
	 */
	private void checkMsgTotalLen() throws SocketChannelException {
		if (mMsgTotalLen < 0) {
			LogUtil.e("enlarge", "protocol error");
			LogUtil.f("enlarge", "protocol error");
			throw new SocketChannelException(1024, "socket protocol error!!!");
		}
		// Limits the body so that header, body and CR LF fit in mRecvDataBuf; a longer frame could
		// never complete.
		if (mMsgTotalLen > mRecvBufMaxLen - 4 - 2) {
			LogUtil.e("enlarge", "msg is too long");
			LogUtil.f("enlarge", "msg is too long");
			throw new SocketChannelException(1025, "msg is too long");
		}
	}
}
