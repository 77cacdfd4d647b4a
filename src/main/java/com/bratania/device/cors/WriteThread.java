/*
 * Sends queued strings over a CorsClient socket in order, one per pass. enqueue() may be called
 * from any thread because the queue is guarded by lock. run() ends once the client is no longer
 * connected or the thread is interrupted.
 */
package com.bratania.device.cors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class WriteThread  extends Thread {
//线程用于发送数据到网络

	final CorsClient client;
	List<String> pending = new ArrayList<String>();
	Object lock = new Object();

	WriteThread(CorsClient client) {
		this.client = client;
	}

	void enqueue(String content) {
		synchronized (lock) {
			pending.add(content);
		}
	}

	public void run() {
		while (true) {
			if (!client.isConnected())
				break;
			if (this.isInterrupted())
				break;
			// With nothing queued, it polls every 200 ms instead of waiting on lock.
			if (client.socket == null || pending.size() <= 0) {
				try {
					// An interrupt during sleep clears the interrupted flag, so it is set again
					// here and the loop ends at the isInterrupted check.
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
					interrupt();
				}
				continue;
			}
			String packet;
			synchronized (lock) {
				packet = pending.get(0);
				pending.remove(0);
			}
			try {
				if (false == client.socket.isClosed()) {
					// Encoded with the platform default charset, and each packet sent is reported
					// as TXD.
					byte[] buffer = packet.getBytes();
					client.output.write(buffer);
					client.output.flush();
					client.state = NetworkState.NETWORK_STATE_TXD;
					client.listener.onState(client.state);
				} else {
					// The packet has already been removed from the queue, so it is dropped.
					client.state = NetworkState.NETWORK_STATE_NULL;
					client.listener.onState(client.state);
				}
			} catch (Exception e) {
				// After this cleanup the socket is closed, so the next pass leaves the loop at the
				// isConnected check.
				if (false == client.socket.isClosed()) {
					// 服务器已断开连接
					try {
						client.socket.close();
						if (null != client.input) {
							client.input.close();
							client.input = null;
						}
						if (null != client.output) {
							client.output.close();
							client.output = null;
						}
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					client.state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
					client.listener.onState(client.state);
				}
				e.printStackTrace();
			}
		}

	}
}
