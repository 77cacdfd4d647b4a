/*
 * Plain record for one queued device command: the text sent, the reply expected, timing values, a
 * description and optional byte payloads.
 */
package com.bratania.device.data;

public class CommandEntry {
    
    public String command = "";
    public String response = "";
    public int timeout = 3;
    public int retryDelay = -1;
    public String description = "";
    
    public int type = 0;
    
    public byte[] data = null;
    public int dataLength = 0;
    
    public byte[] extraData = null;
    public int extraLength = 0;
}
