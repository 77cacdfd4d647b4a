package com.pellatec.roadlib;

/**
 * Counter for implicit values, kept outside the enum for initialisation reasons.
 */
class eStakeErrorType$SwigNext {
  private eStakeErrorType$SwigNext() {}
  static int next = 0;
}
