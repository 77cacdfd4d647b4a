/*
 * Outcome of CsvLoader.loadFile: success, I/O failure, bad data or listener abort.
 */
package com.bratania.importExport.csv;

public enum LoadResult {
    loadCSVOk,
    loadCSVIOError,
    loadCSVDataError,
    loadCSVAborted;
}
