/*
 * Hemisphere values, with a separate NotValid entry besides South and North.
 */
package com.bratania.datum;

public enum Hemisphere {
	rs_hem_NotValid,
	rs_hem_South,
	rs_hem_North
}
