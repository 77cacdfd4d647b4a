/*
 * Receives data for a CorsClient. It reads chunks of up to 1024 bytes and reports each one to the
 * listener as RXD state plus data. At end of stream or on a read error it closes the socket and
 * streams and reports SERVER_DISCONNECT.
 */
package com.bratania.device.cors;

import java.io.IOException;

class ReadThread  extends Thread {

//线程用于读取网络接收到的数据
	final CorsClient client;

	ReadThread(CorsClient client) {
		this.client = client;
	}

	public void run() {
		while (client.socket.isConnected()) {
			try {
				// A new array is allocated each pass, so a listener that keeps rxd does not see it
				// overwritten by the next read.
				byte[] rxd = new byte[1024];
				int rxLen = 0;
				if (null != client.input)
					rxLen = client.input.read(rxd);
				// read() returns -1 at end of stream; that, and 0 when input is null, both count
				// as the server having closed.
				if (rxLen > 0) {
					client.state = NetworkState.NETWORK_STATE_RXD;
					client.listener.onState(client.state);
					client.listener.onData(rxLen, rxd);
				} else {
					if (false == client.socket.isClosed()) {
						// 服务器已断开连接
						client.socket.close();
						if (null != client.input) {
							client.input.close();
							client.input = null;
						}
						if (null != client.output) {
							client.output.close();
							client.output = null;
						}
						client.state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
						client.listener.onState(client.state);
					}
					break;
				}
			} catch (IOException e) {
				// When disconnect() closed the socket, it is already closed here, so no
				// SERVER_DISCONNECT is reported.
				if (false == client.socket.isClosed()) {
					try {
						// 服务器已断开连接
						client.socket.close();
						if (null != client.input) {
							client.input.close();
							client.input = null;
						}
						if (null != client.output) {
							client.output.close();
							client.output = null;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					client.state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
					client.listener.onState(client.state);
				}
				e.printStackTrace();
				break;
			}
		}
	}
}
