/*
 * Receives incoming bytes; only the first count bytes of buffer are valid.
 */
package com.bratania.device.demo;

public abstract class IoDataListener {

    public abstract void onData(int count,byte[] buffer);
}
