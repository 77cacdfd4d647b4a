/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

import java.util.ArrayList;

public class VectorGnssSateInfo extends ArrayList<GnssSateInfo> {
}
