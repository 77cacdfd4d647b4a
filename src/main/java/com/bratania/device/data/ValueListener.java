/*
 * Callback that receives each float decoded from incoming data by ValueDataCallback.
 */
package com.bratania.device.data;

public abstract class ValueListener {
	public abstract void onValue(float value);
}
