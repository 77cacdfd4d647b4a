/*
 * Entity subclass of kind 4 with a fixed shape: it accepts only mode 0 and needs exactly three
 * vertices.
 */
package com.bratania.cube.entity;

import com.bratania.base.StringFormatter;

import java.util.Locale;

public class ArcEntity extends Entity {

	public ArcEntity(CadDocument cd) {
		super(cd);
	}

	@Override
	public String getDefaultName() {
		return StringFormatter.formatLocale(Locale.ENGLISH, "AR%d", Integer.valueOf(entityId));
	}

	@Override
	public int getKind() {
		return 4;
	}

	@Override
	public boolean acceptsMode(int mode) {
		// Rejects every mode except 0. Because getMode returns 0 unconditionally, the mode of this
		// entity never changes.
		return mode == 0;
	}

	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public int getMinVertices() {
		return 3;
	}

	@Override
	public int getMaxVertices() {
		return 3;
	}
}
