/*
 * Holds one parsed coordinate-system row as public fields and converts it into the parameter model
 * that the conversion library uses. The constructor zeroes every number and sets every string to
 * empty, so a partly filled entry still converts without null names. toCoordSystemModel fills the
 * ellipsoid, projection and seven-parameter parts of a new model in that order and writes each
 * part back into the model.
 */
package com.bratania.setting.coordsystem;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.bratania.cube.CubeCoordinateSystemParameter;

import java.io.Serializable;

public class ProjectionEntry implements Serializable {
	
	public String code;
	public String displayName;
	
	public String ellipsoidName;
	public double semiMajorAxis;
	public double flattening;
	
	public String projectionName;
	public int    projectionType;
	
	public double centralMeridian;

	public double transX; 
	public double transY; 
	
	public double scaleFactor;
	public double referenceLatitude;
	public double parallel1; 
	public double parallel2;
	public double azimuth;
	public double gridAngle; 
	
	public boolean useSevenPar; 
	public double sevenDx; 
	public double sevenDy; 
	public double sevenDz; 
	public double sevenRx; 
	public double sevenRy; 
	public double sevenRz; 
	public double sevenScale;
	/**
	 * Package-private; the catalog sets it for south-oriented Transverse Mercator and Krovak rows,
	 * and it is passed on as the projection's south flag.
	 */
	boolean south;
	
	public ProjectionEntry() {
		code = "";
		displayName = "";
		
		ellipsoidName = "";
		semiMajorAxis = 0;
		flattening = 0;
		
		projectionName = "";
		projectionType = 0;
		
		centralMeridian = 0;

		transX = 0; 
		transY = 0; 
		
		scaleFactor = 0;
		referenceLatitude = 0;
		parallel1 = 0; 
		parallel2 = 0;
		azimuth = 0;
		gridAngle = 0; 
		
		useSevenPar = false; 
		south = false;
		sevenDx = 0; 
		sevenDy = 0; 
		sevenDz = 0; 
		sevenRx = 0; 
		sevenRy = 0; 
		sevenRz = 0; 
		sevenScale = 0;
	}
	
	public CubeCoordinateSystemParameter toCoordSystemModel() {
		CubeCoordinateSystemParameter model = new CubeCoordinateSystemParameter();
		model.setStrName(this.displayName);
		
		CoordinateSystem_EllipsoidParameter ellipsoidPar = model.getEllipsoidPar();
		// Known spellings from the asset are mapped to the names the library expects, and any
		// other name is passed through unchanged.
		if (this.ellipsoidName.equals("WGS84") || this.ellipsoidName.equals("WGS_1984"))
			ellipsoidPar.setStrName("WGS-84");
		else if (this.ellipsoidName.equals("GRS 1980") || this.ellipsoidName.equals("GRS_1980"))
			ellipsoidPar.setStrName("GRS80");
		else if (this.ellipsoidName.equals("Everest 1830 (1937 Adjustment)"))
			ellipsoidPar.setStrName("Everest-1830(1937 Adjustment)");
		else if (this.ellipsoidName.equals("Everest 1830_1975 Definition"))
			ellipsoidPar.setStrName("Everest-1830(1975 Definition)");
		else if (this.ellipsoidName.equals("Clarke 1866"))
			ellipsoidPar.setStrName("clarke66");
		else
			ellipsoidPar.setStrName(this.ellipsoidName);
		ellipsoidPar.setDa(this.semiMajorAxis);
		ellipsoidPar.setDf(this.flattening);
		model.setEllipsoidPar(ellipsoidPar);
		
		CoordinateSystem_ProjectParameter projectPar = model.getProjectPar();
		projectPar.setNType(this.projectionType);
		projectPar.setDTx(this.transX);                      
		projectPar.setDTy(this.transY);    
		projectPar.setDCentralMeridian(this.centralMeridian);
		projectPar.setDReferenceLatitude(this.referenceLatitude);
		projectPar.setDTK(this.scaleFactor);
		projectPar.setDParallel1(this.parallel1);
		projectPar.setDParallel2(this.parallel2);
		projectPar.setDAzimuth(this.azimuth);
		projectPar.setDGridAngle(this.gridAngle);
		projectPar.setBSouth(this.south);
		model.setProjectPar(projectPar);
		
		CoordinateSystem_SevenParameter sevenPar = model.getSevenPar();
		sevenPar.setBUse(this.useSevenPar);
		// The mode is always 2 here, whatever the source row says, and the seven-parameter editor
		// treats mode 2 specially for translation signs.
		sevenPar.setNMode(2);
		sevenPar.setDdX(this.sevenDx);
		sevenPar.setDdY(this.sevenDy);
		sevenPar.setDdZ(this.sevenDz);
		// Rotations are divided by 3600 and the scale by one million. For example, a rotation of
		// 1.8 becomes 0.0005 and a scale of 3.5 becomes 0.0000035. The seven-parameter editor
		// multiplies these back for display.
		sevenPar.setDRX(this.sevenRx / 3600);
		sevenPar.setDRY(this.sevenRy / 3600);
		sevenPar.setDRZ(this.sevenRz / 3600);
		sevenPar.setDK(this.sevenScale / 1000000);
		model.setSevenPar(sevenPar);
		
		return model;
	}
}
