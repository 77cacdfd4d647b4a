/*
 * Lists the conversion directions that CoordinateConverter.convert switches on; modeUndefined,
 * tagged -1, makes convert return false.
 */
package com.bratania.geodesy;

public enum ConversionMode {
    modeUndefined(-1),
    modeETRS89ToStereo1970AndMareaBeagra1975(0),
    modeStereo1970AndMareaNeagraToETRS89(1),
    modeETRS89ToStereo1930AndMereaNeagra1975(2),
    modeStereo1930AndMareaNeagra1975ToETRS89(3);

    int code;

    ConversionMode(int code) {
        this.code = -1;
        this.code = code;
    }
}
