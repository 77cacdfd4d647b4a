package com.bratania.device.data;

/**
 * Commands of the South receivers that take their corrections in framed binary packets: the same
 * SIC command set, under its own command type.
 */
class SouthHexCommands extends SouthSicCommands
{
	@Override
	public CommandType getCommandType()
	{
		return CommandType.TYPE_COMMAND_SOUTH_HEX;
	}
}
