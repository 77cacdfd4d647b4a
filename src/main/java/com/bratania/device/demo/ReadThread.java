/*
 * Polls the owner's input stream, sleeping 200 ms while nothing is available, and passes each
 * chunk of up to 1024 bytes to the data listener. End of stream or an I/O error closes the whole
 * connector.
 */
package com.bratania.device.demo;

import java.io.IOException;

class ReadThread extends Thread {
	final WifiConnector owner;
	ReadThread(WifiConnector loc){
		owner = loc;
	}
	@Override
	public void run() {
		int count = 0;
		// onData receives this same array on every read, and only its first count bytes are fresh.
		byte[] buffer = new byte[1024];
		synchronized (WifiConnector.LOCK) {
			while(!isInterrupted())
			{
				try
				{
				    if (owner.inputStream == null) {
				        return;
				    }
				    try{
                        if (owner.inputStream.available() <= 0)
                        {
                            Thread.sleep(200);
                            continue;
                        }
				    } catch(Exception e) {
				        continue;
				    }
				    count = owner.inputStream.read(buffer);
				    if (count <= 0 || count > buffer.length) {
				    	owner.close();
				    	return;
				    }
				    if(owner.dataListener != null)
				    {
				    	owner.dataListener.onData(count, buffer);
				    }
				}catch( IOException e ) {
					owner.close();
					return;
				}
			}
		}
	}
}
