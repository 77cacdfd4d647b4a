package com.bratania.cube.entity;

import android.graphics.Color;

public final class ColorPalette {

    static short defaultIndex = 7;

    // Palette entries packed as 0xBBGGRR
    public static final int[] palette = {};

    static int defaultColor = palette[defaultIndex];

    /**
     * @param color The color to match
     * @return
     */
    public static final short toIndex(int color) {
        short R = (short) Color.red(color);
        short G = (short) Color.green(color);
        short B = (short) Color.blue(color);

        return nearestIndex(R, G, B);
    }

    /**
     * @param R red component of the color to match
     * @param G green component of the color to match
     * @param B blue component of the color to match
     * @return
     */
    public static final short nearestIndex(short R, short G, short B) {
        int color = Color.rgb(R, G, B);

        if (color == defaultColor) {
            return defaultIndex;
        }

        if ((color == 0xFFFFFF) || (color == 0)) {
            return 7;
        }

        short result = 7;
        int i;
        int max_i = palette.length - 1;
        int r, g, b;
        double h, minh = Math.pow(256, 2) * 3;

        for (i = 1; i < max_i; i += 3) {
            color = palette[i];
            r = R;
            g = G;
            b = B;
            h = ((r * r) + (g * g) + (b * b));

            if (h < minh) {
                if (h == 0) {
                    return (short) i;
                }

                result = (short) i;
                minh = h;
            }
        }

        return result;
    }

    /**
     * @param index Index into the palette
     * @return 32bit ARGB color
     */
    public static int indexToColor(int index) {
        if ((index < 1) || (index >= (palette.length - 1))) {
            return Color.RED;
        }

        int color = palette[index];
        return Color.argb(255, (color & 255), (color & 65280) >> 8, (color & 16711680) >> 16);
    }

}
