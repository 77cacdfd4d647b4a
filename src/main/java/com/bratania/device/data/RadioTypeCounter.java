/*
 * Next value given to a RadioType constant declared without one.
 */
package com.bratania.device.data;

class RadioTypeCounter
{
	static int nextOrdinal = 0;
}
