/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits the receiver's byte stream into lines and parses them: NMEA GGA, VTG, ZDA, GSA, GST, GSV
 * and the proprietary @GESNR, @GEREF, @GEPOSE and $SENSOR sentences feed the listener's position,
 * satellite, reference-station and pose callbacks; every other line (@GNSS replies, @GEVCV, @GELBD,
 * source-table text ...) goes to OnRtkRespondBack(String). A sentence whose "*hh" checksum does not
 * match is dropped. Binary streams (Trimble, Novatel) are not decoded: only their text lines are.
 * The receiver sends no motion flag: the pose counts as stationary while its tilt (pitch and roll)
 * moves less than STILL_DEGREES from one @GEPOSE sentence to the next, or from one $SENSOR sentence
 * to the next (an epoch's two sentences carry the same tilt, so each is held against its own kind).
 */
public class CDataParseManage {

    private GnssOutputListener listener = null;
    private GnssParseType parseType = GnssParseType.GNSS_PARSE_ASCII_NMEA;
    private int arithmeticType = 0;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private String lastGga = "";

    private GnssLocationData location = new GnssLocationData();
    private GnssSateInfoList satellites = new GnssSateInfoList();
    private GnssPoseSensorData pose = new GnssPoseSensorData();
    private final Set<String> usedPrns = new HashSet<String>();
    private final Set<String> gsaSystemsSeen = new HashSet<String>();
    private static final double STILL_DEGREES = 0.2;
    private final double[] poseTilt = {Double.NaN, Double.NaN}, sensorTilt = {Double.NaN, Double.NaN};

    public void RegGnssOutputListener(GnssOutputListener listener) {
        this.listener = listener;
    }

    public void SetParseTpye(GnssParseType type) {
        parseType = type;
        Initialize();
    }

    public GnssParseType GetParseType() {
        return parseType;
    }

    public void setArithmeticType(int type) {
        arithmeticType = type;
    }

    /** Forgets partial lines and every value parsed so far. */
    public void Initialize() {
        pending.reset();
        lastGga = "";
        location = new GnssLocationData();
        satellites = new GnssSateInfoList();
        pose = new GnssPoseSensorData();
        poseTilt[0] = poseTilt[1] = sensorTilt[0] = sensorTilt[1] = Double.NaN;
        usedPrns.clear();
        gsaSystemsSeen.clear();
    }

    /** The last GGA sentence received, with its line end (for sending to an NTRIP caster). */
    public String GetGnssDataGGA() {
        return lastGga;
    }

    /** Feeds count bytes; returns true when a position (GGA) was parsed from them. */
    public boolean ProcessParse(byte[] data, int count) {
        boolean position = false;
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            if (b == '\n' || b == '\r') {
                if (pending.size() > 0) {
                    String line = new String(pending.toByteArray(), 0, pending.size());
                    pending.reset();
                    position |= parseLine(line.trim());
                }
            } else {
                pending.write(b);
            }
        }
        return position;
    }

    /** "*hh" checksum: XOR of the characters between the leading '$' or '@' and '*'. */
    static boolean checksumValid(String line) {
        int star = line.lastIndexOf('*');
        if (star < 0)
            return true;
        if (star + 3 > line.length())
            return false;
        int sum = 0;
        for (int i = 1; i < star; i++)
            sum ^= line.charAt(i);
        try {
            return sum == Integer.parseInt(line.substring(star + 1, star + 3), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean parseLine(String line) {
        if (line.isEmpty())
            return false;
        boolean sentence = line.charAt(0) == '$' || line.charAt(0) == '@';
        if (sentence && !checksumValid(line))
            return false;
        String body = line;
        int star = line.lastIndexOf('*');
        if (sentence && star > 0)
            body = line.substring(0, star);
        String[] f = body.split(",", -1);
        String id = f[0];
        if (id.length() == 6 && id.charAt(0) == '$') {
            String kind = id.substring(3);
            if (kind.equals("GGA"))
                return parseGga(line, f);
            if (kind.equals("VTG")) {
                parseVtg(f);
                return false;
            }
            if (kind.equals("ZDA")) {
                parseZda(f);
                return false;
            }
            if (kind.equals("GSA")) {
                parseGsa(id.substring(1, 3), f);
                return false;
            }
            if (kind.equals("GST")) {
                parseGst(f);
                return false;
            }
            if (kind.equals("GSV")) {
                parseGsv(id.substring(1, 3), f);
                return false;
            }
        }
        if (id.equals("@GESNR"))
            parseSnr(f);
        else if (id.equals("@GEREF"))
            parseRef(f);
        else if (id.equals("@GEPOSE"))
            parsePose(f);
        else if (id.equals("$SENSOR"))
            parseSensor(f);
        else if (listener != null)
            listener.OnRtkRespondBack(line);
        return false;
    }

    private static double num(String[] f, int i) {
        if (i >= f.length || f[i].trim().isEmpty())
            return 0;
        try {
            return Double.parseDouble(f[i].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int whole(String[] f, int i) {
        return (int) Math.round(num(f, i));
    }

    // ddmm.mmmm / dddmm.mmmm with its hemisphere letter, to signed degrees
    private static double degrees(String[] f, int i) {
        double v = num(f, i);
        double deg = Math.floor(v / 100);
        double result = deg + (v - deg * 100) / 60.0;
        String h = i + 1 < f.length ? f[i + 1] : "";
        return h.equals("S") || h.equals("W") ? -result : result;
    }

    private static GnssSolutionStatus solution(int quality) {
        switch (quality) {
            case 1:
            case 3:
                return GnssSolutionStatus.ST_GPS_FIX;
            case 2:
            case 9:
                return GnssSolutionStatus.ST_DGPS_FIX;
            case 4:
                return GnssSolutionStatus.ST_RTK_FIX;
            case 5:
                return GnssSolutionStatus.ST_FRTK_FIX;
            case 7:
                return GnssSolutionStatus.ST_FIXEDPOS_FIX;
            default:
                return GnssSolutionStatus.ST_INVALID_FIX;
        }
    }

    private void setTime(String hhmmss) {
        double t = 0;
        try {
            t = Double.parseDouble(hhmmss);
        } catch (NumberFormatException e) {
            return;
        }
        int whole = (int) t;
        GnssDataTime time = location.getDatatime();
        time.setHour(whole / 10000);
        time.setMinute(whole / 100 % 100);
        time.setSecond(whole % 100);
    }

    // $xxGGA,time,lat,N,lon,E,quality,sats,hdop,alt,M,undulation,M,age,station
    private boolean parseGga(String line, String[] f) {
        lastGga = line + "\r\n";
        setTime(f.length > 1 ? f[1] : "");
        location.setLatitude(degrees(f, 2));
        location.setLongitude(degrees(f, 4));
        location.setSolutionType(solution(whole(f, 6)));
        satellites.setSatInLock(whole(f, 7));
        location.setHdop((float) num(f, 8));
        location.setAltitude(num(f, 9));
        location.setUndulation(num(f, 11));
        location.setAgeOfDiff(whole(f, 13));
        location.setNBaseId(whole(f, 14));
        if (listener != null)
            listener.OnGnssLocationCallBack(location);
        return true;
    }

    // $xxVTG,course,T,course,M,knots,N,km/h,K,mode
    private void parseVtg(String[] f) {
        location.setAzimuth((float) num(f, 1));
        location.setVelocity((float) (num(f, 7) / 3.6));
    }

    // $xxZDA,time,day,month,year,zone hours,zone minutes
    private void parseZda(String[] f) {
        setTime(f.length > 1 ? f[1] : "");
        GnssDataTime time = location.getDatatime();
        time.setDay(whole(f, 2));
        time.setMonth(whole(f, 3));
        time.setYear(whole(f, 4));
    }

    // $xxGSA,mode,fix,12 PRNs,PDOP,HDOP,VDOP[,system]: the first GSA of a new epoch starts the used-PRN set again
    private void parseGsa(String talker, String[] f) {
        String system = f.length > 18 ? f[18] : talker;
        if (gsaSystemsSeen.contains(system)) {
            gsaSystemsSeen.clear();
            usedPrns.clear();
        }
        gsaSystemsSeen.add(system);
        for (int i = 3; i < 15 && i < f.length; i++) {
            if (!f[i].isEmpty())
                usedPrns.add(f[i]);
        }
        location.setPdop((float) num(f, 15));
        location.setHdop((float) num(f, 16));
        location.setVdop((float) num(f, 17));
    }

    // $xxGST,time,rms,major,minor,orientation,lat error,lon error,alt error
    private void parseGst(String[] f) {
        double lat = num(f, 6), lon = num(f, 7);
        location.setHrms((float) Math.sqrt(lat * lat + lon * lon));
        location.setVrms((float) num(f, 8));
    }

    private static GnssSateSysType system(String talker) {
        if (talker.equals("GL"))
            return GnssSateSysType.SATSYS_GLONASS;
        if (talker.equals("GB") || talker.equals("BD"))
            return GnssSateSysType.SATSYS_BD;
        if (talker.equals("GA"))
            return GnssSateSysType.SATSYS_GALILEO;
        return GnssSateSysType.SATSYS_GPS;
    }

    // $xxGSV,messages,number,in view,{prn,elevation,azimuth,snr} x 1..4[,signal]
    private void parseGsv(String talker, String[] f) {
        GnssSateSysType type = system(talker);
        int number = whole(f, 2);
        VectorGnssSateInfo list = satellites.getSateInfoList();
        if (number == 1) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getType() == type)
                    list.remove(i);
            }
        }
        for (int i = 4; i + 3 < f.length; i += 4) {
            if (f[i].isEmpty())
                continue;
            GnssSateInfo info = new GnssSateInfo();
            info.setType(type);
            info.setPrn(whole(f, i));
            info.setElevation(whole(f, i + 1));
            info.setAzimuth(whole(f, i + 2));
            info.setSnr1(whole(f, i + 3));
            info.setStatus(usedPrns.contains(f[i]) ? GnssSateStatus.SATE_USED : GnssSateStatus.SATE_NOT_USED);
            list.add(info);
        }
        satellites.setSatInView(list.size());
        if (number == whole(f, 1) && listener != null)
            listener.OnGnssSateInfoBack(satellites);
    }

    // @GESNR,count,{prn,snr1,snr2,snr3} x count: GLONASS numbered 64.., BeiDou 201..
    private void parseSnr(String[] f) {
        VectorGnssSateInfo list = satellites.getSateInfoList();
        for (int i = 2; i + 3 < f.length; i += 4) {
            int prn = whole(f, i);
            GnssSateSysType type = GnssSateSysType.SATSYS_GPS;
            if (prn >= 64 && prn < 100) {
                type = GnssSateSysType.SATSYS_GLONASS;
                prn += 1;
            } else if (prn > 200) {
                type = GnssSateSysType.SATSYS_BD;
                prn -= 100;
            }
            for (GnssSateInfo info : list) {
                if (info.getType() == type && info.getPrn() == prn) {
                    info.setSnr1(whole(f, i + 1));
                    info.setSnr2(whole(f, i + 2));
                    info.setSnr3(whole(f, i + 3));
                }
            }
        }
        if (listener != null)
            listener.OnGnssSateInfoBack(satellites);
    }

    // @GEREF,latitude,longitude,height,station id
    private void parseRef(String[] f) {
        GnssRefStationData ref = new GnssRefStationData();
        ref.setLatitude(num(f, 1));
        ref.setLongitude(num(f, 2));
        ref.setAltitude(num(f, 3));
        ref.setId(whole(f, 4));
        if (listener != null)
            listener.OnGnssRefStationCallBack(ref);
    }

    private void setTilt(double[] last, double pitch, double roll) {
        pose.setBIsStationary(Math.abs(pitch - last[0]) < STILL_DEGREES && Math.abs(roll - last[1]) < STILL_DEGREES);
        last[0] = pitch;
        last[1] = roll;
        pose.setDPitch(pitch);
        pose.setDRoll(roll);
    }

    // @GEPOSE,time,pitch,roll,incline,...: no pole-tip correction comes with it, so the pose is
    // left uncalculated for the program to correct with its antenna height
    private void parsePose(String[] f) {
        setTilt(poseTilt, num(f, 2), num(f, 3));
        pose.setDInclineAngle(num(f, 4));
        if (listener != null)
            listener.OnGnssPoseSensorCallBack(pose);
    }

    // $SENSOR,gyro x/y/z,pitch,roll,yaw,magnetometer x/y/z,second magnetometer x/y/z,accelerometer x/y/z
    private void parseSensor(String[] f) {
        pose.setDGyro_x(num(f, 1));
        pose.setDGyro_y(num(f, 2));
        pose.setDGyro_z(num(f, 3));
        setTilt(sensorTilt, num(f, 4), num(f, 5));
        pose.setDYaw(num(f, 6));
        pose.setDMag_x(num(f, 7));
        pose.setDMag_y(num(f, 8));
        pose.setDMag_z(num(f, 9));
        pose.setDMag_x_2(num(f, 10));
        pose.setDMag_y_2(num(f, 11));
        pose.setDMag_z_2(num(f, 12));
        pose.setDAcc_x(num(f, 13));
        pose.setDAcc_y(num(f, 14));
        pose.setDAcc_z(num(f, 15));
        if (listener != null)
            listener.OnGnssPoseSensorCallBack(pose);
    }
}
