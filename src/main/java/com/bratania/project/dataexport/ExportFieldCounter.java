package com.bratania.project.dataexport;

// Running counter that gives ExportField constants their sequential codes
class ExportFieldCounter 
{

	/**
	 * Kept outside the enum because enum constructors cannot read the enum's own non-constant
	 * static fields.
	 */
	static int nextOrdinal;
	
}
