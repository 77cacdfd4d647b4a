/*
 * Outcome codes of an export: success, an I/O or internal failure, or missing GNSS bases or
 * points.
 */
package com.bratania.importExport.Pregeo;

public enum PregeoResult {
    perOk,
    perIOError,
    perInternalError,
    perNoGNSSBases,
    perNoGNSSPoints
}
