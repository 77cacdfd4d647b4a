package com.bratania.device.data;

/**
 * Receiver state of the FOIF A30 (type 7). Its replies to the text queries are read as the GEO
 * ones are.
 */
class FoifReceiverState extends DefaultReceiverState
{
	@Override
	public int getType()
	{
		return 7;
	}
}
