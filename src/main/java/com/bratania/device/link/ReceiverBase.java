package com.bratania.device.link;

import android.content.Context;

import com.bratania.device.demo.BleLaicaTransport;

/**
 * Laser distance meter link over Bluetooth LE (BleLaicaTransport), with the command set the
 * meter answers to: outputMode for meters driven by single-letter commands ('o', 't', 'g', 'p',
 * 's'), rcdMode for those started with "rcd0".
 */
public class ReceiverBase extends BleLaicaTransport
{
	protected boolean outputMode = true;
	protected boolean rcdMode = false;

	public ReceiverBase(Context context)
	{
		super(context);
	}
}
