/*
 * Outcome of parsing one CSV line; sResInternalError marks an unknown column type.
 */
package com.bratania.importExport.csv;

public enum ParseResult {
    sResEmptyRow,
    sResDataError,
    sResOk,
    sResInternalError;
}
