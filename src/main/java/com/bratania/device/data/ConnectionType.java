/*
 * Connection kinds numbered 0 to 7 in declaration order through ConnectionTypeCounter.
 */
package com.bratania.device.data;

public enum ConnectionType
{
	BLUETOOTH(0),
	WIFI,
	INTERNALGPS,	
	NETWORK,
	DEMO,
	COM,
	LAICA,
	UNKNOWN;
	
	private final int code;
	
	private ConnectionType()
	{
		this.code = ConnectionTypeCounter.nextCode++;
	}
	
    private ConnectionType(int c)
	{
		this.code = c;
		ConnectionTypeCounter.nextCode = c+1;
	}
    public int getCode()
	{
		return code;
	}
    /**
     * Indexes directly when the code matches that slot, else searches all constants. Codes such as
     * -1 or 99 map to UNKNOWN.
     */
    public static ConnectionType fromCode(int code)
	{
    	ConnectionType[] values = ConnectionType.class.getEnumConstants();
    	if(code < values.length && code >= 0 && values[code].code == code)
    		return values[code];
    	
    	for(ConnectionType value:values)
    	{
    		if(value.code == code)
    		{
    			return value;
    		}
    	}
    	
		return ConnectionType.UNKNOWN;
	}
}
