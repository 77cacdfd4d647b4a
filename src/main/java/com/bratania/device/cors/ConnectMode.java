/*
 * Numbers the CORS connection modes and maps stored integer codes back to them.
 */
package com.bratania.device.cors;

public enum ConnectMode {
	CORS_CONNECT_MODE_TCP(0),
	CORS_CONNECT_MODE_NTRIP,
	CORS_CONNECT_MODE_ZHD,
	CORS_CONNECT_MODE_HUACE;
    private final int code;

    /**
     * A constant without an explicit code takes the next counter value, so TCP is 0 and NTRIP, ZHD
     * and HUACE get 1, 2 and 3 in declaration order.
     */
    ConnectMode()   {
        this.code = OrdinalCounter.nextOrdinal++;
    }

    ConnectMode(int code)   {
        this.code = code;
        OrdinalCounter.nextOrdinal = code+1;
    }

    public int getCode()    {
        return this.code;
    }

    /**
     * Tries the constant at index code first, then scans all of them; an unknown code such as 7 or
     * -1 falls back to NTRIP.
     */
    public static ConnectMode fromCode(int code)    {
        ConnectMode[] enums = ConnectMode.class.getEnumConstants();
        if(code < enums.length && code >= 0 && enums[code].code == code)
            return enums[code];
        for(ConnectMode e : enums)
            if(e.code == code)
                return e;
        return ConnectMode.CORS_CONNECT_MODE_NTRIP;
    }

}
