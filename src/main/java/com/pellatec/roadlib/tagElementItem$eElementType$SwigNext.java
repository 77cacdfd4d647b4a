package com.pellatec.roadlib;

/**
 * Counter for the implicit values of tagElementItem$eElementType.
 */
class tagElementItem$eElementType$SwigNext {
  private tagElementItem$eElementType$SwigNext() {}
  static int next = 0;
}
