/*
 * Next code given to a CommandType constant declared without one.
 */
package com.bratania.device.data;

	class CommandTypeCounter {
		static int nextCode = 0;
	}
