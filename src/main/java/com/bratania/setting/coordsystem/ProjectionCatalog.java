/*
 * Loads coordinate-system definitions from a comma-separated asset into ProjectionEntry objects
 * and answers searches over them. loadProjections has to run before the queries can return
 * anything. It rebuilds the entry list and records each distinct first-column code in
 * projectionNames. Every public method is synchronized on the catalog, so a load on one thread and
 * a search on another never interleave. A row whose projection name maps to no known type is
 * dropped.
 */
package com.bratania.setting.coordsystem;

import android.content.res.AssetManager;

import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringTokens;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class ProjectionCatalog {
	/**
	 * Holds the distinct code strings from column 0 of accepted rows, not projection names, and
	 * the contains check stores each code only once.
	 */
	private ArrayList projectionNames = new ArrayList();
	private ArrayList<ProjectionEntry> entries = new ArrayList<ProjectionEntry>();
	
	public synchronized boolean loadProjections() {
		entries.clear();
		
		// Without a main activity there is no asset manager, so the load stops with an empty entry
		// list and returns false.
		if (LicenseManager.getMainActivity() == null)
			return false;
		
		try {
			AssetManager mngr = LicenseManager.getMainActivity().getResources().getAssets();
			InputStreamReader isr = new InputStreamReader(mngr.open("Projections_en.csv"));
			BufferedReader reader = new BufferedReader(isr);
			String s;
			StringTokens tokens = new StringTokens();					
			while ((s = reader.readLine()) != null){
				// skip comments
                if (! s.startsWith(";")) {
                	ProjectionEntry entry = new ProjectionEntry();
		           	// Columns 0 to 5 are the code, display name, ellipsoid, semi-major axis,
		           	// flattening and projection name, and the remaining columns are read only once
		           	// the type is known.
		           	tokens.split(s, ",");
		        	entry.code = tokens.get(0);
					entry.displayName = tokens.get(1);
					entry.ellipsoidName = tokens.get(2);
					entry.semiMajorAxis = tokens.getDouble(3);
					entry.flattening = tokens.getDouble(4);					
					
					String pro_name = tokens.get(5);
					if(pro_name.startsWith("ROU000~")){
						// Each of these three prefixes needs licence version 4 or later, and below
						// that the row is skipped instead of stored.
						if(!LicenseManager.isVersionAtLeast (4))
							continue;
						
						entry.projectionType = 10001;				
					}
					else if(pro_name.startsWith("ROU001~")){
						if(!LicenseManager.isVersionAtLeast (4))
							continue;
						
						entry.projectionType = 10002;	
					}					
					else if(pro_name.startsWith("NLD000~")){
						if(!LicenseManager.isVersionAtLeast (4))
							continue;
						
						entry.projectionType = 10003;	
					}
					else if (pro_name.equalsIgnoreCase("Transverse_Mercator")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue();
						//检查是否是UTM
						if (entry.code.equals("UTM")) {
							// A row coded UTM is reclassified only when its column 9 scale factor
							// is 0.9996 within 1e-8, and otherwise it stays plain Transverse
							// Mercator.
							double dtk = tokens.getDouble(9);
							if (Math.abs(dtk - 0.9996) < 0.00000001) {
								pro_name = "UTM";
								entry.projectionType = CoordinateSystem_ProjectType.PRJ_UTM.swigValue();
							}
						}
					}
					else if (pro_name.equalsIgnoreCase("Transverse_Mercator_South_Orientated")) {
						entry.south = true;
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Oblique_Mercator")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue();
						double centralLongitude = tokens.getDouble(13);
						double centralLatitude = tokens.getDouble(14);
						// && binds tighter than ||, so OMERC is chosen when column 13 or column 14
						// is neither 0 nor 90 within 1e-10. For example, 90 and 45 give OMERC,
						// while 0 and 90 keep SOMERC. The same two columns are stored later as
						// azimuth and gridAngle.
						if (Math.abs(centralLongitude - 90.0) > 0.0000000001 && Math.abs(centralLongitude) > 0.0000000001 || 
							Math.abs(centralLatitude - 90.0) > 0.0000000001 && Math.abs(centralLatitude) > 0.0000000001) {
							entry.projectionType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
						}
					}
					else if (pro_name.equalsIgnoreCase("Hotine_Oblique_Mercator")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Hotine_Oblique_Mercator2")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_ORTHO.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Lambert_Conformal_Conic_2SP")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Lambert_Conformal_Conic_1SP")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Oblique_Stereographic")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_STEREA.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Cassini_Soldner")) {
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue();
					}
					else if (pro_name.equalsIgnoreCase("Krovak_Oblique_Conic_Conformal")) {
						entry.south = true;
						entry.projectionType = CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue();
					}
					else {					
						// An unrecognised projection name drops the row before its code is
						// recorded.
						continue;
					}				
					
					if (!projectionNames.contains(entry.code))
						projectionNames.add(entry.code);
					
					// A UTM row keeps the rewritten name instead of the column 5 text.
					entry.projectionName = pro_name;				
					entry.centralMeridian = tokens.getDouble(6);					
					
					entry.transX = tokens.getDouble(7);
					entry.transY = tokens.getDouble(8);				
					
					entry.scaleFactor = tokens.getDouble(9);
					entry.referenceLatitude = tokens.getDouble(10);
					entry.parallel1 = tokens.getDouble(11);
					entry.parallel2 = tokens.getDouble(12);
					entry.azimuth = tokens.getDouble(13);
					entry.gridAngle = tokens.getDouble(14);
					// Column 15 is never read, and columns 16 to 22 hold the three shifts, three
					// rotations and the scale.
					entry.sevenDx = tokens.getDouble(16);				
					entry.sevenDy = tokens.getDouble(17);
					entry.sevenDz = tokens.getDouble(18);
					entry.sevenRx = tokens.getDouble(19);				
					entry.sevenRy = tokens.getDouble(20);
					entry.sevenRz = tokens.getDouble(21);
					entry.sevenScale = tokens.getDouble(22);				
					
					// The scale is left out of this test. If the six shifts and rotations sum
					// below 0.0001 in absolute value, the transformation is off even when the
					// scale is non-zero.
					if (Math.abs(entry.sevenDx)+ Math.abs(entry.sevenDy)+ Math.abs(entry.sevenDz)+
							Math.abs(entry.sevenRx)+ Math.abs(entry.sevenRy)+ Math.abs(entry.sevenRz) <0.0001){
						entry.useSevenPar = false;
					} else {
						entry.useSevenPar = true;
						// Invert the rotation signs
						entry.sevenRx *= -1;
						entry.sevenRy *= -1;
						entry.sevenRz *= -1;
						
					}
					entries.add(entry);
                }
			}
			isr.close();	
		} catch (IOException e) {
			// An IOException is only printed. The entries parsed before the failure are kept, and
			// the method still returns true.
			e.printStackTrace();
		} 
		return true;
	}	
	
	/**
	 * Returns the entries whose code contains the first argument case-sensitively and whose
	 * display name contains the second argument ignoring case, and both conditions must hold.
	 */
	public synchronized ArrayList findByCodeAndName(String coordSystemCodeFilter, String coordSystemCode) {
		ArrayList subset = new ArrayList();
		
		for(Iterator<ProjectionEntry> iter = entries.iterator(); iter.hasNext(); ) {
			ProjectionEntry entry = iter.next();
			if (entry.code.contains(coordSystemCodeFilter) && entry.displayName.toUpperCase().contains(coordSystemCode.toUpperCase()))
				subset.add(entry);
		}
		
		return subset;
	}
	
	public synchronized ArrayList searchByKeyword(String keyword) {
		// A null keyword throws here, and an entry matches when its display name or its code
		// contains the keyword, ignoring case.
		keyword = keyword.toUpperCase();
		ArrayList subset = new ArrayList();
		
		for (Iterator<ProjectionEntry> iter = entries.iterator(); iter.hasNext(); ) {
			ProjectionEntry entry = iter.next();
			if (entry.displayName.toUpperCase().contains(keyword) || entry.code.toUpperCase().contains(keyword))
				subset.add(entry);
		}
		
		return subset;
	}
	
	public synchronized ArrayList getProjectionNames() {
		// Returns the internal list itself, so callers share it with the catalog and see later
		// additions.
		return projectionNames;
	}
}
