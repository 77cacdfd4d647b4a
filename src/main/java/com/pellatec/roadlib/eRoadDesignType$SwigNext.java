package com.pellatec.roadlib;

/**
 * Counter for the constructors below. It starts at 0 and is overwritten whenever a constant is
 * given an explicit value.
 */
class eRoadDesignType$SwigNext {
  private eRoadDesignType$SwigNext() {}
  static int next = 0;
}
