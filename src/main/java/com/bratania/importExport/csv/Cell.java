/*
 * Holds one parsed CSV field: its conversion type, the index copied from its Column, a null flag
 * and the boxed value. The getters fall back to 0 or "" when the cell is null.
 */
package com.bratania.importExport.csv;

public class Cell {

    public ColumnType type;
    public int index;
    public boolean isNull;
    public Object value;
    final CsvLoader owner;

    public Cell(CsvLoader _owner) {
        owner = _owner;
    }

    public void setDouble(double d) {
        type = ColumnType.dtFloat;
        value = new Double(d);
    }

    public double getDouble() {
        if (isNull || value == null) {
            return 0;
        } else {
            return (Double) value;
        }
    }

    public void setInt(int n) {
        type = ColumnType.dtInteger;
        value = new Integer(n);
    }

    public void setString(String s) {
        type = ColumnType.dtString;
        value = new String(s);
    }

    public String getString() {
        if (isNull || value == null) {
            return "";
        } else {
            return (String) value;
        }
    }

    /**
     * setNull leaves type alone, and the setters never clear isNull. So parseLine's typed default
     * after setNull gives a null cell that still holds 0 or "".
     */
    public void setNull() {
        isNull = true;
        value = null;
    }
}
