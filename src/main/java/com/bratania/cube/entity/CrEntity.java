/*
 * Entity subclass of kind 3 whose mode is stored and can be switched. It starts in mode 1; mode 0
 * needs exactly two vertices and any other mode exactly three.
 */
package com.bratania.cube.entity;

import com.bratania.base.StringFormatter;

import java.util.Locale;

public class CrEntity extends Entity {

	private int mode;

	public CrEntity(CadDocument cd) {
		super(cd);
		mode = 1;
	}

	@Override
	public int getMode() {
		return mode;
	}
	
	@Override
	public boolean acceptsMode(int newMode) {
		// Accepts any value. Only a real change marks the document modified, so passing the
		// current mode again does nothing.
		if (mode != newMode) {
			mode = newMode;
			markChanged();
		}

		return true;
	}

	@Override
	public int getMinVertices() {
		// Example: after acceptsMode(0) both limits are 2; after acceptsMode(1) or acceptsMode(7)
		// they are 3.
		return (mode == 0) ? 2 : 3;
	}

	@Override
	public int getMaxVertices() {
		return (mode == 0) ? 2 : 3;
	}

	@Override
	public String getDefaultName() {
		return StringFormatter.formatLocale(Locale.ENGLISH, "CR%d", Integer.valueOf(entityId));
	}

	@Override
	public int getKind() {
		return 3;
	}

}
