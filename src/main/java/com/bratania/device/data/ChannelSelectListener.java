package com.bratania.device.data;

/**
 * Receiver state of the South receivers (SIC and hex protocols, type 2). Their replies to the
 * text queries are read as the GEO ones are.
 */
class ChannelSelectListener extends DefaultReceiverState
{
	@Override
	public int getType()
	{
		return 2;
	}
}
