/*
 * Counter that ConnectionType constants read and increment in declaration order.
 */
package com.bratania.device.config;

class ConnectionTypeCounter {
  static int nextOrdinal = 0;
}
