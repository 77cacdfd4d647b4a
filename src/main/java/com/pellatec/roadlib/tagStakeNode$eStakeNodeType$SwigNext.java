package com.pellatec.roadlib;

/**
 * Running counter used while the node type constants are built.
 */
class tagStakeNode$eStakeNodeType$SwigNext {
  private tagStakeNode$eStakeNodeType$SwigNext() {}
  static int next = 0;
}
