/*
 * Skips the 128-byte header of the comune asset; skipHeader returns false when fewer bytes are
 * skipped, and then no records load.
 */
package com.bratania.importExport.Pregeo;

import java.io.IOException;
import java.io.InputStream;

class HeaderSkipper {
    final ComuneDatabase database;
    final int headerSize;

    public HeaderSkipper(ComuneDatabase comuneDatabase) {
        this.database = comuneDatabase;
        this.headerSize = 128;
    }

    public boolean skipHeader(InputStream inputStream) throws IOException {
        return inputStream.skip(128L) == 128L;
    }
}
