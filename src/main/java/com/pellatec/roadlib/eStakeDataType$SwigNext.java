package com.pellatec.roadlib;

/**
 * Next value handed out. Each enum constructor reads or resets it.
 */
class eStakeDataType$SwigNext {
  private eStakeDataType$SwigNext() {}
  static int next = 0;
}
