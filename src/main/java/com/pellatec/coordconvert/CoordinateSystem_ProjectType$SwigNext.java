package com.pellatec.coordconvert;

class CoordinateSystem_ProjectType$SwigNext {
  private CoordinateSystem_ProjectType$SwigNext() {}

  /**
   * Starts at 0. It sits outside the enum because enum constructors cannot read the enum's
   * statics.
   */
  static int next = 0;
}
