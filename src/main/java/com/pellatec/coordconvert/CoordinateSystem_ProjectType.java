/*
 * Maps projection types to int codes and back. Three constants take their codes from
 * coordconvertlibJNI getters while the class initializes. Every other constant takes the code one
 * above the constant before it, through the counter in SwigNext. Codes therefore run in ascending
 * runs whose starts come from those getters, and swigToEnum converts a code back to its constant.
 */
package com.pellatec.coordconvert;

public enum CoordinateSystem_ProjectType {
  /**
   * Declaration order matters: moving a constant that has no argument changes its code, because it
   * takes whatever the counter holds after the previous constant.
   */
  ProjectType_NULL(coordconvertlibJNI.ProjectType_NULL_get()),
  ProjectType_GAUSS(coordconvertlibJNI.ProjectType_GAUSS_get()),
  /**
   * Continues from ProjectType_GAUSS, so ProjectType_UTM is GAUSS plus one and
   * ProjectType_Romania_70 is GAUSS plus nine.
   */
  ProjectType_UTM,
  ProjectType_TM,
  ProjectType_STERE,
  ProjectType_STEREA,
  ProjectType_Mercator,
  ProjectType_Lambert_1,
  ProjectType_Lambert_2,
  ProjectType_Romania_30,
  ProjectType_Romania_70,
  /**
   * Starts a new run whatever codes the earlier constants hold: if PRJ_ALBERS_get() returned 100,
   * PRJ_AZIMUTHAL would be 101 and PRJ_AIRY 102.
   */
  PRJ_ALBERS(coordconvertlibJNI.PRJ_ALBERS_get()),
  PRJ_AZIMUTHAL,
  PRJ_AIRY,
  PRJ_AITOFF,
  PRJ_ALSK,
  PRJ_APIAN,
  PRJ_AUGUST,
  PRJ_BACON,
  PRJ_BIPC,
  PRJ_BOGGS,
  PRJ_BONNE,
  PRJ_CALCOFI,
  PRJ_CASSINI,
  PRJ_CENTRAL_CYLINDRICAL,
  PRJ_CYLINDRICAL_EQUAL_AREA,
  PRJ_CHAMB,
  PRJ_COLLIGNON,
  PRJ_COMPACT_MILLER,
  PRJ_CRASTER_PARABOLIC,
  PRJ_DENOYER,
  PRJ_ECKERT_I,
  PRJ_ECKERT_II,
  PRJ_ECKERT_III,
  PRJ_ECKERT_IV,
  PRJ_ECKERT_V,
  PRJ_ECKERT_VI,
  PRJ_EQUIDISTANT_CYLINDRICAL,
  PRJ_EQUIDISTANT_CONIC,
  PRJ_EULER,
  PRJ_ETMERC,
  PRJ_FAHEY,
  PRJ_FOUCAUT,
  PRJ_FOUCAUT_SINUSOIDAL,
  PRJ_GALL_STEREOGRAPHIC,
  PRJ_GEOCENTRIC,
  PRJ_GEOS,
  PRJ_GINS8,
  PRJ_GN_SINU,
  PRJ_GNOMONIC,
  PRJ_GOODE_HOMOLOSINE,
  PRJ_GS48,
  PRJ_GS50,
  PRJ_HAMMER,
  PRJ_HATANO,
  PRJ_HEALPIX,
  PRJ_RHEALPIX,
  PRJ_IGH,
  PRJ_IMW_P,
  PRJ_ISEA,
  PRJ_KAVRAISKY_V,
  PRJ_KAVRAISKY_VII,
  PRJ_KROVAK,
  PRJ_LABRODE,
  PRJ_LAMBERT_AZIMUTHAL_EQUAL_AREA,
  PRJ_LAGRANGE,
  PRJ_LARRIVEE,
  PRJ_LASKOWSKI,
  PRJ_LONLAT,
  PRJ_LATLON,
  PRJ_LATLONG,
  PRJ_LONGLAT,
  PRJ_LAMBERT_CONFORMAL_CONIC_1SP,
  PRJ_LAMBERT_CONFORMAL_CONIC_2SP,
  PRJ_LAMBERT_CONFORMAL_CONIC_ALTERNATIVE,
  PRJ_LAMBERT_EQUAL_AREA_CONIC,
  PRJ_LEE_OBLATED_STEREOGRAPHIC,
  PRJ_LOXIMUTHAL,
  PRJ_LSAT,
  PRJ_MBT_S,
  PRJ_MBT_FPS,
  PRJ_MBTFPP,
  PRJ_MBTFPQ,
  PRJ_MBTFPS,
  PRJ_MERCATOR,
  PRJ_MIL_OS,
  PRJ_MILLER_CYLINDRICAL,
  PRJ_MISRSOM,
  PRJ_MOLLWEIDE,
  PRJ_MURDOCH_I,
  PRJ_MURDOCH_II,
  PRJ_MURDOCH_III,
  PRJ_NATURAL_EARTH,
  PRJ_NATURAL_EARTH_II,
  PRJ_NELL,
  PRJ_NELL_HAMMER,
  PRJ_NICOL,
  PRJ_NSPER,
  PRJ_NZMG,
  PRJ_OB_TRAN,
  PRJ_OCEA,
  PRJ_OEA,
  PRJ_OMERC,
  PRJ_ORTEL,
  PRJ_ORTHO,
  PRJ_PCONIC,
  PRJ_PATTERSON,
  PRJ_POLY,
  PRJ_PUTNINS_P1,
  PRJ_PUTNINS_P2,
  PRJ_PUTNINS_P3,
  PRJ_PUTNINS_P3P,
  PRJ_PUTNINS_P4P,
  PRJ_PUTNINS_P5,
  PRJ_PUTNINS_P5P,
  PRJ_PUTNINS_P6,
  PRJ_PUTNINS_P6P,
  PRJ_QUA_AUT,
  PRJ_QSC,
  PRJ_ROBINSON,
  PRJ_ROUSS,
  PRJ_RPOLY,
  PRJ_SCH,
  PRJ_SINU,
  PRJ_SOMERC,
  PRJ_STERE,
  PRJ_STEREA,
  PRJ_GSTMERC,
  PRJ_TCC,
  PRJ_TCEA,
  PRJ_TIMES,
  PRJ_TISSOT,
  PRJ_TRANSVERSE_MERCATOR,
  PRJ_TRANSVERSE_MERCATOR_SOUTH,
  PRJ_TWO_POINT_EQUIDISTANT,
  PRJ_TILTED_PERSPECTIVE,
  PRJ_UPS,
  PRJ_URMAEV_V,
  PRJ_URMFPS,
  PRJ_UTM,
  PRJ_UTM_SOUTH,
  PRJ_VANDG,
  PRJ_VANDG_II,
  PRJ_VANDG_III,
  PRJ_VANDG_IV,
  PRJ_VITK_I,
  PRJ_WAGNER_I,
  PRJ_WAGNER_II,
  PRJ_WAGNER_III,
  PRJ_WAGNER_IV,
  PRJ_WAGNER_V,
  PRJ_WAGNER_VI,
  PRJ_WAGNER_VII,
  PRJ_WEREN,
  PRJ_WINKEL_I,
  PRJ_WINKEL_II,
  PRJ_WINKEL_TRIPEL;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_ProjectType swigToEnum(int swigValue) {
    CoordinateSystem_ProjectType[] swigValues = CoordinateSystem_ProjectType.class.getEnumConstants();
    // The direct index only answers when a constant's code equals its position. The equality check
    // stops a wrong constant being returned when the getter-supplied starting codes shift the runs
    // away from positions.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Linear fallback in declaration order; if two constants ended up with the same code, the
    // earlier one is returned.
    for (CoordinateSystem_ProjectType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_ProjectType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets next so that the following constant without an argument gets swigValue plus one.
   */
  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType(CoordinateSystem_ProjectType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because Java forbids enum constructors from reading the
   * enum's own non-constant static fields. This class is initialized on first use, before the
   * first constant reads it.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
