package com.bratania.project;

import com.bratania.core.Point3;
import com.bratania.core.Vec3;

/**
 * WGS84 conversions, using 6378137 m as the semi-major axis.
 */
public final class CoordinateConverter {
	/*
		Converts geodetic coordinates (latitude, longitude, and height) to
		Earth-Centered Earth-Fixed (ECEF) coordinates (x, y, and z).
	
		bRadian: 当为true时，plhGeodetic.x对应纬度（单位：弧度），plhGeodetic.y对应经度（单位：弧度）
				 否则，plhGeodetic.x对应纬度（单位：度），plhGeodetic.y对应经度（单位：度）
		plhGeodetic: 大地坐标点（x: 纬度，y: 经度，z：大地高）
		return ecef: 地心地固坐标系下的坐标
	*/
	public static Vec3 geodeticToEcef(final boolean bRadian, final Point3 plhGeodetic)
	{
		double lat = bRadian ? plhGeodetic.x:(plhGeodetic.x * Math.PI / 180.0);
		double lon = bRadian ? plhGeodetic.y:(plhGeodetic.y * Math.PI / 180.0);
		
		double coslat = Math.cos(lat);
		double sinlat = Math.sin(lat);
		// N is the prime vertical radius of curvature at this latitude.
		double N = 6378137.0 / Math.sqrt(1 - EllipsoidConstants.eccentricitySquared * sinlat * sinlat);
		
		// Example: latitude 0, longitude 0, height 0 gives x=6378137, y=0, z=0.
		Vec3 ecef = new Vec3();
		ecef.x = (N + plhGeodetic.z) * coslat * Math.cos(lon);
		ecef.y = (N + plhGeodetic.z) * coslat * Math.sin(lon);
		// The z term uses N(1-e²) because the meridian is flattened toward the poles.
		ecef.z = (N * (1 - EllipsoidConstants.eccentricitySquared) + plhGeodetic.z) * sinlat;
		
		return ecef;
	}
	
	/*
		Converts ECEF coordinates (x, y, and z) to geodetic coordinates 
		(latitude, longitude, and height) on the WGS84 reference ellipsoid.
		ecef：地心地固坐标
		boolean bRadian: 当为true时，返回的返回值x对应纬度（弧度单位），y对应经度（弧度单位），z对应于大地高（米）
						 否则，返回值x，y的对应单位为度，z对应于大地高（米）
		return geodetic: 大地坐标（x：纬度, y：经度, z：大地高）
	*/
	public static Point3 ecefToGeodetic (final Vec3 ecef, final boolean bRadian)
	{
		// b is the semi-minor axis, about 6356752.3 m.
		double b = Math.sqrt( EllipsoidConstants.semiMajorAxisSquared * (1 - EllipsoidConstants.eccentricitySquared) );
		double b2 = Math.pow(b, 2);
		// This e is the second eccentricity, so e² is about 0.0067395.
		double e = Math.sqrt( (EllipsoidConstants.semiMajorAxisSquared - b2) / b2 );
		double p = Math.sqrt( Math.pow(ecef.x,2) + Math.pow(ecef.y,2) );
		// th is an auxiliary latitude. It lets latitude be found in one step without iteration.
		double th = Math.atan2(6378137.0*ecef.z, b*p);
		double lon = Math.atan2(ecef.y, ecef.x);
		double lat = Math.atan2( (ecef.z + Math.pow(e,2)*b*Math.pow(Math.sin(th),3) ), (p - EllipsoidConstants.eccentricitySquared*6378137.0*Math.pow(Math.cos(th),3)) );
		double N = 6378137.0 / ( Math.sqrt(1 - EllipsoidConstants.eccentricitySquared*Math.pow(Math.sin(lat),2)) );
		// Example: ecef (6378137,0,0) gives p=a, th=0, lat=0 and N=a, so alt=0.
		double alt = p / Math.cos(lat) - N;
		lon = lon % (2*Math.PI);
		if( !bRadian )
		{
			lat = lat * 180.0 / Math.PI;
			lon = lon* 180.0 / Math.PI;
		}
		return new Point3(lat, lon, alt);
	}
}
