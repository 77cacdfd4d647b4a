/*
 * Counter that CorrectionSourceType constants increment in declaration order.
 */
package com.bratania.device.config;

class CorrectionSourceTypeCounter {
  static int nextOrdinal = 0;
}
