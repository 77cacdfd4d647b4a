package com.bratania.common.country;

/** How a screen uses the country list of OperatorManagerFactory.create. */
public class OperatorOptions {
	public boolean enableAdd;
	public boolean enableEdit;
	/** A country is chosen from the start: the holder gets the first one. */
	public boolean selectable;
	/** The list starts with an entry for all countries (code "*"). */
	public boolean selectableAll;
}
