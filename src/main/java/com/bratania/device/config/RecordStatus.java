package com.bratania.device.config;

/** The receiver's raw data recording state (DEVICE.RECORD.STATUS): its code and text as read. */
public class RecordStatus {
  public int statusCode = 0;
  public String statusText = "";
}
