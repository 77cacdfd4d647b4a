package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stand-in for the native road library (libroadlib, absent): the list of tagNodeNE it fills.
 */
public class VectorNodeNE {
  private final ArrayList<tagNodeNE> items = new ArrayList<tagNodeNE>();

  public int size() { return items.size(); }
  public tagNodeNE get(int i) { return items.get(i); }
  public void add(tagNodeNE x) { items.add(x); }
  public void clear() { items.clear(); }
}
