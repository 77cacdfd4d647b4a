/*
 * Defines three named connection outcomes: SUCCESS, FAIL and STATE.
 */
package com.bratania.device.demo;

public enum ConnectState{
	SUCCESS, FAIL, STATE
}
