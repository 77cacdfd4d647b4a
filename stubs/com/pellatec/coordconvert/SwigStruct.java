package com.pellatec.coordconvert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the native library's plain structs: value copy and XML attributes over the fields
 * that this package declares (subclasses of the app add none).
 */
abstract class SwigStruct {

  private List<Field> fields() {
    List<Field> res = new ArrayList<Field>();
    for (Class<?> c = getClass(); c != null && c != SwigStruct.class; c = c.getSuperclass()) {
      if (!c.getName().startsWith("com.pellatec.coordconvert.")) continue;
      for (Field f : c.getDeclaredFields()) {
        int m = f.getModifiers();
        if (Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
        f.setAccessible(true);
        res.add(f);
      }
    }
    return res;
  }

  /** Copies the values of o into this object; a null source leaves this one as it is. */
  void copyFrom(SwigStruct o) {
    if (o == null || o == this) return;
    try {
      for (Field f : fields()) f.set(this, f.get(o));
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  void writeXml(Element e) {
    try {
      for (Field f : fields()) {
        Object v = f.get(this);
        e.setAttribute(f.getName(), v == null ? "" : String.valueOf(v));
      }
    } catch (IllegalAccessException ex) {
      throw new IllegalStateException(ex);
    }
  }

  void readXml(Element e) {
    try {
      for (Field f : fields()) {
        if (!e.hasAttribute(f.getName())) continue;
        String v = e.getAttribute(f.getName());
        Class<?> t = f.getType();
        if (t == double.class) f.setDouble(this, Double.parseDouble(v));
        else if (t == int.class) f.setInt(this, Integer.parseInt(v));
        else if (t == boolean.class) f.setBoolean(this, Boolean.parseBoolean(v));
        else if (t == String.class) f.set(this, v);
      }
    } catch (IllegalAccessException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
