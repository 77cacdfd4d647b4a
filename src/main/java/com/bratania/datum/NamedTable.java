/*
 * Record exposing a handler, a ready flag and names read and written by column index.
 */
package com.bratania.datum;

public interface NamedTable extends Record {
    CoordSystemId getHandler();

    boolean isReady();

    String nameAt(int col);

    void setNameAt(int col, String value);
}
