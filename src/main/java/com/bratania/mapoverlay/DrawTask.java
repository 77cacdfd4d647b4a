/*
 * Deferred drawing step: subclasses put their work in the argument-less execute.
 */
package com.bratania.mapoverlay;

public abstract class DrawTask {
	public abstract void execute();
}
