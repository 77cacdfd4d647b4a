package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stand-in for the native road library (libroadlib, absent): the list of tagNodeText it fills.
 */
public class VectorNodeText {
  private final ArrayList<tagNodeText> items = new ArrayList<tagNodeText>();

  public int size() { return items.size(); }
  public tagNodeText get(int i) { return items.get(i); }
  public void add(tagNodeText x) { items.add(x); }
  public void clear() { items.clear(); }
}
