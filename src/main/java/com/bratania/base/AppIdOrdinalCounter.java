/*
 * Next id for AppId constants declared without an explicit one.
 */
package com.bratania.base;

class AppIdOrdinalCounter {
	static int nextOrdinal;
}
