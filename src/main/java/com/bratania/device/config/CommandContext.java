/*
 * Holds which GNSS constellations are enabled. The default constructor turns on GPS, GLONASS,
 * BeiDou and Galileo and leaves SBAS off. The copy constructor duplicates all five flags, so the
 * copy can be changed on its own.
 */
package com.bratania.device.config;

/**
 * Constellations the receiver tracks (DeviceConfig.logConfig), sent with the static, base and
 * rover set-ups.
 */
public class CommandContext {
  public boolean gpsEnabled;
  public boolean glonassEnabled;
  public boolean beidouEnabled;
  public boolean sbasEnabled;
  public boolean galileoEnabled;

  public CommandContext() {
    gpsEnabled = true;
    glonassEnabled = true;
    beidouEnabled = true;
    sbasEnabled = false;
    galileoEnabled = true;
  }

  public CommandContext(CommandContext src) {
    gpsEnabled = src.gpsEnabled;
    glonassEnabled = src.glonassEnabled;
    beidouEnabled = src.beidouEnabled;
    sbasEnabled = src.sbasEnabled;
    galileoEnabled = src.galileoEnabled;
  }
}
