/*
 * The nine groups are owned final objects, and copyAll copies the name and then each group in the
 * order of groups(). writeXml writes one child element per group, named from TAGS, so TAGS and
 * groups() must stay in the same order. readXml first resets everything through Initialize, then
 * fills each group from a child with a matching tag. A missing element therefore leaves that group
 * at its defaults, and a repeated one overwrites the earlier values.
 */
package com.pellatec.coordconvert;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the native library's coordinate system struct: a name and nine parameter groups.
 * As with the SWIG wrappers, each getter returns the owned group itself (changes to it are changes
 * to this system) and each setter copies the values of the given group in.
 */
public class CoordinateSystem_Parameter {
  private String StrName = "";
  private final CoordinateSystem_EllipsoidParameter EllipsoidPar = new CoordinateSystem_EllipsoidParameter();
  private final CoordinateSystem_ProjectParameter ProjectPar = new CoordinateSystem_ProjectParameter();
  private final CoordinateSystem_SevenParameter SevenPar = new CoordinateSystem_SevenParameter();
  private final CoordinateSystem_FourParameter FourPar = new CoordinateSystem_FourParameter();
  private final CoordinateSystem_HeightFittingParameter HeightFittingPar = new CoordinateSystem_HeightFittingParameter();
  private final CoordinateSystem_VerticalBalancingParameter VerPar = new CoordinateSystem_VerticalBalancingParameter();
  private final CoordinateSystem_CorrectParameter CorrectPar = new CoordinateSystem_CorrectParameter();
  private final CoordinateSystem_GeoidPar GeoidPar = new CoordinateSystem_GeoidPar();
  private final CoordinateSystem_ITRFParameter ITRFPar = new CoordinateSystem_ITRFParameter();

  public void setStrName(String v) { StrName = v; }
  public String getStrName() { return StrName; }
  public void setEllipsoidPar(CoordinateSystem_EllipsoidParameter v) { EllipsoidPar.copyFrom(v); }
  public CoordinateSystem_EllipsoidParameter getEllipsoidPar() { return EllipsoidPar; }
  public void setProjectPar(CoordinateSystem_ProjectParameter v) { ProjectPar.copyFrom(v); }
  public CoordinateSystem_ProjectParameter getProjectPar() { return ProjectPar; }
  public void setSevenPar(CoordinateSystem_SevenParameter v) { SevenPar.copyFrom(v); }
  public CoordinateSystem_SevenParameter getSevenPar() { return SevenPar; }
  public void setFourPar(CoordinateSystem_FourParameter v) { FourPar.copyFrom(v); }
  public CoordinateSystem_FourParameter getFourPar() { return FourPar; }
  public void setHeightFittingPar(CoordinateSystem_HeightFittingParameter v) { HeightFittingPar.copyFrom(v); }
  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() { return HeightFittingPar; }
  public void setVerPar(CoordinateSystem_VerticalBalancingParameter v) { VerPar.copyFrom(v); }
  public CoordinateSystem_VerticalBalancingParameter getVerPar() { return VerPar; }
  public void setCorrectPar(CoordinateSystem_CorrectParameter v) { CorrectPar.copyFrom(v); }
  public CoordinateSystem_CorrectParameter getCorrectPar() { return CorrectPar; }
  public void setGeoidPar(CoordinateSystem_GeoidPar v) { GeoidPar.copyFrom(v); }
  public CoordinateSystem_GeoidPar getGeoidPar() { return GeoidPar; }
  public void setITRFPar(CoordinateSystem_ITRFParameter v) { ITRFPar.copyFrom(v); }
  public CoordinateSystem_ITRFParameter getITRFPar() { return ITRFPar; }

  /** Resets the name and every group to the defaults of a new object. */
  public void Initialize() {
    copyAll(new CoordinateSystem_Parameter(), this);
    StrName = "";
  }

  static void copyAll(CoordinateSystem_Parameter from, CoordinateSystem_Parameter to) {
    if (from == null || from == to) return;
    to.StrName = from.getStrName();
    for (int i = 0; i < 9; i++) to.groups()[i].copyFrom(from.groups()[i]);
  }

  private SwigStruct[] groups() {
    return new SwigStruct[] {EllipsoidPar, ProjectPar, SevenPar, FourPar, HeightFittingPar, VerPar, CorrectPar, GeoidPar, ITRFPar};
  }

  private static final String[] TAGS = {"Ellipsoid", "Projection", "SevenParameter", "FourParameter",
      "HeightFitting", "VerticalBalancing", "Correct", "Geoid", "ITRF"};

  void writeXml(Document doc, Element root) {
    root.setAttribute("Name", StrName == null ? "" : StrName);
    SwigStruct[] g = groups();
    for (int i = 0; i < g.length; i++) {
      Element e = doc.createElement(TAGS[i]);
      g[i].writeXml(e);
      root.appendChild(e);
    }
  }

  void readXml(Element root) {
    Initialize();
    StrName = root.getAttribute("Name");
    SwigStruct[] g = groups();
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element)) continue;
      for (int i = 0; i < g.length; i++) {
        if (TAGS[i].equals(n.getNodeName())) g[i].readXml((Element) n);
      }
    }
  }
}
