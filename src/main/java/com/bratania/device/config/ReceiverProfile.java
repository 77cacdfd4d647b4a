/*
 * Receiver profiles; each constant takes the next counter code, so Low is 0 and FOIF_2500 is 10.
 */
package com.bratania.device.config;

public enum ReceiverProfile {
  Low,
  Medium,
  High,
  Hemisphere_100,
  Hemisphere_200,
  Hemisphere_500,
  Hemisphere_1000,
  FOIF_625,
  FOIF_1250,
  FOIF_2000,
  FOIF_2500;

  private final int code = ReceiverProfileCounter.nextOrdinal++;
}
