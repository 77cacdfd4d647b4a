/*
 * Holds a counter that FormatType's constructor sets to each constant's value plus one.
 */
package com.bratania.project.dataexport;

class FormatTypeState {

	static int nextFormatValue;

}
