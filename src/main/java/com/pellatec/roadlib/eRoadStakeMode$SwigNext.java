package com.pellatec.roadlib;

/**
 * Shared counter, because enum constructors cannot use this enum's own statics.
 */
class eRoadStakeMode$SwigNext {
  private eRoadStakeMode$SwigNext() {}
  static int next = 0;
}
