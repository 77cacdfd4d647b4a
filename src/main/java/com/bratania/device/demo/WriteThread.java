/*
 * Holds a FIFO queue of byte arrays filled by WifiConnector.write and drains it one buffer per
 * pass, writing and flushing each to the socket. While the queue is empty it polls every 500 ms,
 * and it stops once the owner disconnects or the thread is interrupted.
 */
package com.bratania.device.demo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class WriteThread extends Thread {
	final WifiConnector owner;
	List queue = new ArrayList();
	Object queueLock = new Object();
	WriteThread(WifiConnector loc){
		owner = loc;
	}
	boolean enqueue(byte[] buf)
	{
		synchronized (queueLock) {
			// Null or empty buffers are refused with false and never queued.
			if (buf == null || buf.length == 0) {
				return false;
			}
			queue.add(buf);
		}
		return true;
	}
	@Override
	public void run()
	{
		byte[] buf;
		while(owner.isConnected() && !isInterrupted())
		{
			if (owner.socket == null || queue.size() <= 0) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Catching InterruptedException clears the interrupt flag, so it is set again
					// for the loop condition to see and exit.
					interrupt();
				}
				continue;
			}
			synchronized(queueLock) {
				buf = (byte[])queue.get(0);
				queue.remove(0);
			}
			try
			{
				if (!owner.socket.isClosed())
				{
					if (buf != null && buf.length > 0) {
						owner.outputStream.write(buf);
						owner.outputStream.flush();
					}
				}
			}
			catch( Exception e ) {
				// A failed write closes the socket and streams, then the link through close(), which
				// tells the listener. isConnected then turns false, and the loop exits.
				if (owner.socket != null && !owner.socket.isClosed()) {
					try {
						owner.socket.close();
						if (owner.inputStream != null) {
							owner.inputStream.close();
							owner.inputStream = null;
						}
						if (owner.outputStream != null) {
							owner.outputStream.close();
							owner.outputStream = null;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					owner.close();
				}
				e.printStackTrace();
			}
		}
	}
}
