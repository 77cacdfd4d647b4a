package com.pellatec.roadlib;

/**
 * Running counter, because enum constructors cannot touch the enum's own statics.
 */
class eVtcSectionCalcMode$SwigNext {
  private eVtcSectionCalcMode$SwigNext() {}
  static int next = 0;
}
