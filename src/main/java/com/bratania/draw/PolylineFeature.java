/*
 * A polyline shape whose anchor is the midpoint of its first segment. Its hit test turns the
 * vertices into a JTS geometry and asks whether the given geometry intersects it.
 */
package com.bratania.draw;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public  class PolylineFeature  extends Shape{
    public PolylineFeature(int id){
    super(id);
    type = ShapeType.etPolyline;
  }
    
    @Override
    public boolean getAnchor(double[] x, double[] y){
    // Takes the midpoint of the first two vertices, so (0,0) and (4,2) give (2,1). Later vertices
    // are ignored.
    if(vertices.size() >= 2){
      x[0] = vertices.get(0).x + vertices.get(1)
        .x;
      x[0]= x[0] / 2.0;
      y[0] = vertices.get(0).y + vertices.get(1)
        .y;
      y[0]= y[0] / 2.0;
      return true;
    } 
    else if(vertices.size() >= 1){
      x[0] = vertices.get(0).x;
      y[0] = vertices.get(0).y;
      return true;
    }  
    // With no vertices, the outputs are left unchanged.
    return false;
  }
    
    @Override
    public boolean intersects(Geometry geo){
    
    if(vertices.size() < 1){
      return false;
    }
    // A null geometry means the WKT failed to parse, and it counts as no hit.
    Geometry bounds = updateBounds();
    if(bounds == null){
    	return false;
    }
    if(geo.intersects(bounds)){
      return true;
    }
    return false;
  }

	// Builds a WKT POINT or LINESTRING from the vertices; null if parsing fails
	public Geometry updateBounds() 
	{
		GeometryFactory fact = new GeometryFactory();
		WKTReader reader = new WKTReader(fact);
		String str;
		// One vertex makes a POINT. Otherwise a LINESTRING is built, e.g. "LINESTRING (0.0 0.0,4.0
		// 2.0)" for two vertices.
		if(vertices.size() == 1){
		      str = "POINT (";
		}
		else {
			 str = "LINESTRING (";
		}
		for(int i = 0;i < vertices.size(); i++){      
			if(i != 0){
				str +=",";
			}
			str += Double.toString(vertices.get(i).x);
			str += " ";
			str += Double.toString(vertices.get(i).y);
		}
		str +=")";
		Geometry polyShape = null;
		try {
			polyShape = reader.read(str);
		} catch (ParseException exception) {
		}
		return polyShape;
	}
  
}
