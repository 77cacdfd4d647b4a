/*
 * Pairs an int code with a message; EventPoster.postCodeMessage builds one per call and posts it.
 */
package com.bratania.device.event;

public class CodeMessageEvent {
	int code = -1;
    String message = "";
    
    public CodeMessageEvent(int code, String message) {
    	this.code = code;
		this.message = message;
	}
    
    public int getCode() {
    	return code;
    }
    
    public String getMessage() {
        return message;
    }
}
