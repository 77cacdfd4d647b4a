/*
 * Owns one TCP socket to a host and port and drives its life cycle. connect() dials directly and,
 * on an I/O error, hands over to BindNetworkTask, which may call connectViaNetwork() on a cellular
 * network. Once a socket connects, both paths start a fresh ReadThread and WriteThread, which
 * share the socket, the streams and the state field with this class. State changes go to the
 * SocketListener and open or close results to the ConnectStateListener.
 */
package com.bratania.device.cors;

import android.net.Network;
import android.os.Build;

import com.bratania.device.demo.ConnectStateListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CorsClient {

	protected String host = "";
	protected int port = 0;
	Socket socket = null;
	InputStream input;
	OutputStream output;
	private ReadThread readThread;
	private WriteThread writeThread;
	NetworkState state = NetworkState.NETWORK_STATE_NULL;
	SocketListener listener = null;
	ConnectStateListener callback = null;
	private Runnable waitTask = new BindNetworkTask(this);

	public void setServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	public void connect() {
		// A second call while an attempt is in progress, including the cellular retry, is ignored.
		if (NetworkState.NETWORK_STATE_CONNECT_ING == state)
			return;
		state = NetworkState.NETWORK_STATE_CONNECT_ING;
		if (null != listener) {
			this.listener.onState(state);
		}
		// 创建Socket客户端
		try {
			// Any earlier socket is closed before a new one replaces it.
			if (null != socket && !socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
			socket = new Socket();
			// Waits at most 10 000 ms for the TCP handshake.
			socket.connect(new InetSocketAddress(host, port), 10000);
			input = socket.getInputStream();
			output = socket.getOutputStream();
			state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} catch (UnknownHostException e) {
			state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
			if (null != callback) {
				callback.onOpenResult(false);
			}
		} catch (IOException e1) {
			// 未连接上网络,等待
			state = NetworkState.NETWORK_STATE_CONNECT_ING;
			e1.printStackTrace();
			// Returns early without the final listener call, because the listener has already seen
			// CONNECT_ING and BindNetworkTask reports the outcome.
			Thread t = new Thread(waitTask);
			t.start();
			return;
		} catch (Exception e) {
			state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
			if (null != callback) {
				callback.onOpenResult(false);
			}
		}
		// Also reached after a failure branch; in that case the unconnected socket is closed
		// below.
		if (true == socket.isConnected()) {
			if (null != readThread) {
				readThread.interrupt();
				readThread = null;
			}
			// 如果连接上了就启动两个读写线程
			readThread = new ReadThread(this);
			readThread.start();
			if (null != writeThread) {
				writeThread.interrupt();
				writeThread = null;
			}
			writeThread = new WriteThread(this);
			writeThread.start();
			// 通知上层NTRIP客户端启动GGA定时发送等操作
			if (null != callback) {
				callback.onOpenResult(true);
			}
		} else {
			if (false == socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		if (null != listener) {
			this.listener.onState(state);
		}
	}

	/* 使用特定网络(如4G网络) */
	void connectViaNetwork(Network range) {
		socket = new Socket();
		try {
			if (Build.VERSION.SDK_INT >= 21)
				range.bindSocket(socket);
		} catch (Exception e) {
			e.printStackTrace();
			MobileNetworkManager.getInstance().release();
			return;
		}

		// 创建Socket客户端
		try {
			// No timeout is given here, unlike in connect(), so the call blocks until the
			// connection is made or an error occurs.
			socket.connect(new InetSocketAddress(host, port));
			input = socket.getInputStream();
			output = socket.getOutputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
			if (null != callback) {
				callback.onOpenResult(false);
			}
		}
		if (true == socket.isConnected()) {
			if (null != readThread) {
				readThread.interrupt();
				readThread = null;
			}
			// 如果连接上了就启动两个读写线程
			readThread = new ReadThread(this);
			readThread.start();
			if (null != writeThread) {
				writeThread.interrupt();
				writeThread = null;
			}
			writeThread = new WriteThread(this);
			writeThread.start();
			// 通知上层NTRIP客户端启动GGA定时发送等操作
			if (null != callback) {
				callback.onOpenResult(true);
			}
			// SUCCEED is set only after the threads start and onOpenResult(true) runs; on failure
			// the state is left unchanged.
			state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} else {
			if (false == socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		if (null != listener) {
			this.listener.onState(state);
		}
	}

	public boolean isConnected() {
		boolean isConnected = false;
		// 如果socket不为空
		if (null != socket) {
			// 判断Socket是否关闭
			boolean isClosed = socket.isClosed();
			// 判断Socket是否连接上服务器
			boolean status = socket.isConnected();
			// Both checks are needed, because isConnected() keeps returning true after a connected
			// socket is closed.
			isConnected = !isClosed && status;
		}
		return isConnected;
	}

	public void disconnect() {
		// Listeners are notified before teardown, so they run while the threads and streams still
		// exist.
		if (null != callback) {
			callback.onClosed();
		}
		state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
		if (null != listener) {
			this.listener.onState(state);
		}
		if (null != readThread) {
			readThread.interrupt();
			readThread = null;
		}
		if (null != writeThread) {
			writeThread.interrupt();
			writeThread = null;
		}
		try {
			if (null != input) {
				input.close();
				input = null;
			}
			if (null != output) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (null != socket && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean send(String content) {
		if (null != writeThread) {
			// Returns false before the first successful connect and after disconnect(), when
			// writeThread is null, and the text is not sent.
			if (!writeThread.isInterrupted()) {
				writeThread.enqueue(content);
				return true;
			}
		}
		return false;
	}
}
