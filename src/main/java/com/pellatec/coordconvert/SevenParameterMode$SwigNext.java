package com.pellatec.coordconvert;

class SevenParameterMode$SwigNext {
  private SevenParameterMode$SwigNext() {}

  /**
   * Holds the next code, since enum constructors cannot reach the enum's own static fields.
   */
  static int next = 0;
}
