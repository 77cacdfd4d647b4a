/*
 * Singleton stake-out engine built on CStakeSlopeManage. selectEntry loads a TriangleStore record
 * into the base class's surface, which can be a file of triangles, one triangle or a datum plane.
 * calculateStake then evaluates a measured position against that surface and caches the result.
 * draw renders the surface's triangles and highlights the one the cached result targets.
 * calculateStake returns null until selectEntry has found a record. The last measured position is
 * kept so that selecting another entry recomputes at once.
 */
package com.bratania.survey.triangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.roadlib.CStakeSlopeManage;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.roadlib.tagTriangleItem;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyMessageManager;

public class TriangleStakeCalculator extends CStakeSlopeManage
{
	private static TriangleStakeCalculator instance;
	/**
	 * A null value means there is no result yet, the entry changed, or the last calculation
	 * failed. draw checks for null before highlighting.
	 */
	tagStakeResult stakeResult=null;
	private int selectedIndex=-1;
	private TriangleRecord currentEntry=null;
	
	/**
	 * These hold the last position passed to calculateStake and are reused by selectEntry to
	 * recompute.
	 */
	private double stakeX=0.0d;
	private double stakeY=0.0d;
	private double stakeH=0.0d;
	
	public static TriangleStakeCalculator getInstance()
	{
		if(instance==null)
		{
			instance=new TriangleStakeCalculator();
		}
		return instance;
	}
	
	public void reset()
	{
		// Neither currentEntry nor the stored position is cleared here, so hasEntry stays true
		// after a reset.
		selectedIndex=-1;
		stakeResult=null;
	}
	
	public tagStakeResult calculateStake(double northing,double easting,double height)
	{
		if(selectedIndex<0)
			return null;
		
		// The same result object is reused and refilled on each call, so a result returned earlier
		// changes with later calls.
		if(stakeResult==null)
			stakeResult=new tagStakeResult();
		
		stakeX=northing;
		stakeY=easting;
		stakeH=height;
		
		if(!StakeCalculate(northing, easting, height, stakeResult))
		{
			// On failure the cached result is dropped, so getStakeResult also returns null.
			stakeResult=null;
		}
		
		return stakeResult;
	}
	
	public TriangleRecord getCurrentEntry()
	{
		return this.currentEntry;
	}
	
	public tagStakeResult getStakeResult()
	{
		return stakeResult;
	}
	
	public void selectEntry(int position)
	{
		currentEntry= TriangleStore.getInstance().getItem(position);
		// An unknown position clears the selection and leaves the base class surface as it was.
		if(currentEntry==null)
		{
			selectedIndex=-1;
			stakeResult=null;
			return;
		}
		selectedIndex=position;
		stakeResult=null;
		
		// Type 0 loads the named file from the data directory. Type 1 replaces the surface with
		// the single stored triangle. Type 2 computes an azimuth and falls into type 3's
		// datum-plane setup.
		switch(currentEntry.type)
		{
			case 0:
				loadTriangleFile(ProjectManager.getInstance().getDataDir()+"/"+currentEntry.name);
				break;
			case 1:
				clearTriangle();
				addTriangleItem(currentEntry.triangle);				
				break;
			case 2:
				// The azimuth runs from the datum point to the second point as atan2(dEast,
				// dNorth) in degrees. It is normalized to 0–360, so dNorth = -10 and dEast = -10
				// give -135, which becomes 225.
				double angle=Math.atan2(currentEntry.coord.getDy()-currentEntry.datum.getDatumEast(), currentEntry.coord.getDx()-currentEntry.datum.getDatumNorth());
				angle=angle*180.0/Math.PI;
				if(angle<0) angle+=360;
				currentEntry.datum.setAzimuth(angle);
				currentEntry.datum.setSlope(0);
				// falls through to set the datum plane
			case 3:
				clearTriangle();
				
				setDatumPalne(currentEntry.datum);
				
				break;
		}
		// A stored position whose |x|+|y| is at most 0.0001 counts as no position yet, so nothing
		// is recomputed.
		if(Math.abs(stakeX)+Math.abs(stakeY)>0.0001)
		{
			calculateStake(stakeX, stakeY, stakeH);
		}
	}
	
	public void draw(Canvas canvas)
	{
		MapProjector projector=MapProjector.getInstance();
		// Text size scales with canvas width relative to 240 px, so a 480 px canvas gives 20.
		float fScale=(float)(canvas.getWidth()/240.0);
		
		Paint p=new android.graphics.Paint();
		p.setColor(Color.BLUE);	
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(10.0f*fScale);
		
		double[] points=new double[6];
		tagTriangleItem item=new tagTriangleItem();
		float[] screenPoints=null;
		for(int i=0;i<getTriangleCount();i++)
		{
			// The target triangle is skipped here and drawn afterwards in magenta, so it is not
			// painted blue.
			if(stakeResult==null || i!=stakeResult.getTargetIndex())
			{
				if(!getTriangleItem(i, item))
					return;
				
				points[0]=item.getPt1North();
				points[1]=item.getPt1East();
				points[2]=item.getPt2North();
				points[3]=item.getPt2East();
				points[4]=item.getPt3North();
				points[5]=item.getPt3East();
				
				// The six values are three north/east pairs, and the projected array keeps that
				// order, so the three lines close the triangle.
				screenPoints=projector.project(points);
				
				canvas.drawLine(screenPoints[0],screenPoints[1],screenPoints[2],screenPoints[3], p);
				canvas.drawLine(screenPoints[2],screenPoints[3],screenPoints[4],screenPoints[5], p);
				canvas.drawLine(screenPoints[0],screenPoints[1],screenPoints[4],screenPoints[5], p);
			}
		}
		
		// highlight the triangle the stake result refers to
		double d;
		if(stakeResult!=null)
		{
			p.setColor(Color.rgb(255, 0, 255));
			if(getTriangleItem(stakeResult.getTargetIndex(), item))
			{
				points[0]=item.getPt1North();
				points[1]=item.getPt1East();
				points[2]=item.getPt2North();
				points[3]=item.getPt2East();
				points[4]=item.getPt3North();
				points[5]=item.getPt3East();
				
				screenPoints=projector.project(points);
				
				canvas.drawLine(screenPoints[0],screenPoints[1],screenPoints[2],screenPoints[3], p);
				canvas.drawLine(screenPoints[2],screenPoints[3],screenPoints[4],screenPoints[5], p);
				canvas.drawLine(screenPoints[0],screenPoints[1],screenPoints[4],screenPoints[5], p);
			}
			
			d=Math.abs(stakeResult.getDetalH());
			// Within 0.020 of absolute height difference, message 10 is dispatched, once per draw
			// call while in tolerance.
			if(d<=0.020)
				SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
		}
	}
	
	/**
	 * This is true once any selectEntry has found a record.
	 */
	public boolean hasEntry()
	{
		TriangleRecord item=this.getCurrentEntry();
		if(item!=null)
			return true;
		else
			return false;
	}
}
