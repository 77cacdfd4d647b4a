/*
 * Conversion directions accepted by CoordinateTransformer.transform, each with an integer code.
 */
package com.bratania.coordinate;

public enum TransformMode {
    modeUndefined(-1),
    modeETRS89ToRDAndNAP(0),
    modeRDAndNAPToETRS89(1);

    int code = -1;

    TransformMode(int code) {
        this.code = code;
    }
}
