/*
 * Correction data formats; each takes the next counter value, so RTCM3 is 0 and NONE is 11.
 */
package com.bratania.device.config;

public enum CorrectionFormat {
    RTCM3, CMR,
    RTCM_RTK, RTCM_RTD,
    RTCA,
    NOVATELX, RTCM32, SBAS, ROX,
    sCMRx, CMRPlus, NONE;

    private final int code = CorrectionFormatCounter.nextOrdinal++;
}
