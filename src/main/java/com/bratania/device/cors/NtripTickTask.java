/*
 * Runs once per second through NtripClient's handler and reposts itself each time. It uploads GGA
 * on mount point sessions and disconnects a link that has been idle too long.
 */
package com.bratania.device.cors;

class NtripTickTask implements Runnable {
    final NtripClient client;

    NtripTickTask(NtripClient client) {
        this.client = client;
    }

	@Override
	public void run() {
		// 发送gga
        if (!client.rawRequest) {
            if (client.manualPosition) {
            	client.buildGgaSentence();
            }
            // GGA is sent only on mount point sessions, and only when a sentence exists and more
            // than 5 ticks have passed since the last send.
            if (client.ggaSentence.length() > 0 && client.ggaTicks > 5) {
                client.ggaTicks = 0;
                client.connection.send(client.ggaSentence);
            }
        }
        client.ggaTicks++;

        // 超时断连
        client.idleCounter++;

        // raw 4s
        if (client.rawRequest && client.idleCounter > 4) {
            client.idleCounter = 0;
            client.connection.disconnect();
        }// ntrip 30s
        else if (client.idleCounter > 30) {
            client.idleCounter = 0;
            client.connection.disconnect();
        }

        client.handler.postDelayed(client.tickTask, 1000);
	}
}
