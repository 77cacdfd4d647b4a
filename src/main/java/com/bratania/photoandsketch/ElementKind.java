/*
 * Lists the kinds of element a sketch can hold: photo, text, polyline and arrow.
 */
package com.bratania.photoandsketch;

public enum ElementKind
{
	setPhoto,
	setText,
	setPolyline,
	setArrow,
}
