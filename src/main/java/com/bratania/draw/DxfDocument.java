/*
 * Loads a DXF drawing through CDxfRead, copies its points, polylines and planes into a HitTester
 * for selection, and paints its layers onto a DrawTarget canvas through the shared MapProjector.
 * The reader is the shared state: open fills it, draw and the bounds methods read it, and clear
 * empties it. Drawing reads geometry straight from the reader, not from the shapes. Text bytes are
 * decoded with the encoding that open last chose. clear also forgets the path and drops the
 * HitTester, so the same file can be loaded again.
 */
package com.bratania.draw;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.map.dxflib.CDxfEllipseData;
import com.map.dxflib.CDxfLayer;
import com.map.dxflib.CDxfLineData;
import com.map.dxflib.CDxfPlaneData;
import com.map.dxflib.CDxfPointData;
import com.map.dxflib.CDxfRead;
import com.map.dxflib.CDxfTextData;
import com.map.dxflib.DxfNode;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.mapoverlay.MapProjector;

import java.io.UnsupportedEncodingException;

public class DxfDocument
{
	/**
	 * Holds the parsed drawing. draw, getBounds and computeBounds all take their geometry from
	 * here.
	 */
	CDxfRead reader = new CDxfRead();
	/**
	 * Charset used to decode DXF text bytes in draw. open replaces it on every call, even when the
	 * file is already loaded.
	 */
	private String textEncoding = "gb2312";
	/**
	 * Path of the loaded file, or empty when nothing is loaded. open compares against it to skip
	 * re-reading.
	 */
	private String filePath = "";
	/**
	 * Selectable shapes built by open. It is null after clear until the next open recreates it.
	 */
	private HitTester shapes;
	
	public DxfDocument()
	{
		shapes = new HitTester(DeltaMode.deltPolygon);
	}
	
	public boolean open(String fileName) 
	{
		// The encoding follows the app language setting: a language type of "5" selects EUC_KR,
		// the default language selects gb2312, and anything else selects UTF-8.
		if(LicenseManager.getLocalizedString(R.string.app_language_type).equals("5")){
			textEncoding = "EUC_KR";
		}
		else if(LicenseManager.isDefaultLanguage()){
			textEncoding = "gb2312";
		}
		else{
			textEncoding = "UTF-8";
		}
		// A case-insensitive match means the file is already loaded. Returning here keeps the
		// existing shapes and adds no duplicates to the HitTester.
		if(filePath.compareToIgnoreCase(fileName) == 0)
			return true;
		
		// Only a failed OpenFile returns false. A failed Import still records the path and returns
		// true with no shapes added.
		if(reader.OpenFile(fileName)){
			filePath = fileName;
			if(shapes == null)
				shapes = new HitTester(DeltaMode.deltPolygon);
			if(reader.Import()){
				// Ids run across all layers and kinds in load order (points, then lines, then
				// planes). For example, a layer with 2 points and 1 line gives ids 0, 1 and 2.
				int pid = 0;
				for(int i = 0; i < reader.GetLayerCount(); i++){
					CDxfLayer layer = reader.GetDxfLayer(i);
					for(int j=0; j<layer.GetPointCount(); j++){
						CDxfPointData pointData = layer.GetPointData(j);
						PointShape pointShape = new PointShape(pid);
						Vertex v = new Vertex();
			            v.x = pointData.GetPoint().getDx();
			            v.y = pointData.GetPoint().getDy();
			            pointShape.addVertex(v);
			            shapes.addShape(pointShape);
			            pid++;
					}
					for(int j=0; j<layer.GetLineCount(); j++){
						CDxfLineData lineData = layer.GetLineData(j);
						// Lines with fewer than two vertices and planes with fewer than three are
						// skipped and use no id.
						if(lineData.GetSize() >= 2){
							PolylineFeature line = new PolylineFeature(pid);
							for(int k=0; k<lineData.GetSize(); k++){
								DxfNode node = lineData.GetPoint(k);
								Vertex v = new Vertex();
					            v.x = node.getDx();
					            v.y = node.getDy();
					            line.addVertex(v);
							}
							shapes.addShape(line);
				            pid++;
						}						
					}
					for(int j=0; j<layer.GetPlaneCount(); j++){
						CDxfPlaneData planeData = layer.GetPlaneData(j);
						if(planeData.GetSize() >= 3){
							PolygonShape pShape = new PolygonShape(pid);
				            for (int k = 0 ; k<planeData.GetSize(); k++){
				            	DxfNode node = planeData.GetPoint(k);
				            	Vertex v = new Vertex();
				            	v.x = node.getDx();
				            	v.y = node.getDy();
				            	pShape.addVertex(v);
				            }
				            pShape.setClosed(true);
				            shapes.addShape(pShape);
				            pid++;
						}						
					}
				}
			}

		}
		else{
			return false;
		}
		return true;
	}
	
	public void clear()
	{
		// Emptying the path lets a later open of the same file reload instead of returning early.
		filePath = "";
		reader.Clear();
		if(shapes != null){
			shapes.reset();
			shapes = null;
		}
	}
	
	public String getFilePath()
	{
		return filePath;
	}
	
	public void draw(DrawTarget dt)
	{
		// One-element out-arrays that toScreen fills with the pixel position.
		float[] xPix = new float[1];
		float[] yPix = new float[1];
		
		MapProjector prj = MapProjector.getInstance();
		Paint paint = new Paint();
		for(int i = 0; i < reader.GetLayerCount(); i++){
			CDxfLayer layer = reader.GetDxfLayer(i);
			// OR with 0xFF000000 forces full alpha on the layer colour, and a resulting opaque
			// white is drawn as black.
			int color = (int) (reader.GetDxfColor(layer.GetLayerName()) | 0xFF000000);
			if(color == Color.WHITE)
				color = Color.BLACK;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			for(int j=0; j<layer.GetEllipseCount(); j++){
				// Checked before each element. Once drawEnabled is false, the whole draw returns
				// and later elements and layers stay unpainted.
				if(!LayerManager.drawEnabled)
					return;
				CDxfEllipseData ellipseData = layer.GetEllipseData(j);
				DxfNode cent = ellipseData.GetCenter();
				prj.toScreen(cent.getDx(), cent.getDy(), xPix, yPix);
				// The horizontal and vertical radii become the half-width and half-height of the
				// oval's bounding box.
				float xRadius = prj.toScreenLength(ellipseData.GetHRadius());
				float yRadius = prj.toScreenLength(ellipseData.GetVRadius());
				RectF rc = new RectF(xPix[0] - xRadius, yPix[0] - yRadius,
						xPix[0] + xRadius, yPix[0] + yRadius);
				dt.canvas.drawOval(rc, paint);
			}
			for(int j=0; j<layer.GetPlaneCount(); j++){
				CDxfPlaneData planeData = layer.GetPlaneData(j);
				if(!LayerManager.drawEnabled)
					return;
				if(planeData.GetSize() >= 3){
					if(planeData.IsDrawFill())
						paint.setStyle(Paint.Style.FILL);
					else
						paint.setStyle(Paint.Style.STROKE);
					// Two extra slots repeat the first vertex so the path closes. A 3-vertex plane
					// yields 8 doubles, which are read back as 4 points.
					double[] coor = new double[planeData.GetSize() * 2 + 2];
					for (int k = 0 ; k<planeData.GetSize(); k++){
		            	DxfNode node = planeData.GetPoint(k);
		            	coor[k * 2 + 0] = node.getDx();
		            	coor[k * 2 + 1] = node.getDy();
		            	if(k == 0){
		            		coor[planeData.GetSize() * 2 + 0] = node.getDx();
		            		coor[planeData.GetSize() * 2 + 1] = node.getDy();
		            	}
		            }
					// The projected floats keep the same x, y pair order, and the path walks them
					// pairwise.
					float[] linecoor = prj.project(coor);
					Path path = new Path();
					path.moveTo(linecoor[0], linecoor[1]);
					for(int k = 2; k < linecoor.length; k += 2){
						path.lineTo(linecoor[k], linecoor[k+1]);
					}
					dt.canvas.drawPath(path, paint);
				}					
			}
			for(int j=0; j<layer.GetLineCount(); j++){
				CDxfLineData lineData = layer.GetLineData(j);
				if(!LayerManager.drawEnabled)
					return;
				if(lineData.GetSize() >= 2){
					double[] coor = new double[lineData.GetSize() * 2];
					for (int k = 0 ; k < lineData.GetSize(); k++){
		            	DxfNode node = lineData.GetPoint(k);
		            	coor[k * 2 + 0] = node.getDx();
		            	coor[k * 2 + 1] = node.getDy();
		            }
					float[] linecoor = prj.project(coor);
					// Four floats are two points, which is already one segment in the x0,y0,x1,y1
					// form drawLines expects.
					if(linecoor.length == 4)
						dt.canvas.drawLines(linecoor, paint);
					else{
						// Expand the polyline into separate segment endpoint pairs for drawLines
						float[] drawArray =new float[linecoor.length * 2 - 4];
						// Segment 0 is copied unchanged. n points need 4(n-1) floats, 4 per
						// segment.
						for(int k = 0; k < 4; k++){
							drawArray[k] = linecoor[k];
						}
						// The segment starting at point k/2 lands at index 2k. For 3 points,
						// linecoor has 6 floats, and k=2 writes drawArray[4..7] from
						// linecoor[2..5], which draws point 1 to point 2.
						for(int k = 2; k < linecoor.length - 3; k += 2){
							drawArray[2 * k + 0] = linecoor[k];
							drawArray[2 * k + 1] = linecoor[k + 1];
							drawArray[2 * k + 2] = linecoor[k + 2];
							drawArray[2 * k + 3] = linecoor[k + 3];
						}
						dt.canvas.drawLines(drawArray, paint);
					}
				}					
			}
			for(int j=0; j<layer.GetTextCount(); j++){
				if(!LayerManager.drawEnabled)
					return;
				CDxfTextData textData = layer.GetTextData(j);
				DxfNode node = textData.GetPos();
				prj.toScreen(node.getDx(), node.getDy(), xPix, yPix);
				// Height in drawing units is scaled to pixels, so text size follows the zoom.
				paint.setTextSize(prj.toScreenLength(textData.GetHeight()));
				String text;
				try {
					// If the charset is unsupported, the exception is swallowed and only this
					// label is skipped.
					text = new String(textData.GetText(), textEncoding);
					dt.canvas.drawText(text, xPix[0], yPix[0], paint);
				} catch (UnsupportedEncodingException exception) {
				}
				
			}
			for(int j=0; j<layer.GetPointCount(); j++){
				if(!LayerManager.drawEnabled)
					return;
				CDxfPointData pointData = layer.GetPointData(j);
				DxfNode node = pointData.GetPoint();
				prj.toScreen(node.getDx(), node.getDy(), xPix, yPix);
				dt.canvas.drawPoint(xPix[0], yPix[0], paint);
					
			}
		}
	}
	
	/**
	 * Results go into element 0 of each array. The reader's stored range is used unless it fails
	 * or has a min above its max; in that case the extent is recomputed from the geometry.
	 */
	public boolean getBounds(double[] xBmin, double[] xBmax, double[] yBmin, double[] yBmax)
	{
	    boolean valid = reader.GetRange(xBmin, xBmax, yBmin, yBmax);
	    
	    if (valid && (xBmin[0] > xBmax[0] || yBmin[0] > yBmax[0]))
	    {
	      valid = false;
	    }

	    if (!valid)
	    {
	      // This is false when the drawing holds no coordinates, and the arrays keep whatever
	      // GetRange left in them.
	      boolean retVal = computeBounds(xBmin, xBmax, yBmin, yBmax);
	      return retVal;
	    }
	    return valid;
	}
	
	/**
	 * Scans ellipse centres, planes with exactly three vertices, lines with two or more vertices,
	 * text positions and points. flag stays true until the first coordinate seeds all four
	 * extremes.
	 */
	private boolean computeBounds(double[] xBmin, double[] xBmax, double[] yBmin, double[] yBmax)
	{
		double x, y;
		double ymin = 0, ymax = 0, xmin = 0, xmax = 0;
		
		boolean flag = true;
		for(int i = 0; i < reader.GetLayerCount(); i++){
			CDxfLayer layer = reader.GetDxfLayer(i);
			for(int j=0; j<layer.GetEllipseCount(); j++){
				CDxfEllipseData ellipseData = layer.GetEllipseData(j);
				DxfNode node = ellipseData.GetCenter();
				y = node.getDy();
				x = node.getDx();
				if(flag){
					ymin = y;
					ymax = ymin;
					xmin = x;
					xmax = xmin;
					flag = false;
				}
				else{
	                // After seeding, min never exceeds max, so a value cannot be both below min
	                // and above max, and the else-if misses nothing.
	                if (y < ymin)
	                    ymin = y;
	                else if (y > ymax)
	                    ymax = y;
	
	                if (x < xmin)
	                    xmin = x;
	                else if (x > xmax)
	                    xmax = x;
	            }
			}
			for(int j=0; j<layer.GetPlaneCount(); j++){
				CDxfPlaneData planeData = layer.GetPlaneData(j);
				if(planeData.GetSize() == 3){
					for (int k = 0 ; k < 3; k++){
		            	DxfNode node = planeData.GetPoint(k);
		            	y = node.getDy();
	    				x = node.getDx();
	    				if(flag){
	    					ymin = y;
	    					ymax = ymin;
	    					xmin = x;
	    					xmax = xmin;
	    					flag = false;
	    				}
	    				else{
	    	                if (y < ymin)
	    	                    ymin = y;
	    	                else if (y > ymax)
	    	                    ymax = y;
	    	
	    	                if (x < xmin)
	    	                    xmin = x;
	    	                else if (x > xmax)
	    	                    xmax = x;
	    	            }
		            }
				}
			}
			for(int j=0; j<layer.GetLineCount(); j++){
				CDxfLineData lineData = layer.GetLineData(j);
				if(lineData.GetSize() >= 2){
					for (int k = 0 ; k < lineData.GetSize(); k++){
		            	DxfNode node = lineData.GetPoint(k);
		            	y = node.getDy();
	    				x = node.getDx();
	    				if(flag){
	    					ymin = y;
	    					ymax = ymin;
	    					xmin = x;
	    					xmax = xmin;
	    					flag = false;
	    				}
	    				else{
	    	                if (y < ymin)
	    	                    ymin = y;
	    	                else if (y > ymax)
	    	                    ymax = y;
	    	
	    	                if (x < xmin)
	    	                    xmin = x;
	    	                else if (x > xmax)
	    	                    xmax = x;
	    	            }
					}
				}					
			}
			for(int j=0; j<layer.GetTextCount(); j++){
				CDxfTextData textData = layer.GetTextData(j);
				DxfNode node = textData.GetPos();
				y = node.getDy();
				x = node.getDx();
				if(flag){
					ymin = y;
					ymax = ymin;
					xmin = x;
					xmax = xmin;
					flag = false;
				}
				else{
	                if (y < ymin)
	                    ymin = y;
	                else if (y > ymax)
	                    ymax = y;
	
	                if (x < xmin)
	                    xmin = x;
	                else if (x > xmax)
	                    xmax = x;
	            }
			}
			for(int j=0; j<layer.GetPointCount(); j++){
				CDxfPointData pointData = layer.GetPointData(j);
				DxfNode node = pointData.GetPoint();
				y = node.getDy();
				x = node.getDx();
				if(flag){
					ymin = y;
					ymax = ymin;
					xmin = x;
					xmax = xmin;
					flag = false;
				}
				else{
	                if (y < ymin)
	                    ymin = y;
	                else if (y > ymax)
	                    ymax = y;
	
	                if (x < xmin)
	                    xmin = x;
	                else if (x > xmax)
	                    xmax = x;
	            }	
			}
		}
		// A flag that is still true means no coordinate was found, and the outputs are left
		// untouched.
		if(flag)
			return false;
		else{
			xBmin[0] = xmin;
			xBmax[0] = xmax;
			yBmin[0] = ymin;
			yBmax[0] = ymax;
			return true;
		}
	}
	
	public HitTester getShapes()
	{
		// Returns the live tester, which is null after clear.
		return shapes;
	}
}
