/*
 * Holds a single static int counter that starts at zero.
 */
package com.bratania.cube;

class EnumOrdinalCounter
{
  static int nextOrdinal = 0;
}
