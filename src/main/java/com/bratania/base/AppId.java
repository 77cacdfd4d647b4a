/*
 * Enumerates the application variants, each holding an integer id and mapped by switch statements
 * to a platform name, a file-name suffix, a path suffix and a main-app flag. Ids follow
 * declaration order: a constant with an explicit id resets the counter in AppIdOrdinalCounter, and
 * each constant after it takes the next value.
 */
package com.bratania.base;

public
enum AppId {

    APP_ID_UNKNOWN( 	 -1 				),

    APP_ID_GEO( 		  0 				),
    APP_ID_SURPAD,
    APP_ID_ESURVEY,
    APP_ID_BRATANIA,
    APP_ID_HEMISPHERE,
    APP_ID_FIOFPAD,
    APP_ID_PENTAX,
    APP_ID_ESURVEY_ZT,
    APP_ID_SURPAD_GinTac,
    APP_ID_SURPAD_acnovo,
    APP_ID_SURPAD_SOUTH,
    APP_ID_SURPAD_Kolida;

    private final int appId;

    /**
     * Takes the next counter value, so APP_ID_SURPAD gets 1 after APP_ID_GEO's 0, and
     * APP_ID_SURPAD_Kolida ends at 11; the counter lives in another class because enum
     * constructors may not read the enum's own static fields.
     */
    AppId() {
        appId =  AppIdOrdinalCounter.nextOrdinal++;
    }

    /**
     * Fixes the id and makes the counter continue from it: APP_ID_UNKNOWN's -1 sets it to 0, then
     * APP_ID_GEO's 0 sets it to 1.
     */
    AppId( int index) {
        appId = index;
        AppIdOrdinalCounter.nextOrdinal = index+1;
    }

	public String getPlatformName() {
		switch (this) {
			case APP_ID_GEO:
				return "Android_Surpad_Geo";
			case APP_ID_SURPAD:
				return "Android_Surpad";
			case APP_ID_SURPAD_acnovo:
				return "Android_Surpad_Acnovo";
			case APP_ID_SURPAD_GinTac:
				return "Android_Surpad_Gintac";
			case APP_ID_ESURVEY:
				return "Android_eSurvey";
			case APP_ID_BRATANIA:
				return "Android_Bratania";
			case APP_ID_HEMISPHERE:
				return "Android_Hemisphere";
            case APP_ID_FIOFPAD:
                return "Android_FiofPad";
            case APP_ID_PENTAX:
                return "Android_Pentax";
			case APP_ID_ESURVEY_ZT:
				return "Android_eSurvey_ZT";
			case APP_ID_SURPAD_SOUTH:
				return "Android_Surpad_SOUTH";
			case APP_ID_SURPAD_Kolida:
				return "Android_Surpad_Kolida";
			default:
				return "Android_unknown";
		}
	}

	public String getSuffix() {
		switch (this) {
			case APP_ID_SURPAD:
				return "";
			case APP_ID_ESURVEY:
			case APP_ID_ESURVEY_ZT:
				return "eSurvey";
			case APP_ID_FIOFPAD:
				return "";
			default:
				return "Cube";
		}
	}

	public boolean isMainApp() {

		switch (this) {
			case APP_ID_GEO:
			case APP_ID_SURPAD:
			case APP_ID_ESURVEY:
			case APP_ID_BRATANIA:
			case APP_ID_SURPAD_SOUTH:
            case APP_ID_SURPAD_Kolida:
				return true;
			default:
				return false;
		}
	}

    /**
     * Unlike getSuffix, APP_ID_FIOFPAD falls to the default here and gets /BrataniaCube.
     */
    public String getPathSuffix() {

        switch (this) {
            case APP_ID_SURPAD:
                return "";
            case APP_ID_ESURVEY:
            case APP_ID_ESURVEY_ZT:
				return "/eSurvey";
            default:
				return "/BrataniaCube";
        }
    }
		
}
