package com.pellatec.coordconvert;

class FourParameterMode$SwigNext {
  private FourParameterMode$SwigNext() {}

  /**
   * Holds the next code, since enum constructors cannot reach the enum's own static fields.
   */
  static int next = 0;
}
