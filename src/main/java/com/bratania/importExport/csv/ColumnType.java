/*
 * How a CSV field is converted, or dtSkip to ignore it.
 */
package com.bratania.importExport.csv;

public enum ColumnType {
    dtSkip,
    dtFloat,
    dtInteger,
    dtString;
}
