package com.bratania.device.location;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CITRFCalculate;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.ITRFCalInData;
import com.pellatec.coordconvert.ITRFCoordPara;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.config.CommandResponse;
import com.bratania.device.config.GevcvInfo;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.EventPoster;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.RecordPoint;

import java.util.Calendar;
import java.util.Date;

/**
 * LocationManager2 is an object representing the current location
 * of the device, it is simply a LocationData object with more
 * attributes: current time, coordinates in different format.
 * 
 * The getters for coordinates return the internal objects, not copies.
 *
 */
public class LocationManager2 extends GnssLocationData
{
	public static String LOCK_KEY = "locationLock";
	/**
	 * Set an external solution state object as common solution
	 * state.
	 * 
	 * @param state The external solution state object as a
	 * shared solution state. If set to null, use an empty
	 * solution state.
	 */
	public static void setSharedState( SolutionState state )
	{
		// Store a copy of the incoming object.
		if ( state != null )
			sharedState = state.copy();
		else
			sharedState = new SolutionState();
	}
	
	/**
	 * Get the singleton object.
	 *
	 */
	public static LocationManager2 getInstance()
	{
		// Creating the singleton also replaces the shared state, so a state stored through
		// setSharedState before the first call here is discarded.
		if(instance == null)
		{
			instance = new LocationManager2();
			sharedState = new SolutionState();
		}
		
		return instance;
	}
	
	/**
	 * Get the shared solution state object as is.
	 * @return The shared solution state object.
	 */
	public static SolutionState getSharedState()
	{
		// Never returns null. The stored object itself is returned, so changes to it are seen by
		// every later caller.
		if ( sharedState == null )
			sharedState = new SolutionState();
		
		return sharedState;
	}
	/**
	 * Reset device data.
	 */
	public void reset()
	{
		// Replaces the singleton rather than clearing this object, so callers holding the old
		// reference keep its data. The reset event is posted only after the new instance exists.
		instance = new LocationManager2();
		sharedState = new SolutionState();
		
		EventPoster.postReset();
	}
	
	/**
	 * Update common solution data from location event.
	 * 
	 * @param latestLocData The location data updated from device.
	 */
	public void updateFromLocation( GnssLocationData latestLocData )
	{
		// This timestamp drives the 1500 ms timeout in isValid.
		lastUpdateTime = System.currentTimeMillis();
		valid = true;
		
		super.setSolutionType( latestLocData.getSolutionType() );
		super.setLongitude( latestLocData.getLongitude() );
		super.setLatitude( latestLocData.getLatitude() );
		super.setAltitude( latestLocData.getAltitude() );
		super.setDatatime( latestLocData.getDatatime() );
		super.setHrms( latestLocData.getHrms() );
		super.setVrms( latestLocData.getVrms() );
		super.setPdop( latestLocData.getPdop() );
		super.setHdop( latestLocData.getHdop() );
		super.setVdop( latestLocData.getVdop() );
		super.setAgeOfDiff( latestLocData.getAgeOfDiff() );
		super.setVelocity( latestLocData.getVelocity() );
		super.setAzimuth( latestLocData.getAzimuth() );
		super.setUndulation( latestLocData.getUndulation() );
		super.setNBaseId( latestLocData.getNBaseId() );
		
		// Runs after all fields are copied, because the coordinate and local time computation
		// reads latitude, longitude, altitude and datatime from this object.
		updateCoordinates();
	}
	
	/** @return Latest valid BLH coordinate object. DO NOT USE IT IF NOT SURE! */
	public BLHCoord getBlhCoord()
	{
		return blhCoord;
	}
	
	/** @return Latest valid XYH coordinate object. DO NOT USE IT IF NOT SURE! */
	public xyhCoord getXyhCoord()
	{
		return xyhPosition;
	}
	
	/** @return The local time correlated with a physical location. */
	public GnssDataTime getLocalTime()
	{
		// localTime is updated in place by every location update, so the returned object changes
		// afterwards.
		return localTime;
	}
	
	/**
	 * Set the reference station data.
	 * @param baseData Reference station data.
	 */
	public void setRefStation( GnssRefStationData baseData )
	{
		refStation = baseData;
	}
	
	/** @return The reference station data. */
	public GnssRefStationData getRefStation()
	{
		return refStation;
	}
	
	/**
	 * Sets current satellite information.
	 * @param satList Satellite information.
	 */
	public void setSatInfoList( GnssSateInfoList satList )
	{
		satInfoList = satList;
	}
	
	/** @return The latest satellite information. */
	public GnssSateInfoList getSatInfoList()
	{
		return satInfoList;
	}
	
	/**
	 * Refresh the newest pose data.
	 * @param dataPose Pose data got recently.
	 */
	public void setPoseData( GnssPoseSensorData dataPose )
	{
		GnssPoseSensorData poseData_new = dataPose;
		// An uncalculated pose is computed here with the configured antenna height before being
		// stored. An already calculated pose is taken as is.
		if ( poseData_new.getBIsCalculateOK() == false )
		{	// Pose not calculated yet: calculate it with the antenna height.
			poseData_new = PoseCalculator.calculate( dataPose,
						AntennaConfig.getInstance().getCorrectedHeight() );
		}
		// The stored pose object is filled field by field instead of being replaced, so references
		// from getPoseData see later updates. copyPoseData gives a snapshot instead.
		if ( poseData == null )
			poseData = new GnssPoseSensorData();
		
		/* Copy every field into the own pose object. */
		poseData.setBIsCalculateOK( poseData_new.getBIsCalculateOK() );
		poseData.setBIsMagneticInterference( poseData_new.getBIsMagneticInterference() );
		poseData.setBIsStationary( poseData_new.getBIsStationary() );
		poseData.setDAcc_x( poseData_new.getDAcc_x() );
		poseData.setDAcc_y( poseData_new.getDAcc_y() );
		poseData.setDAcc_z( poseData_new.getDAcc_z() );
		poseData.setDAzimuthAngle( poseData_new.getDAzimuthAngle() );
		poseData.setDCorrect_x( poseData_new.getDCorrect_x() );
		poseData.setDCorrect_y( poseData_new.getDCorrect_y() );
		poseData.setDCorrect_h( poseData_new.getDCorrect_h() );
		poseData.setDGyro_x( poseData_new.getDGyro_x() );
		poseData.setDGyro_y( poseData_new.getDGyro_y() );
		poseData.setDGyro_z( poseData_new.getDGyro_z() );
		poseData.setDInclineAngle( poseData_new.getDInclineAngle() );
		poseData.setDMag_x( poseData_new.getDMag_x() );
		poseData.setDMag_y( poseData_new.getDMag_y() );
		poseData.setDMag_z( poseData_new.getDMag_z() );
		poseData.setDMag_x_2( poseData_new.getDMag_x_2() );
		poseData.setDMag_y_2( poseData_new.getDMag_y_2() );
		poseData.setDMag_z_2( poseData_new.getDMag_z_2() );
		poseData.setDPitch( poseData_new.getDPitch() );
		poseData.setDRot( poseData_new.getDRot() );
		poseData.setDRoll( poseData_new.getDRoll() );
		poseData.setDYaw( poseData_new.getDYaw() );
		poseData.setDYaw_2( poseData_new.getDYaw_2() );
		poseData.setDYaw_Y( poseData_new.getDYaw_Y() );
		
		// Listeners receive the internal pose object, not a copy.
		EventPoster.postPose( poseData );
	}
	
	// Make a copy and return it, do NOT return poseData directly
	public GnssPoseSensorData copyPoseData()
	{
		// Before any pose has been set, this returns a default-constructed object rather than
		// null.
		GnssPoseSensorData poseData_new = new GnssPoseSensorData();
		if ( poseData != null )
		{
			poseData_new.setBIsCalculateOK( poseData.getBIsCalculateOK() );
			poseData_new.setBIsMagneticInterference( poseData.getBIsMagneticInterference() );
			poseData_new.setBIsStationary( poseData.getBIsStationary() );
			poseData_new.setDAcc_x( poseData.getDAcc_x() );
			poseData_new.setDAcc_y( poseData.getDAcc_y() );
			poseData_new.setDAcc_z( poseData.getDAcc_z() );
			poseData_new.setDAzimuthAngle( poseData.getDAzimuthAngle() );
			poseData_new.setDCorrect_x( poseData.getDCorrect_x() );
			poseData_new.setDCorrect_y( poseData.getDCorrect_y() );
			poseData_new.setDCorrect_h( poseData.getDCorrect_h() );
			poseData_new.setDGyro_x( poseData.getDGyro_x() );
			poseData_new.setDGyro_y( poseData.getDGyro_y() );
			poseData_new.setDGyro_z( poseData.getDGyro_z() );
			poseData_new.setDInclineAngle( poseData.getDInclineAngle() );
			poseData_new.setDMag_x( poseData.getDMag_x() );
			poseData_new.setDMag_y( poseData.getDMag_y() );
			poseData_new.setDMag_z( poseData.getDMag_z() );
			poseData_new.setDMag_x_2( poseData.getDMag_x_2() );
			poseData_new.setDMag_y_2( poseData.getDMag_y_2() );
			poseData_new.setDMag_z_2( poseData.getDMag_z_2() );
			poseData_new.setDPitch( poseData.getDPitch() );
			poseData_new.setDRot( poseData.getDRot() );
			poseData_new.setDRoll( poseData.getDRoll() );
			poseData_new.setDYaw( poseData.getDYaw() );
			poseData_new.setDYaw_2( poseData.getDYaw_2() );
			poseData_new.setDYaw_Y( poseData.getDYaw_Y() );
		}
		
		return poseData_new;
	}
	
	/** @return The latest pose information. */
	public GnssPoseSensorData getPoseData()
	{
		return poseData;
	}
	
	/**
	 * Set the extra information.
	 * @param info More information.
	 */
	public void setExtraInfo( GevcvInfo info )
	{
		extraInfo = info;
	}
	
	/** @return Get the status information from device. */
	public CommandResponse getStatusInfo()
	{
		return statusInfo;
	}
	
	/** @return True if the location info is valid: timeout condition included */
	public boolean isValid()
	{
		// Validity expires 1500 ms after the last location update and stays false until the next
		// one. For example, an update at t and a call at t + 1600 ms gives false.
		if ( System.currentTimeMillis() - lastUpdateTime > 1500 )
			valid = false;
		
		return valid;
	}
	
	/** @return Human-readable text of current solution status(FIX, FLOAT...). */
	public String getSolutionText()
	{
		String solutionText = "";
		
		// Solution types not listed give an empty string. A successful device status message
		// replaces the table text.
		switch ( getSolutionType() )
		{
			case ST_INVALID_FIX:
			{
				solutionText =
					LicenseManager.getLocalizedString( R.string.string_solution_no_signal );
				break;
			}
				
			case ST_GPS_FIX:
			{
				solutionText =
					LicenseManager.getLocalizedString( R.string.string_solution_single );
				break;
			}
				
			case ST_DGPS_FIX:
			{
				solutionText =
					LicenseManager.getLocalizedString( R.string.string_solution_dgnss );
				break;
			}
				
			case ST_FRTK_FIX:
			{
				solutionText =
					LicenseManager.getLocalizedString( R.string.string_solution_float );
				break;
			}
				
			case ST_RTK_FIX:
			{
				solutionText =
					LicenseManager.getLocalizedString( R.string.string_solution_fixed );
				break;
			}
				
			case ST_FIXEDPOS_FIX:
			{
				solutionText =
					LicenseManager.getLocalizedString( R.string.string_solution_base );
				break;
			}

			default:
				break;
		}
		
		// Prefer the text reported by the device when available.
		if ( statusInfo != null && statusInfo.success )
			solutionText = statusInfo.message;
		
		return solutionText;
	}
	
	/**
	 * Solution text ids for GELBD solution indexes.
	 */
	static final int[] solutionStringIds = {
		R.string.string_solution_gelbd_nofix,
		R.string.string_solution_gelbd_2d,
		R.string.string_solution_gelbd_3d,
		R.string.string_solution_gelbd_2d_gnss,
		R.string.string_solution_gelbd_3d_gnss,
		R.string.string_solution_gelbd_rtkfloat,
		R.string.string_solution_gelbd_rtkfixed,
		R.string.string_solution_gelbd_rtkfloat_surefix,
		R.string.string_solution_gelbd_rtkfixed_surefix,
		R.string.string_solution_gelbd_rtk_surefixed,
		R.string.string_solution_gelbd_artk_fixed,
		R.string.string_solution_gelbd_artk_float,
		R.string.string_solution_gelbd_artk_converged,
		R.string.string_solution_gelbd_artk_unconverged,
		R.string.string_solution_gelbd_atlas_converged,
		R.string.string_solution_gelbd_atlas_unconverged
	};
	
	/**
	 * Get the generic solution text for display on main window.
	 * @return Human-readable solution text for display on main window.
	 */
	public String getDisplaySolutionText()
	{
		String result = "";

		// Once the local date is past the satellite info expiry date, the plain solution text is
		// shown. Until then, the shared state's index selects the text.
		if ( !isBeforeDeadline(ReceiverState.getInstance().satelliteInfo.expireDate) )
		{
			result = getSolutionText();
		}
		else
		{
			SolutionState state = getSharedState();
			// The index is range-checked against the 16 table entries before it is used as an
			// array index.
			if ( state != null && state.isUsable()
					&& state.solutionIndex >= 0
					&& state.solutionIndex < solutionStringIds.length )
			{
				// If need special process, process according to state.solutionIndex
				
				switch( state.solutionIndex )
				{
					case 5:  // GELBD_STATE_RTK_FLOAT:
					case 6:  // GELBD_STATE_RTK_FIXED:
						// With a valid location and base id 4715, indexes 5 and 6 get their own
						// float and fixed strings. Control then falls through to default, which
						// only breaks.
						if ( valid && getNBaseId() == 4715 )
					{
						switch( state.solutionIndex )
						{
						case 5:  // GELBD_STATE_RTK_FLOAT:
							{
								result =
									LicenseManager.getLocalizedString(
											R.string.string_solution_gelbd_rtkfloat_atlas );
								break;
							}
							
							case 6:  // GELBD_STATE_RTK_FIXED:
							{
								result =
									LicenseManager.getLocalizedString(
											R.string.string_solution_gelbd_rtkfixed_atlas );
								break;
							}
						}
					}
			
					default:
						break;
				}
				
				// If not handled, process normally.
				if ( result.isEmpty() )
					result = LicenseManager.getLocalizedString( solutionStringIds[state.solutionIndex] );
			}
		}
		
		// If still empty, use default solution text.
		if ( result.isEmpty() )
			result = getSolutionText();
		
		return result;
	}
	
	/**
	 * Check if the local time is not after the given date.
	 * @param deadline The date as yyyyMMdd.
	 * @return true if the date is too short, the location is not valid, the local time is
	 * before 2012 or not after the date, otherwise return false.
	 */
	public boolean isBeforeDeadline( String deadline )
	{
		// Only the first eight characters are read, as yyyy, MM and dd. A shorter string counts as
		// before the deadline, and a null one throws NullPointerException.
		if( deadline.length() < 8 )
			return true;
		
		int year = NumberParser.parseInt( deadline.substring( 0, 4 ) );
		int month = NumberParser.parseInt( deadline.substring( 4, 6 ) );
		int day = NumberParser.parseInt( deadline.substring( 6, 8 ) );
		
		// An invalid location or a local year before 2012 also counts as before the deadline, so a
		// stale fix or an unset clock never reports the date as passed.
		if ( !isValid() )
			return true;
		
		if ( localTime.getYear() < 2012 )
			return true;
		
		if ( localTime.getYear() < year )
			return true;
		
		if ( localTime.getYear() == year )
		{
			if ( localTime.getMonth() < month )
				return true;
			
			if ( localTime.getMonth() == month )
			{
				// The deadline day itself still counts as before; only a later day returns false.
				if ( localTime.getDay() <= day )
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Compute and return the corrected BLH, NOT the original coordinates
	 * from receiver.
	 * @param poseData The pose data used to correct raw coordinate.
	 * @return The corrected BLH.
	 */
	private BLHCoord computeCorrectedBlh( GnssPoseSensorData poseData )
	{
		double dBLat = getLatitude();
		double dBLon = getLongitude();
		double dBHeight = getAltitude();
		BLHCoord blhCoord = new BLHCoord();
		
		CoordinateSystem_ITRFParameter itrfPara = null;
		// ITRF conversion applies only in a local coordinate system whose ITRF parameter is marked
		// in use. Otherwise the receiver BLH passes through unchanged.
		if ( ProjectManager.getInstance().getCoordinateSystemType() == CoordinateSystemType.SYSTEM_TYPE_LOCAL )
		{
			itrfPara = CoordinateSystemManager.getInstance().getITRFPar();
		}
		
		if ( itrfPara != null && itrfPara.getBUse() )
		{
			ITRFCalInData inPara = new ITRFCalInData();
			inPara.setDB( dBLat );
			inPara.setDL( dBLon );
			inPara.setDH( dBHeight );
			inPara.setNITRFType( itrfPara.getNType() );
			inPara.setDConertEph( itrfPara.getDSrcEph() );
			// The conversion epoch is the receiver's data time, not the time-zone adjusted local
			// time.
			GnssDataTime tm = getDatatime();
			inPara.setNYear( tm.getYear() );
			inPara.setNMonth( tm.getMonth() );
			inPara.setNDay( tm.getDay() );
			
			// 输入板块漂移
			inPara.setBInputVelocity( itrfPara.getBInputVelocity() );
			inPara.setDXVelocity( itrfPara.getDVelocityX() );
			inPara.setDYVelocity( itrfPara.getDVelocityY() );
			inPara.setDZVelocity( itrfPara.getDVelocityZ() );
			
			ITRFCoordPara ret = itrfCalculator.CalITRFConvert( inPara );
			blhCoord.setDLatitude( ret.getB() );
			blhCoord.setDLongitude( ret.getL() );
			blhCoord.setDAltitude( ret.getH() );
		}
		else
		{
			blhCoord.setDLatitude( dBLat );
			blhCoord.setDLongitude( dBLon );
			blhCoord.setDAltitude( dBHeight );
		}
		
		// A BLH offset replaces the XYH correction, which is then reset to 0.
		CorrectionOffset correction = BaseChangeConfig.getInstance().getCorrection();
		// A nonzero BLH offset is added to the raw receiver values, so it overrides any ITRF
		// result above. It also zeroes the XYH correction fields on the config object, and they
		// stay zeroed for later calls. The thresholds are 1e-10 for the latitude and longitude
		// offsets and 1e-4 for height.
		if(Math.abs(correction.dLatitude) > 1e-10 || Math.abs(correction.dLongitude) > 1e-10 || Math.abs(correction.dAltitude) > 1e-4){
			blhCoord.setDLatitude( dBLat + correction.dLatitude );
			blhCoord.setDLongitude( dBLon + correction.dLongitude );
			blhCoord.setDAltitude( dBHeight + correction.dAltitude );
			correction.dx = 0;
			correction.dy = 0;
			correction.dh = 0;
		}
		
		double dCorrect_x = correction.dx;
		double dCorrect_y = correction.dy;
		double dCorrect_h = correction.dh;
		// Tilt correction needs a calculated pose, a calibrated compass and tilt sensor mode. Only
		// without it is the antenna height subtracted from the altitude.
		if ( poseData != null && poseData.getBIsCalculateOK()
				&& CompassCalibration.getInstance().isCalibrated()
				&& AppContext.getInstance().getSensorMode() == SensorMode.smTiltCorrection )
		{
			dCorrect_x += poseData.getDCorrect_x();
			dCorrect_y += poseData.getDCorrect_y();
			dCorrect_h += poseData.getDCorrect_h();
		}
		else
			blhCoord.setDAltitude( blhCoord.getDAltitude() - AntennaConfig.getInstance().getCorrectedHeight() );
		
		// When every correction is at most 0.0001, the round trip through XYH is skipped.
		if ( Math.abs( dCorrect_x ) > 0.0001 ||
				Math.abs( dCorrect_y ) > 0.0001 ||
				Math.abs( dCorrect_h ) > 0.0001 )
		{
			// We need to put corrections to XYH coordinate
			xyhCoord xyhPoint = CoordinateSystemManager.getInstance().blhToXyhAtMeridian(
					blhCoord,
					dBLon );
			
			// Both conversions use the raw receiver longitude as meridian, so the corrections are
			// added in one planar frame and converted back to BLH from that same frame.
			double dCoordX = xyhPoint.getDx() + dCorrect_x;
			double dCoordY = xyhPoint.getDy() + dCorrect_y;
			double dCoordH = xyhPoint.getDh() + dCorrect_h;
			
			xyhPoint.setDx( dCoordX );
			xyhPoint.setDy( dCoordY );
			xyhPoint.setDh( dCoordH );
			
			blhCoord = CoordinateSystemManager.getInstance().xyhToBlhAtMeridian(
					xyhPoint,
					dBLon );
		}
		
		return blhCoord;
	}
	
	
	public xyhCoord getXyhWithOffset(double offset)
	{
		// The pose is recomputed on a copy with the given offset in place of the antenna height,
		// so the stored pose is untouched. The BLH computation may still zero the configured XYH
		// corrections.
		GnssPoseSensorData tmp = PoseCalculator.calculate( copyPoseData(), offset );
		BLHCoord blh  = computeCorrectedBlh( tmp );
		
		xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh( blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude() );
		return xyh;
	}
	
	public double getOffsetX()
	{
		return offsetX;
	}
	public double getOffsetY()
	{
		return offsetY;
	}
	
	/**
	 * Recompute the coordinates and the local time from the current solution data.
	 */
	private void updateCoordinates()
	{
		// Compute blhCoord with the current pose data
		blhCoord = computeCorrectedBlh( poseData );
		
		// Compute xyhPosition from blhCoord
		xyhPosition = CoordinateSystemManager.getInstance().blhToXyh(
				blhCoord.getDLatitude(),
				blhCoord.getDLongitude(),
				blhCoord.getDAltitude() );
		
		// Compute localTime from datatime properly
		GnssDataTime tm = getDatatime();
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence the minus 1. Milliseconds keep their current value,
		// but only whole seconds are read back.
		calendar.set(tm.getYear(), tm.getMonth() - 1, tm.getDay(), tm.getHour(), tm.getMinute(), tm.getSecond());
		// Time zone offset in milliseconds, from the time zone setting in hours
		int offsetMillis = (int)(NumberParser.parseDouble( AppContext.getInstance().getTimeZoneText() ) * 1000 * 60 * 60);
		// The time-zone text is in hours, e.g. "8" gives 28,800,000 ms and "5.5" gives 19,800,000
		// ms. The calendar is built and read back in the JVM default zone, so only this offset
		// shifts the result.
		Date dstDate = new Date(calendar.getTime().getTime() + offsetMillis);
		// Date counts years from 1900 and months from 0, hence the adjustments.
		localTime.setYear( dstDate.getYear() + 1900 );
		localTime.setMonth( dstDate.getMonth() + 1 );
		localTime.setDay(  dstDate.getDate() );
		localTime.setHour( dstDate.getHours() );
		localTime.setMinute( dstDate.getMinutes() );
		localTime.setSecond( dstDate.getSeconds() );
	}
	
	public RecordPoint buildRecord()
	{
		// No record is built without a valid location and a fix.
		if ( !isValid() || getSolutionType() == GnssSolutionStatus.ST_INVALID_FIX )
			return null;
		
		RecordPoint point = new RecordPoint();
		
		point.setValid( isValid() );
		BLHCoord blh = new BLHCoord();
		blh.setDLatitude( getLatitude() );
		blh.setDLongitude( getLongitude() );
		blh.setDAltitude( getAltitude() );
		// The raw receiver BLH is stored alongside the corrected BLH and XYH.
		point.setRawBlh( blh );
		point.setBlh(  getBlhCoord() );
		point.setXyh( getXyhCoord() );
		GnssSateInfoList satInfoList = getSatInfoList(); 
		if ( satInfoList != null )
		{
			point.setSatInView( satInfoList.getSatInView() );
			point.setSatInLock( satInfoList.getSatInLock() );
		}
		point.setHrms( getHrms() );
		point.setVrms( getVrms() );
		point.setPdop( getPdop() );
		point.setVdop( getVdop() );
		point.setHdop( getHdop() );
		point.setSolutionStatus( getSolutionType() );
		
		if ( statusInfo != null && statusInfo.success)
		{
			point.setSolutionText( statusInfo.message );
		}
		else
		{
			point.setSolutionText( getSolutionText() );
		}
		point.setDelay( getAgeOfDiff() );
		point.setTime( getLocalTime() );
		point.setGpsTime( getDatatime() );
		point.setUndulation( getUndulation() );
		point.setSensorCode( AppContext.getInstance().getSensorMode().getCode() );
		point.setPoseData( getPoseData() );
		point.setRefStation( refStation );
		if ( refStation != null )
		{
			// The distance is measured from the corrected position to the reference station.
			// Velocity and azimuth are set even without a station.
			float degenerateDist = (float)NumberParser.distance( 
					getBlhCoord().getDLatitude(),
					getBlhCoord().getDLongitude(),
					getBlhCoord().getDAltitude(),
					refStation.getLatitude(),
					refStation.getLongitude(),
					refStation.getAltitude() );
			point.getMetrics().baseline = degenerateDist;
		}
		point.getMetrics().primary = getVelocity();
		point.getMetrics().secondary = getAzimuth();
		
		point.setAntennaHeight( AntennaConfig.getInstance().getCorrectedHeight() );
		
		if ( null != extraInfo && extraInfo.valid )
			point.setCovariance( extraInfo );
		
		point.setLaicaOffset( null );
		
		return point;
	}

	/** Static singleton object */
	private static LocationManager2 instance = null;
	
	/** Static solution state object */
	private static SolutionState sharedState = null;

	/**
	 * Zero makes isValid false until the first location update.
	 */
	long lastUpdateTime = 0;
	
	CITRFCalculate itrfCalculator = new CITRFCalculate();
	
	private boolean valid = false;
	
	/** Time correlative to a physical location */
	private GnssDataTime localTime = new GnssDataTime();
	
	// Properties
	private BLHCoord blhCoord = new BLHCoord();
	private xyhCoord xyhPosition = new xyhCoord();	// Exported through getXyhCoord()
	private GnssRefStationData refStation = null;
	private GevcvInfo extraInfo = null;
	private GnssSateInfoList satInfoList = null;
	private GnssPoseSensorData poseData = null;
	private SolutionPlaceholder extraHolder = null;
	private CommandResponse statusInfo = null;

	private double offsetX = 0;
	private double offsetY = 0;
}
