/*
 * Status codes that the Pregeo parse steps return; only pirOk lets the next step run.
 */
package com.bratania.importExport.Pregeo;

public enum ParseResult {
	pirOk,
	pirFileIsEmpty,
	pirInvalidFileFormat
}
