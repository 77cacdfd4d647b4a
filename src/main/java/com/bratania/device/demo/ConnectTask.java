/*
 * Runs on a new thread started by WifiConnector.open. It opens a TCP socket to the owner's host
 * and port with a 10-second timeout, stores the streams on the owner, starts a ReadThread and,
 * once connected, a fresh WriteThread, then reports through listener.onOpenResult. The connecting
 * flag makes a concurrent run return without doing anything, and the whole attempt holds
 * WifiConnector.LOCK.
 */
package com.bratania.device.demo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ConnectTask implements Runnable {
	final WifiConnector owner;
	ConnectTask(WifiConnector loc){
		owner = loc;
	}
	@Override
	public void run() {
		if(owner.connecting)
			return;
		// ReadThread holds the same lock for its whole loop. A new attempt therefore waits here
		// until an earlier read loop ends, and the reader started below cannot begin until this
		// block exits.
		synchronized (WifiConnector.LOCK) {
			owner.connecting = true;
			String host = owner.host;
			int port = owner.port;
			try
			{
				owner.socket = new Socket();
				owner.socket.connect(new InetSocketAddress(host, port), 10000);
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
				if(owner.listener != null)
				{
					owner.listener.onOpenResult(false);
				}
				owner.connecting = false;
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// There is no return here, so the unconnected socket reaches getInputStream, which
				// throws for a socket that is not connected. The catch below then closes it and
				// reports false.
				owner.connecting = false;
			}
			if (owner.socket == null)
			{
				owner.connecting = false;
				return;
			}
			try {
				owner.inputStream = owner.socket.getInputStream();
				owner.outputStream = owner.socket.getOutputStream();
				owner.readThread = new ReadThread(owner);
				owner.readThread.start();
			} catch (IOException e) {
				try {
					if (owner.socket != null)
					{
						owner.socket.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				owner.socket = null;
				e.printStackTrace();
				if(owner.listener != null) 
				{
					owner.listener.onOpenResult(false);
				}
				owner.connecting = false;
				return;
			}
			if (true == owner.socket.isConnected()) {
				// Any earlier writer is interrupted before being replaced, so only one writer
				// drains the queue.
				if(owner.writeThread != null)
				{
					owner.writeThread.interrupt();
					owner.writeThread = null;
				}
				owner.writeThread = new WriteThread(owner);
				owner.writeThread.start();
			}
			else
			{
				// 未连接成功时关闭 socket
				if (!owner.socket.isClosed()) {
					try {
						owner.socket.close();
					} catch (IOException e) {
					}
				}
			}
			if(owner.listener!=null)
			{
				// The result is the final socket's isConnected, so false whenever the connect did
				// not complete.
				owner.listener.onOpenResult(owner.socket.isConnected());
			}
			owner.connecting = false;
		}
	}
}
