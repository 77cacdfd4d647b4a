/*
 * Implements the device link over TCP. configure parses "host:port", open starts a ConnectTask on
 * a new thread, write copies the bytes and queues them on the WriteThread, and close notifies the
 * listener, interrupts both threads and closes the socket and streams. The fields are
 * package-visible because the helper threads read and set them directly.
 */
package com.bratania.device.demo;

import com.bratania.base.NumberParser;
import com.bratania.device.data.ConnectionType;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * WIFI连接
 *
 */
public class WifiConnector extends DeviceBase {
	/**
	 * 连接与读取共用的全局同步锁
	 */
	static final Object LOCK = new Object();

	/**
	 * Defaults are used when configure is never called.
	 */
	protected String host = "192.168.10.1";
	protected int port = 9000;
	Socket socket = null;
	InputStream inputStream = null;
	OutputStream outputStream = null;
	ReadThread readThread = null;
	WriteThread writeThread;
	boolean connecting = false;
	public WifiConnector()
	{
	}
	public boolean isConnected()
	{
		if (socket != null)
		{
			return !socket.isClosed();
		}
		return false;
	}
	@Override
	public void open() {
		if (host != null) {
			Thread t = new Thread(new ConnectTask(this)); 
			t.start();
		}
	}
	@Override
	public void close() {
		if(listener != null)
		{
			listener.onClosed();
		}
		// With the listener cleared, a repeated close, such as one from a failing read or write
		// thread, notifies no one.
		listener = null;
		if (readThread != null)
		{
			readThread.interrupt();
			readThread = null;
		}
		if (writeThread != null)
		{
			writeThread.interrupt();
			writeThread = null;
		}
		try {
			if (socket != null) {   
				socket.close();
				socket = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean write(int length, byte[] data) {
		if (outputStream == null)
			return false;
		// A copy is queued so the caller may reuse data. A length of 0 yields an empty copy that
		// enqueue rejects, so write returns false.
		byte[] copy = new byte[length];
		System.arraycopy(data, 0, copy, 0, length);
		if(writeThread == null || writeThread.isInterrupted())
			return false;
		return writeThread.enqueue(copy);
	}
	@Override
	public ConnectionType getType()
	{
		return ConnectionType.WIFI;
	}
	@Override
	public boolean configure(String addr)
	{
		String[] ss = addr.split(":");
		if (ss.length != 2 || ss[1].length() < 1) {
			return false;
		}
		host = ss[0];
		port = NumberParser.toInt(ss[1]);
		return true;
	}
}
