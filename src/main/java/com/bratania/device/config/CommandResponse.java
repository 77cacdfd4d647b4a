/*
 * Carries a command's outcome; no constructor sets the fields, so they start at Java defaults.
 */
package com.bratania.device.config;

public class CommandResponse {
    public boolean success;
    public double value;
    public String text;
    public int responseCode;
    public String message;
  }
