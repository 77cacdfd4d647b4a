package com.pellatec.coordconvert;

class CoordinateSystem_NiHeType$SwigNext {
  private CoordinateSystem_NiHeType$SwigNext() {}

  /**
   * Enum constructors cannot read the enum's own static fields, so the counter lives here.
   */
  static int next = 0;
}
