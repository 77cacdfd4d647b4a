package com.pellatec.coordconvert;

class CoordinateSystem_SevenCalType$SwigNext {
  private CoordinateSystem_SevenCalType$SwigNext() {}

  /**
   * Holds the next code, since enum constructors cannot reach the enum's own static fields.
   */
  static int next = 0;
}
