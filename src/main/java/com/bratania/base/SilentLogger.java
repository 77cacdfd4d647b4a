package com.bratania.base;

/**
 * Logging hook that currently discards every message.
 */
public final class SilentLogger {
	
	/**
	 * Arguments are still built by callers, but nothing is written.
	 */
	public static final void log(String log) {
	}
}
