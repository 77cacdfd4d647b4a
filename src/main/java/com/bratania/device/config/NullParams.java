package com.bratania.device.config;

/**
 * Parameters of GnssCommandBuilder.buildNullCommands, which adds no command.
 */
public class NullParams {
}
