package com.pellatec.roadlib;

/**
 * Holds the running counter, because enum constructors cannot read their enum's own static fields.
 */
class eMakeType$SwigNext {
  private eMakeType$SwigNext() {}
  static int next = 0;
}
