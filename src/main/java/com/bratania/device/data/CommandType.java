/*
 * Receiver command families whose codes come from CommandTypeCounter, so TYPE_COMMAND_GEO is 0 and
 * each later constant is one higher.
 */
package com.bratania.device.data;

public enum CommandType {
	 TYPE_COMMAND_GEO(0),
	 TYPE_COMMAND_GEO_M5,
	 TYPE_COMMAND_SOUTH_SIC,
	 TYPE_COMMAND_SOUTH_HEX,
	 TYPE_COMMAND_Sokkia,
	 TYPE_COMMAND_FOIF,
	 UNKNOWN;		
	private final int code;
	private CommandType()
	{
		this.code = CommandTypeCounter.nextCode++;
	}
	private CommandType( final int c) {
		this.code = c;
		CommandTypeCounter.nextCode = c + 1;
	}
}
