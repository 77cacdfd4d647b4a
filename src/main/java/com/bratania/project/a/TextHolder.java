/*
 * Holds one package-visible string and exposes it through a read-only getter.
 */
package com.bratania.project.a;

public class TextHolder {
	/**
	 * Starts as null until code in this package assigns it.
	 */
	String text;
	public String getText() {
		return text;
	}
}
