/*
 * A common base for the transports. It holds the state and data listeners that subclasses call,
 * and declares the configure, open, write and close operations each one implements. writeText
 * encodes a string as US-ASCII and, when the text looks like space-separated hex pairs, decodes
 * those into bytes before sending them through write.
 */
package com.bratania.device.demo;

import com.bratania.device.data.ConnectionType;

import java.io.UnsupportedEncodingException;

/**
 *  
 *  <p>设备访问抽象
 */
public abstract class DeviceBase {

    /**
     * Subclasses read these directly from their own threads and callbacks; either may be null.
     */
    protected ConnectStateListener listener = null;
    protected IoDataListener dataListener = null;

    public void setListener(ConnectStateListener listener){
        this.listener = listener;
    }
    public void setDataListener(IoDataListener dataListener){
        this.dataListener = dataListener;
    }

    public abstract ConnectionType getType();

    public boolean writeText(String data) {
        byte[] buffer = null;
        try {
            buffer = data.getBytes("US-ASCII");
            buffer = decodeHex(buffer);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null from decodeHex returns false without writing anything.
        if (buffer == null)
            return false;
        return write(buffer.length, buffer);
    }
    // 如果数据是16进制字符串格式，则转换为byte[]返回
    public byte[] decodeHex(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        int length = buffer.length;
        // Hex form is detected only by spaces at offsets 2, 5 and 8 in at least 10 bytes, as in
        // "01 02 03 04". Anything else is sent as plain text.
        if (length<10||buffer[2] != ' ' || buffer[5] != ' ' || buffer[8] != ' '){
        	return buffer;
        }
        // Trailing newline, carriage return and space bytes are trimmed, for example "01 02 03
        // 04\r\n" goes from 13 to 11 bytes.
        while(length>=8){
        	if(buffer[length-1]=='\n'){
        		length-=1;
        	}else
				if(buffer[length-1]=='\r'){
					length-=1;
				}else
					if(buffer[length-1]==' '){
						length-=1;
					}else
						break;
        }
        if(length<8){
        	return null;
        }
        String data = new String(buffer, 0, length);
        // 拆分
        String[] list = data.split(" ");
        buffer = new byte[list.length];
        // Each token must be exactly two hex digits, so "01 0a ff 7e" yields 0x01, 0x0A, 0xFF,
        // 0x7E. A double space makes an empty token, and the whole decode then returns null.
        for (int i = 0; i < buffer.length; ++i) {
            if (list[i].length() != 2) {
                return null;
            }
            try {
                buffer[i] = (byte) Integer.parseInt(list[i], 16);
            } catch (Exception e) {
                return null;
            }
        }
        return buffer;
    }

    // 写数据到连接，返回true表示有效，false为链路已断开
    public abstract boolean write(int count, byte[] data);

    // 参数字符串设定
    public abstract boolean configure(String parameters);

    // 建立连接
    public abstract void open();

    // 强制关闭连接
    public abstract void close();

    /**
     * Subclasses may override this; InternalGpsConnector returns null.
     */
    public DeviceBase self(){
    	return this;
    }
}
