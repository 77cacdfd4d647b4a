package com.bratania.cube.entity;

public final class ModeValidator {
    public static final boolean isValidMode(int mode) {
        // Accepts the six modes -1 through 4, inclusive at both ends.
        return (mode >= -1) && (mode <= 4);
    }
}
