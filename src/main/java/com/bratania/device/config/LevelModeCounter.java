/*
 * Next code for LevelMode; None's constructor sets it to 1 first.
 */
package com.bratania.device.config;

class LevelModeCounter {
  static int nextOrdinal = 0;
}
