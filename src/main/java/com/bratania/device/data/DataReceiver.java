/*
 * Wraps the inherited link in one shared receiver that sends one-letter control commands and turns
 * incoming packets into float values. The constructor installs a ReceiverCallback for open and
 * close events and a ValueDataCallback, whose onData decodes the first four bytes with readFloat,
 * posts the value and then passes it to the registered ValueListener. Which start command is sent
 * depends on the inherited outputMode and rcdMode flags, which select between the single bytes 'o'
 * or 't' and the four-byte rcd0 sequence.
 */
package com.bratania.device.data;

import android.content.Context;

import com.bratania.device.demo.ConnectStateListener;
import com.bratania.device.demo.IoDataListener;
import com.bratania.device.link.ReceiverBase;

public class DataReceiver extends ReceiverBase
{
	
    private static DataReceiver instance = null;
    
    private boolean running = false;
    
    //--------------------------------------------------------------------------
    // Init
    
	public DataReceiver(Context context) {
	    super(context);
	    
		// create state callback
		state_callback = new ReceiverCallback(this);
		setListener(state_callback);

		// create data callback
		data_callback = new ValueDataCallback(this);
		setDataListener(data_callback);
	}
	
	/**
	 * Creates the shared instance only on the first call with a non-null context; later contexts
	 * are ignored, and a call with null before any instance exists returns null. Objects made with
	 * the public constructor are not stored here.
	 */
	public static DataReceiver getInstance(Context context) {
	    if (instance == null && context != null)
	        instance = new DataReceiver(context);	    
		return instance;
	}

    //--------------------------------------------------------------------------

	public boolean sendChar(char c) {
		return write(1, new byte[]{(byte)c});
	}
	
	/**
	 * Each char is narrowed to its low byte, so only characters below 256 are sent unchanged.
	 */
	public boolean sendChars(char[] str) {
		int len = str.length;
	    byte[] buffer = new byte[len];
	    for (int i=0; i<len; i++)
	    	buffer[i] = (byte)str[i];
		return write(len, buffer);
	}
	
    public boolean startOutput()  {
        if (outputMode) {
            return sendChar('o');
        } else if (rcdMode) {
            return sendChars(new char[] {'r','c','d','0'});
        }
        
        return false;
    }
	
	public boolean sendGo() {
	    return sendChar('g');
	}
	
	public boolean sendPause() {
	    return sendChar('p');
	}
	
    //--------------------------------------------------------------------------
    // Execution control
	
    public boolean isRunning() {
        return running;
    }

    /**
     * In rcd mode running stays false even when rcd0 is sent; with neither mode set nothing is
     * sent and false is returned.
     */
    public boolean start() {

        if (outputMode) {
            running = sendChar('t');
            return running;
        } else if (rcdMode) {
            running = false;
            return startOutput();
        }

        return false;
    }
    
    public boolean stop() {
        // Cleared before the write, so isRunning reports false even if sending 's' fails.
        running = false;
        boolean result = sendChar('s');
        return result;
    }

    //--------------------------------------------------------------------------    
	// Utility
	
	// reads a little-endian 32-bit float starting at the given offset
	public static float readFloat(byte[] buffer, int start)
	{
	    // After shifting, each byte is masked to drop the sign extension of Java's signed byte.
	    // For the bytes 00 00 80 3F this builds 0x3F800000, which reads as 1.0f. At least four
	    // bytes from start must exist.
	    long result = 0;
	    int value = 0;

	    value = buffer[start+0];
	    result = value & 0xFF;
	    
	    value = buffer[start+1];
	    result |= ((long)value << 8) & 0xFFFF;
	    
	    value = buffer[start+2];
	    result |= ((long)value << 16) & 0xFFFFFF;
	    
	    value = buffer[start+3];
	    result |= ((long)value << 24);
	    
	    float f = Float.intBitsToFloat((int)result);
	    
	    return f;
	}
	
    //--------------------------------------------------------------------------
	// callbacks
	
    protected ConnectStateListener state_callback;
    protected IoDataListener data_callback;	
	
    ValueListener value_listener = null;
    
    //--------------------------------------------------------------------------
    
    public void setValueListener(ValueListener listener) {
        value_listener = listener;
    }
}
