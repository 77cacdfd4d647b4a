/*
 * Runnable that drains NtripClient's receive buffer into the data listener. It skips CR and LF
 * bytes that lead a chunk, reads up to 128 bytes at a time, wraps each chunk with
 * encodeAsciiPacket and writes the packet to dataListener. bufferDrained is set to true when the
 * buffer is empty or a read returns nothing.
 */
package com.bratania.device.cors;

class NtripSendTask implements Runnable {
    final NtripClient client;

    NtripSendTask(NtripClient client) {
        this.client = client;
    }
    
	@Override
	public void run() {
		while (client.buffer.available() > 0) {
            // 跳过CR、LF
            byte ch = client.buffer.peekByte(0);
            if (ch == (byte) 13 || ch == (byte) 10) {
                client.buffer.skip(1);
                continue;
            }

            int length = client.buffer.available();
            // Chunks are capped at 128 bytes, so 300 buffered bytes go out as packets of 128, 128
            // and 44.
            if (length >= 128) {
                length = 128;
            }
            byte[] buffer = new byte[length];
            if (client.buffer.readBytes(buffer, length) <= 0) {
                client.bufferDrained = true;
                return;
            }

            // 转成ascii编码
            byte[] packet = client.encodeAsciiPacket(length, buffer);

            // 把packet分发给dataListener
            if (client.dataListener != null) {
                client.dataListener.write(packet.length, packet);
            }
        }
        client.bufferDrained = true;
	}
}
