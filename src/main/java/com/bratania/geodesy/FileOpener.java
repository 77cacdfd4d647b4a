package com.bratania.geodesy;

import java.io.RandomAccessFile;

/**
 * Opens grid files by name in the given access mode.
 */
public interface FileOpener {
    /**
     * Callers pass mode "r"; GridInterpolator.interpolate treats a null return as failure.
     */
    RandomAccessFile open(String path, String mode);
}
