/*
 * Describes one CSV field to read; defaults are skipped type and index -1.
 */
package com.bratania.importExport.csv;

public class Column {

    public ColumnType type;
    public int index;
    public boolean hasValue;
    final CsvLoader owner;

    public Column(CsvLoader _owner) {
        owner = _owner;
        type = ColumnType.dtSkip;
        index = -1;
        hasValue = false;
    }
}
