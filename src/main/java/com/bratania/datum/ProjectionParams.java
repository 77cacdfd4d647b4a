package com.bratania.datum;

/**
 * Parameter set whose copy uses Object.clone, a shallow field-by-field copy.
 */
public class ProjectionParams implements Cloneable {
	public ProjectionParams copy() {
		try {
			return (ProjectionParams) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
