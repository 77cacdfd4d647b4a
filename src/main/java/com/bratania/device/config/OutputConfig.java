package com.bratania.device.config;

/**
 * Output settings part of a DeviceConfig; no screen sets any yet.
 */
public class OutputConfig {
}
