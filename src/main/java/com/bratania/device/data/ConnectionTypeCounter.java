/*
 * Next code given to a ConnectionType constant declared without one.
 */
package com.bratania.device.data;

class ConnectionTypeCounter
{
	static int nextCode = 0;
}
