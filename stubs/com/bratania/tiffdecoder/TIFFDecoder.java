/*
 * Stand-in for the native TIFF decoder library (com.bratania.tiffdecoder, JNI). Only the members
 * BitmapFileLoader calls: the file is read with javax.imageio (whose TIFF reader is part of the JDK)
 * and its pixels handed out as ARGB ints. Like the native library, it holds one open image.
 */
package com.bratania.tiffdecoder;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class TIFFDecoder {
    private static BufferedImage image;

    /** 0 when the file was read, -1 otherwise. */
    public static int nativeTiffOpen(String path) {
        try {
            image = ImageIO.read(new File(path));
        } catch (Exception e) {
            image = null;
        }
        return image == null ? -1 : 0;
    }

    public static int nativeTiffGetWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public static int nativeTiffGetHeight() {
        return image == null ? 0 : image.getHeight();
    }

    public static int[] nativeTiffGetBytes() {
        if (image == null)
            return null;
        int w = image.getWidth(), h = image.getHeight();
        return image.getRGB(0, 0, w, h, null, 0, w);
    }

    public static void nativeTiffClose() {
        image = null;
    }
}
