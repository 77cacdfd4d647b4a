/*
 * Correction source kinds; the constants take sequential counter codes, with GSM at 0.
 */
package com.bratania.device.config;

public enum CorrectionSourceType {
    GSM, PPP, Ntrip, Custom, ZHD, Huace, Dual, TCPServer;
    private final int code = CorrectionSourceTypeCounter.nextOrdinal++;
}
