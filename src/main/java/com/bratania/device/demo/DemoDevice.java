/*
 * Simulates a GNSS receiver without hardware: command lines written to it are answered from a
 * table of upper-case properties, and generateNmea builds one epoch of NMEA and vendor sentences
 * around a stored position. Both paths push finished lines, with recomputed checksums, onto one
 * synchronized queue, and readPending drains that queue one line per call. open loads the position
 * from shared preferences and starts the feed thread. write and readPending only work between open
 * and close, because both test that thread. The position is static, so all instances share it, and
 * setPosition saves it to preferences at once.
 */
package com.bratania.device.demo;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.base.AppId;
import com.bratania.base.LicenseManager;
import com.bratania.base.LineBuffer;
import com.bratania.base.StringFormatter;
import com.bratania.base.StringTokens;
import com.bratania.device.data.ConnectionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Simulated receiver: answers GET/SET/LOG commands from a property table
 * and produces a stream of NMEA sentences around a stored position.
 */
public class DemoDevice
    extends DeviceBase
{
    /**
     * Non-null only between open and close; write and readPending treat it as the open flag,
     * returning false and -1 respectively while it is null.
     */
    private FeedThread feedThread=null;
    /**
     * Receives the bytes passed to write, from which readLine returns command lines within the
     * same call.
     */
    private LineBuffer buffer=new LineBuffer();
    /**
     * Static, so every instance shares one position; these defaults stay in effect until
     * loadPosition finds stored values. The static synchronized methods lock on the class.
     */
    private static double latitude=45.12;
    private static double longitude=9.40;
    /**
     * Epoch counter, advanced once per generateNmea call; its remainders modulo 60, 40 and 5 drive
     * the drift, the fix quality and the satellite-line schedule.
     */
    private int tick=0;
    /**
     * Keys are kept in upper case because handleCommand upper-cases commands before looking them
     * up; SET adds or replaces entries.
     */
    private Map<String, String> props=new HashMap<String, String>();    
    /**
     * Filled by enqueueLine and emptied from the head by readPending; every access is synchronized
     * on the list itself.
     */
    private ArrayList<String> pendingLines=new ArrayList<String>();

    public DemoDevice() {
        super();
        // Fills the property table so GET and GETALL have answers before any SET.
        initDefaults();
    }
    
    @Override
    public ConnectionType getType()
    {
        return ConnectionType.DEMO;
    }

    @Override
    public boolean write(int bytesToWrite,byte[] data)
    {
        if (feedThread==null)
            return false;
        buffer.write(data,bytesToWrite);
        byte[] line=new byte[2048];
        int n=buffer.readLine(line);
        // Each line is handled before the next is read, and each waits 200 ms in handleCommand, so
        // a write carrying three commands returns after about 600 ms. Empty lines (count 0) are
        // skipped; the loop ends when readLine reports a negative count.
        while (n>=0) {
            if (n>0)
                handleCommand(new String(line,0,n));
            n=buffer.readLine(line);
        } 
        // Returns true even when a command was rejected for length.
        return true;
    }

    // The simulated receiver needs no address.
    @Override
    public boolean configure(String parameters)
    {
        return true;
    }

    @Override
    public void open()
    {
        // A second open while running does nothing and sends no second listener callback.
        if (feedThread!=null)
            return;
        // Loads the position before the feed thread starts, so the thread never sees the stale
        // defaults.
        loadPosition();
        feedThread=new FeedThread(this);
        feedThread.start();
        // listener comes from DeviceBase; this method only ever reports success.
        if (listener!=null)
            listener.onOpenResult(true);
    }
    
    private void enqueueLine(String line)
    {
        // The checksum after '*' is the XOR of the characters between the leading '$' or '@' and '*'.
        int star=line.lastIndexOf('*');
        // star>0 leaves lines without a '*' unchanged, such as the empty answer handleCommand can
        // produce.
        if (star>0) {
            int sum=0;
            for (int i=1; i<star; i++)
                sum^=line.charAt(i);
            // Replaces the two characters after '*' and keeps the rest, usually \r\n, so a line
            // needs at least two characters after '*' or substring throws. Example: "$AB*00\r\n"
            // gives 0x41^0x42 = 0x03, so "$AB*03\r\n".
            line=line.substring(0,star+1)+StringFormatter.formatLocale(Locale.ENGLISH,"%02X",sum)+line.substring(star+3);
        }
        // Lines arrive from the thread calling write and from the caller of generateNmea while
        // readPending removes them, so all three lock the list.
        synchronized (pendingLines) {
            pendingLines.add(line);
        }
    }
    
    // Hands the oldest queued line to the reader; -1 when stopped, 0 when nothing is queued.
    int readPending(byte[] data)
    {
        // Tested before the lock; after close the queue is not read, and any remaining lines stay
        // queued for a later open.
        if (feedThread==null)
            return -1;
        synchronized (pendingLines) {
            if (pendingLines.size()>0) {
                String line=pendingLines.get(0);
                // The head is removed before the length check, so a line over 1000 bytes is
                // dropped and the call returns 0, like an empty queue.
                pendingLines.remove(0);
                // getBytes uses the platform default charset; data must have room for up to 1000
                // bytes.
                byte[] bytes=line.getBytes();
                if (bytes.length>1000)
                    return 0;
                System.arraycopy(bytes,0,data,0,bytes.length);
                // An empty queued line also yields 0.
                return bytes.length;
            }
            else
                return 0;
        }
    }

    /**
     * Shares the class lock with the other static methods; every call also writes preferences
     * through savePosition.
     */
    public synchronized static void setPosition(double latitude,double longitude)
    { 
        DemoDevice.latitude=latitude;
        DemoDevice.longitude=longitude;
        savePosition();
    }
    
    /**
     * Output parameters: each array needs at least one element, and index 0 receives the value.
     */
    public synchronized static void getPosition(double[] latitude,double[] longitude)
    {
        latitude[0]=DemoDevice.latitude;
        longitude[0]=DemoDevice.longitude;
    }
    
    public static synchronized void loadPosition()
    {
        // The file name embeds the prefs version, so under a new version nothing is found and the
        // current values remain.
        String PREFS_FILE=StringFormatter.formatLocale(Locale.ENGLISH,"DemoModePos%d.dat",LicenseManager.getPrefsVersion());
        SharedPreferences p=LicenseManager.getAppContext().getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE);
        // The current value is the default when no key is stored. Values are stored as float: near
        // 45 degrees a float resolves about 3.8e-6 degrees, so a saved position can come back
        // slightly changed.
        latitude=p.getFloat("Latitude",(float)latitude);
        longitude=p.getFloat("Longitude",(float)longitude);
    }
    
    public static synchronized void savePosition()
    {
        String PREFS_FILE=StringFormatter.formatLocale(Locale.ENGLISH,"DemoModePos%d.dat",LicenseManager.getPrefsVersion());
        SharedPreferences p=LicenseManager.getAppContext().getSharedPreferences(PREFS_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=p.edit();
        edit.putFloat("Latitude",(float)latitude);
        edit.putFloat("Longitude",(float)longitude);
        // commit writes synchronously and returns whether it succeeded; this method does not check
        // the result.
        edit.commit();
    }
    
    // Queues one epoch of simulated sentences; the satellite lines are added every fifth epoch.
    final void generateNmea()
    {
        // Latitude grows by 1e-6 degree per tick for 60 ticks and then jumps back; longitude grows
        // by 1.5e-6 per tick over 40 ticks; together they repeat every 120 ticks.
        double lat=DemoDevice.latitude+(double)(tick % 60)*0.000001;
        double lon=DemoDevice.longitude+(double)(tick % 40)*0.0000015;
        // (int) truncates toward zero, and the sentence always reports N and E. Example at tick 0
        // with 45.12 and 9.40: degrees 45, minutes about 7.2, giving "4507.20000000", and
        // longitude "00924.00000000".
        int degrees=(int)lat;
        double minutes=(lat-degrees)*60.0;
        int longDegrees=(int)lon;
        double longMinutes=(lon-longDegrees)*60.0;
        // A fixed locale keeps number formatting the same whatever the device's language setting.
        String latStr=StringFormatter.formatLocale(Locale.CHINESE,"%02d%.8f",degrees,minutes);
        // Minutes below 10 get a leading zero, so minutes always have two integer digits in the
        // ddmm.mmmm layout.
        if (minutes< 10.0)
            latStr=StringFormatter.formatLocale(Locale.CHINESE,"%02d0%.8f",degrees,minutes);
        String longStr=StringFormatter.formatLocale(Locale.CHINESE,"%03d%.8f",longDegrees,longMinutes);
        if (longMinutes< 10.0)
            longStr=StringFormatter.formatLocale(Locale.CHINESE,"%03d0%.8f",longDegrees,longMinutes);
        // Net effect with the next line: GGA quality 2 when tick%60 is below 20, otherwise 4.
        int fix=(tick%60 < 10)?1:4;
        if (tick%60 < 20)
            fix=2; 
        // Written into the GGA station field and the @GEREF line; it switches at the same 20-tick
        // point as the fix quality.
        String serialFix="22";
        if (tick%60 < 20)
            serialFix="4715"; 
        // Current local time in the default time zone, formatted again for each epoch.
        SimpleDateFormat sdf=new SimpleDateFormat("HHmmss");
        String currTime=sdf.format(Calendar.getInstance().getTime());
        // Altitude rises by 0.201 per tick, from 30.0 at remainder 0 to 41.859 at 59; the age
        // field cycles 0 to 4. The *4D here and the checksum on each fixed line are recomputed by
        // enqueueLine.
        enqueueLine(StringFormatter.formatLocale(Locale.CHINESE,
               "$GPGGA,%s.00,%s,N,%s,E,%d,27,0.5,%.4f,M,-5.081,M,%d,%s*4D\r\n",
               currTime,latStr,longStr,fix,(double)(tick%60*0.201+30.0),tick%5,serialFix));
        enqueueLine("$GPVTG,29.76,T,32.60,M,0.01,N,0.02,K,A*2D\r\n");
        // Only the time changes; the date fields are constant.
        enqueueLine(StringFormatter.formatLocale(Locale.CHINESE,"$GPZDA,%s.00,15,03,2017,00,00*67\r\n",currTime));
        enqueueLine("$GNGSA,M,3,10,12,14,15,18,20,21,24,25,32,,,0.25,0.1,0.2,1*3B\r\n");
        enqueueLine("$GNGSA,M,3,66,75,76,77,81,82,,,,,,,0.25,0.1,0.2,2*33\r\n");
        enqueueLine("$GNGSA,M,3,101,102,103,104,105,106,107,108,109,110,113,,0.25,0.1,0.2,4*06\r\n");
        enqueueLine("$GPGST,005546.00,2.071,0.062,0.050,289.980,0.025,0.043,0.09*57\r\n");
        enqueueLine("@GEVCV,3.277133465,-0.350717694,-0.097599365,-0.350717694,0.514180005,-0.006817050,-0.097599365,-0.006817050,0.497908533*46\r\n");
        enqueueLine("@GEPOSE,005604.49,26.950000,-1.250000,26.983732,,,,,,1.0*3D\r\n");
        enqueueLine("@GEYAW,,*4D\r\n");
        enqueueLine("$SENSOR,452.636,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");
        // tick starts at 0, so the first epoch after construction already includes these lines.
        if (tick%5 == 0) {
            enqueueLine("$GPGSV,4,1,13,10,33,326,47,12,26,117,45,14,09,267,36,15,24,055,49,1*62\r\n");
            enqueueLine("$GPGSV,4,2,13,18,61,347,51,20,36,115,48,21,53,228,51,24,54,039,48,1*6C\r\n");
            enqueueLine("$GPGSV,4,3,13,25,18,161,38,31,02,216,,32,25,284,47,42,45,122,40,1*6E\r\n");
            enqueueLine("$GPGSV,4,4,13,50,45,122,41,,,,,,,,,,,,,1*56\r\n");
            enqueueLine("$GLGSV,3,1,09,65,23,082,35,66,42,014,50,67,15,321,,75,13,029,41,1*70\r\n");
            enqueueLine("$GLGSV,3,2,09,76,59,061,49,77,45,176,38,81,20,245,45,82,14,295,42,1*73\r\n");
            enqueueLine("$GLGSV,3,3,09,88,03,198,,,,,,,,,,,,,,1*42\r\n");
            enqueueLine("$GBGSV,3,1,11,101,49,128,50,102,47,234,46,103,61,187,50,104,31,111,45,1*79\r\n");
            enqueueLine("$GBGSV,3,2,11,105,24,254,43,106,55,021,52,107,55,163,51,108,15,188,42,1*7E\r\n");
            enqueueLine("$GBGSV,3,3,11,109,48,335,50,110,36,188,49,113,28,215,46,,,,,1*76\r\n");
            enqueueLine("$SENSOR,452.636 ,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");
            enqueueLine("@GESNR,32,10,46,36,0,12,46,34,0,14,36,20,0,15,49,33,0,18,51,39,0,20,48,35,0,21,51,39,0,24,48,45,0,25,38,23,0,32,47,30,0,64,0,45,0,65,46,48,0,66,38,49,0,74,39,48,0,75,49,35,0,76,39,49,0,80,44,46,0,81,41,45,0,87,0,35,0,129,40,0,0,137,41,0,0,201,50,55,40,202,46,51,49,203,50,54,42,204,46,50,47,205,43,47,45,206,52,52,43,207,51,55,44,208,42,47,43,209,50,52,50,210,49,51,48,213,46,49,47*6A\r\n");
            enqueueLine("@GEREF,45.1000000000,9.4000000000,25.120,"+serialFix+"*7D\r\n");
        }
        // Incremented last, so every line of one epoch uses the same tick.
        tick++;
    }
    
    public boolean accepts(String fwVersion)
    {
        // Reports false for every firmware version.
        return false;    
    }
    
    @Override
    public void close()
    {
        // The listener hears of the close before the thread is stopped; clearing it means a
        // repeated close calls it only once.
        if (listener!=null)
            listener.onClosed();
        listener=null;
        // Clearing the field right after the interrupt makes write and readPending refuse work at
        // once, even before the thread exits. The queue is not emptied.
        if (feedThread!=null)
            feedThread.interrupt();
        feedThread=null;
    }
    
    // Answers one command line: GETALL, GET,<key>, SET,<key>,<value> or LOG,...
    private boolean handleCommand(String command)
    { 
        // write ignores this result; a command over 500 characters simply gets no answer.
        if (command.length()>500)
            return false;
        try {
          // Simulated reply delay, spent on the thread that called write.
          Thread.sleep(200);
        }
        catch (InterruptedException e) {
            // The interrupt is consumed here and the command is still answered.
            e.printStackTrace();
        }
        // The whole command is upper-cased before parsing, so keys are only found if stored in
        // upper case. SET echoes and stores its value as it was sent.
        String cmd=command.toUpperCase();
        String answer="";
        // GETALL queues one line per property; it is also a single field, so the n==1 branch then
        // appends "@GNSS,GETALL,OK".
        if (cmd.equals("GETALL"))
            sendAllProps();
        StringTokens t=new StringTokens();
        // n is the number of comma-separated fields in the upper-cased command.
        int n=t.split(cmd,",");
        // Any single-field command, GETALL included, is echoed with OK.
        if (n==1) {
            answer=StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n",cmd);
        }
        else if (t.get(0).equals("GET")) {
            // For an unknown key props.get returns null, and that null is passed to the formatter.
            answer=StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,GET,%s,OK,%s*A0\r\n",t.get(1),props.get(t.get(1)));
        }
        else if (t.get(0).equals("SET")) {
            StringTokens v=new StringTokens();
            v.split(command,",");
            // A SET without a value, such as DEVICE.RECORD.STARTRECORD, is echoed without one.
            // The value is everything after the key, commas included ("$JFREQ,1545905,600") or empty.
            int comma=command.indexOf(',',4);
            // Searching from index 4 skips "SET,". Example: "SET,NETWORK.APN,cmnet" has its next
            // comma at 15, so the value is "cmnet", kept in lower case, while the key becomes
            // NETWORK.APN.
            String value=comma>0?command.substring(comma+1):v.get(2);
            answer=StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,SET,%s%s,OK*A0\r\n",t.get(1),comma>0?","+value:"");
            // The key is the upper-cased field, so a later GET with any casing finds it.
            props.put(t.get(1),value);
        }
        else if (t.get(0).equals("LOG")) {
            // Echoes the whole upper-cased command, like the single-field case.
            answer=StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n",cmd);
        }
        // If there are several fields and the first is not GET, SET or LOG, answer stays empty and
        // an empty line is queued without a checksum.
        enqueueLine(answer);
        return true;
    }
    
    private void sendAllProps()
    {
        // HashMap iteration order is unspecified, so GETALL lines come in no fixed order; the *A5
        // is replaced by enqueueLine.
        Iterator<String> it=props.keySet().iterator();
        while (it.hasNext()) {
            String s=it.next();
            enqueueLine(StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,GET,%s,OK,%s*A5\r\n",s,props.get(s)));
        }
    }
    
    private void initDefaults()
    {
        // Every key here is upper case so upper-cased GET commands can match it.
        props.put("DEVICE.INFO.SERIAL","S321341500000");
        props.put("DEVICE.INFO.MODEL","S321");
        props.put("DEVICE.INFO.HARDWARE_VER","S321-V1.0");
        props.put("DEVICE.INFO.BIOS_VER","4.02");
        props.put("DEVICE.INFO.OS_VER","4.10");
        props.put("DEVICE.INFO.MCU_VER","1.07");
        props.put("DEVICE.INFO.FIRMWARE_VER","1.27.170308");
        props.put("DEVICE.INFO.MANUFACTURE_DATE","2016-01-19");
        props.put("DEVICE.INFO.GPSBOARD","P306");
        props.put("DEVICE.EXPIRE_DATE","20990101");
        props.put("DEVICE.POWER_LEVEL","94");
        props.put("DEVICE.POWER_SOURCE","BATTERY");
        props.put("DEVICE.BATTERY_ID","20155955");
        props.put("DEVICE.STATUS","0111");
        props.put("DEVICE.AVAILABLE_DATALINK","NETWORK|UHF|EXT|BLUE|NO_DATALIN");
        props.put("DEVICE.SYS_MODE","ROVER");
        props.put("DEVICE.CUR_DATALINK","BLUE");
        props.put("DEVICE.CUR_LANGUAGE","ENGLISH");
        props.put("DEVICE.TIMEZONE","8");
        props.put("DEVICE.LOGLIST","GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000");
        props.put("DEVICE.ENABLE_WIFI","YES");
        props.put("DEVICE.ENABLE_TTS","YES");
        props.put("DEVICE.BACKLIGNT_TIME","300");
        props.put("DEVICE.ANT_HEIGHT","30");
        props.put("DEVICE.ANT_MEASURE","1");
        props.put("DEVICE.TRACKER","OFF");
        props.put("DEVICE.DEBUG","OFF");
        props.put("DEVICE.RECORD.STATUS","0501");
        props.put("DEVICE.RECORD.MODE","MANUAL");
        props.put("DEVICE.RECORD.CUTANGLE","10");
        props.put("DEVICE.RECORD.INTERVAL","1Hz");
        props.put("DEVICE.RECORD.POINTNAME","1234");
        props.put("DEVICE.RECORD.PDOP_THRESHOLD","3.50");
        props.put("DEVICE.RECORD.RINEX","NO");
        props.put("DEVICE.RECORD.AUTO_REC","YES");
        props.put("DEVICE.RTK.STATUS","0600");
        props.put("DEVICE.RTK.RECORD_RAW","NO");
        props.put("DEVICE.RTK.FORWARD_RXDATA","NO");
        props.put("DEVICE.RTK.TXDATA","0");
        props.put("DEVICE.RTK.RXDATA","0");
        props.put("DEVICE.TCPLINK.ENABLE","YES");
        props.put("DEVICE.TCPLINK.PORT","8321");
        props.put("DEVICE.TCPLINK.PASSWORD","PASSWORD_PLACEHOLDER");
        props.put("DEVICE.TCPLINK.MAX_CONNECTIONS","5");
        props.put("DEVICE.REMOTE.ADDR","203.0.113.10");
        props.put("DEVICE.REMOTE.PORT","9000");
        props.put("DEVICE.REMOTE.NMEA","GGA:10000|GSA:10000|GSV:10000|GST:10000|ZDA:10000");
        props.put("DEVICE.REMOTE.MODE","DEBUG");
        props.put("DEVICE.DIRECTLINK","OFF");
        props.put("DEVICE.REG_OPTION","0");
        props.put("ANTENNA.TYPE","HEMS321");
        props.put("ANTENNA.R","730");
        props.put("ANTENNA.H","1050");
        props.put("ANTENNA.HL1","350");
        props.put("ANTENNA.HL2","260");
        props.put("GPS.INFO.SERIAL","18803326");
        props.put("GPS.INFO.MODEL","P306");
        props.put("GPS.INFO.HARDWARE_VER","1");
        props.put("GPS.INFO.FIRMWARE_VER","5.3Aa4");
        props.put("GPS.INFO.MANUFACTURE_DATE","28032015");
        props.put("GPS.INFO.FUNCTIONALITY","1FE;0;00/00/2000;1;OPT=;1Hz;EDIF;RTK;BASE;L2_L5;MULTI_GNSS;BEIDOUB3");
        props.put("GPS.BASE.POSITION","SINGLE");
        props.put("GPS.BASE.LON","9.429994095");
        props.put("GPS.BASE.LAT","45.166585355");
        props.put("GPS.BASE.HEIGHT","61.754");
        props.put("GPS.BASE.AVAILABLE_DIFF_TYPE","RTCM3|CMRPLUS|DGPS|RTCM32|ROX");
        props.put("GPS.BASE.DIFF_TYPE","RTCM3");
        props.put("GPS.BASE.SAMPLE_TIME","1000");
        props.put("GPS.BASE.SITE_ID","1");
        props.put("GPS.BASE.PDOP_THRESHOLD","3.50");
        props.put("GPS.BASE.DELAY_START","60");
        props.put("GPS.BASE.AUTO_BASE","YES");
        props.put("GPS.POSITION.LON","113.430100427");
        props.put("GPS.POSITION.LAT","23.166573605");
        props.put("GPS.POSITION.HEIGHT","59.902");
        props.put("GPS.POSITION.TYPE","1");
        props.put("GPS.DOP.PDOP","1.035");
        props.put("GPS.DOP.HDOP","0.503");
        props.put("GPS.DOP.VDOP","0.905");
        props.put("GPS.DOP.TDOP","0.562");
        props.put("GPS.TIME.GPSTIME","08:56:14");
        props.put("GPS.TIME.GPSDATE","2017-03-15");
        props.put("GPS.TIME.UTCTIME","00:00:00");
        props.put("GPS.TIME.UTCDATE","2000-00-00");
        props.put("GPS.SATELITES.ALL","27");
        props.put("GPS.SATELITES.GPS","10");
        props.put("GPS.SATELITES.BEIDOU","11");
        props.put("GPS.SATELITES.GLONASS","6");
        props.put("GPS.SATELITES.GALILEO","0");
        props.put("GPS.SATELITES.SBAS","0");
        props.put("GPS.SATELITES.QZSS","0");
        props.put("GPS.REFSTATION.AGE","0");
        props.put("GPS.REFSTATION.ID","0");
        props.put("GPS.REFSTATION.DIFF_TYPE","NONE");
        props.put("GPS.REFSTATION.LON","");
        props.put("GPS.REFSTATION.LAT","");
        props.put("GPS.REFSTATION.HEIGHT","");
        props.put("GPS.STATUS","0");
        props.put("GPS.ELE_MASK","5");
        props.put("GPS.GPS","ENABLE");
        props.put("GPS.GLONASS","ENABLE");
        props.put("GPS.BEIDOU","ENABLE");
        props.put("GPS.SBAS","DISABLE");
        props.put("GPS.SMARTBASE.MODE","0");
        props.put("GPS.SMARTBASE.TRANSMITTING","1");
        props.put("GPS.RMS.HRMS","1.006");
        props.put("GPS.RMS.VRMS","1.809");
        props.put("GPS.RTKTIMEOUT","30");
        props.put("GPS.RTKFIXMODE","NORMAL");
        props.put("GPS.NMEAVERSION","V31");
        props.put("GPS.GALILEO","ENABLE");
        props.put("GNSS.INFO.SERIAL","18803326");
        props.put("GNSS.INFO.MODEL","P306");
        props.put("GNSS.INFO.HARDWARE_VER","1");
        props.put("GNSS.INFO.FIRMWARE_VER","5.3Aa4");
        props.put("GNSS.INFO.MANUFACTURE_DATE","28032015");
        props.put("GNSS.INFO.FUNCTIONALITY","1FE;0;00/00/2000;1;OPT=;1Hz;EDIF;RTK;BASE;L2_L5;MULTI_GNSS;BEIDOUB3");
        props.put("GNSS.BASE.POSITION","SINGLE");
        props.put("GNSS.BASE.LON","9.429994095");
        props.put("GNSS.BASE.LAT","45.166585355");
        props.put("GNSS.BASE.HEIGHT","61.754");
        props.put("GNSS.BASE.AVAILABLE_DIFF_TYPE","RTCM3|CMRPLUS|DGPS|RTCM32|ROX");
        props.put("GNSS.BASE.DIFF_TYPE","RTCM3");
        props.put("GNSS.BASE.SAMPLE_TIME","1000");
        props.put("GNSS.BASE.SITE_ID","1");
        props.put("GNSS.BASE.PDOP_THRESHOLD","3.50");
        props.put("GNSS.BASE.DELAY_START","60");
        props.put("GNSS.BASE.AUTO_BASE","YES");
        props.put("GNSS.POSITION.LON","9.430100427");
        props.put("GNSS.POSITION.LAT","45.166573605");
        props.put("GNSS.POSITION.HEIGHT","59.902");
        props.put("GNSS.POSITION.TYPE","1");
        props.put("GNSS.DOP.PDOP","1.035");
        props.put("GNSS.DOP.HDOP","0.503");
        props.put("GNSS.DOP.VDOP","0.905");
        props.put("GNSS.DOP.TDOP","0.562");
        props.put("GNSS.TIME.GPSTIME","08:56:14");
        props.put("GNSS.TIME.GPSDATE","2018-06-18");
        props.put("GNSS.TIME.UTCTIME","07:56:14");
        props.put("GNSS.TIME.UTCDATE","2018-06-18");
        props.put("GNSS.SATELITES.ALL","27");
        props.put("GNSS.SATELITES.GPS","10");
        props.put("GNSS.SATELITES.BEIDOU","11");
        props.put("GNSS.SATELITES.GLONASS","6");
        props.put("GNSS.SATELITES.GALILEO","3");
        props.put("GNSS.SATELITES.SBAS","0");
        props.put("GNSS.SATELITES.QZSS","0");
        props.put("GNSS.REFSTATION.AGE","0");
        props.put("GNSS.REFSTATION.ID","0");
        props.put("GNSS.REFSTATION.DIFF_TYPE","NONE");
        props.put("GNSS.REFSTATION.LON","");
        props.put("GNSS.REFSTATION.LAT","");
        props.put("GNSS.REFSTATION.HEIGHT","");
        props.put("GNSS.STATUS","0");
        props.put("GNSS.ELE_MASK","5");
        props.put("GNSS.GPS","ENABLE");
        props.put("GNSS.GLONASS","ENABLE");
        props.put("GNSS.BEIDOU","ENABLE");
        props.put("GNSS.SBAS","DISABLE");
        props.put("GNSS.SMARTBASE.MODE","0");
        props.put("GNSS.SMARTBASE.TRANSMITTING","1");
        props.put("GNSS.RMS.HRMS","1.006");
        props.put("GNSS.RMS.VRMS","1.809");
        props.put("GNSS.RTKTIMEOUT","30");
        props.put("GNSS.RTKFIXMODE","NORMAL");
        props.put("GNSS.NMEAVERSION","V31");
        props.put("GNSS.GALILEO","ENABLE");
        props.put("LBAND.ENABLE","NO");
        props.put("LBAND.FREQ","-10700.1");
        props.put("LBAND.BAUD","600");
        props.put("LBAND.SATID","143");
        props.put("LBAND.TYPE","AUTO");
        props.put("RADIO.INFO.SERIAL","1519000577");
        props.put("RADIO.INFO.MODEL","SATEL");
        props.put("RADIO.INFO.FIRMWARE_VER","V07.27.2.0.5.2");
        props.put("RADIO.BAUD","38400");
        // The frequency list returned for RADIO.FREQUENCY depends on which application is running.
        if (LicenseManager.appId==AppId.APP_ID_FIOFPAD)
          props.put("RADIO.FREQUENCY","460.05|460.15|460.25|460.35|460.45|460.55|460.65|460.|460.85|460.95|461.05|461.15|462.25|463.35|464.45|465.55");
        else
          props.put("RADIO.FREQUENCY","441|442|443|444|445|446|447|448");
        props.put("RADIO.CHANNEL_SPACING","25.00");
        props.put("RADIO.FREQ_UPPER_LIMIT","473");
        props.put("RADIO.FREQ_LOWER_LIMIT","403");
        props.put("RADIO.CHANNEL","8");
        props.put("RADIO.POWER","500");
        props.put("RADIO.AVAILABLE_MODE","0|1|2|3");
        props.put("RADIO.MODE","3");
        props.put("RADIO.FEC","OFF");
        props.put("RADIO.CHANNELTABLE","");
        props.put("NETWORK.INFO.MODEL","PHS8");
        props.put("NETWORK.INFO.IMEI","004401081426807");
        props.put("NETWORK.STATUS","0440");
        props.put("NETWORK.ERRORCODE","0400");
        props.put("NETWORK.BAUD","115200");
        props.put("NETWORK.SIGNAL_LEVEL","");
        props.put("NETWORK.LOCAL_SP","");
        props.put("NETWORK.BASE_NUMBER","0");
        props.put("NETWORK.LOCAL_IP","");
        props.put("NETWORK.AVAILABLE_MODE","NTRIP|PPP");
        props.put("NETWORK.MODE","NTRIP");
        props.put("NETWORK.ADDR","203.0.113.20");
        props.put("NETWORK.PORT","6070");
        props.put("NETWORK.APN","CMNET");
        props.put("NETWORK.APNUSER","");
        props.put("NETWORK.APNPASS","");
        props.put("NETWORK.MOUNTPOINT","0000_RTCM32");
        props.put("NETWORK.MOUNTPOINTUSERPASS","USER_PLACEHOLDER|PASSWORD_PLACEHOLDER");
        props.put("NETWORK.UPLOADGGA","5");
        props.put("NETWORK.AUTO_CONNECT","YES");
        props.put("NETWORK.ALLOWROAMING","YES");
        props.put("NETWORK.RETRY","200");
        props.put("NETWORK.ATTNET","DISABLE");
        props.put("NETWORK.ISROAMING","NO");
        props.put("NETWORK.SPECIAL_MODE","YES");
        props.put("NETWORK.RELAY","DISABLE");
        props.put("SENSOR.INFO.MODEL","SENSORV1");
        props.put("SENSOR.INFO.HARDWARE_VER","1.3");
        props.put("SENSOR.INFO.BIOS_VER","1.0");
        props.put("SENSOR.INFO.FIRMWARE_VER","01.08");
        props.put("SENSOR.FREQUENCY","1");
        props.put("SENSOR.PARAMETER","");
        props.put("SENSOR.CALIBRATE.INFO","");
        props.put("SENSOR.CALIBRATE.LEVEL","0|0");
        props.put("DISK.TYPE","INTERNAL");
        props.put("DISK.FREESPACE","3271312");
        props.put("DISK.TOTALSPACE","3310936");
        props.put("DISK.SD_PRIORITY","YES");
        props.put("DISK.SD_INSERTED","NO");
        props.put("DISK.PREFERED","INTERNAL");
        props.put("DISK.INT_TOTALSPACE","3310936");
        props.put("DISK.INT_FREESPACE","3271312");
        props.put("EXTERNAL.TYPE","DIFF");
        props.put("EXTERNAL.BAUD","115200");
        props.put("BLUETOOTH.MODEL","GEBW127XA");    
    }

    @Override
    public DeviceBase self()
    {
        return null;
    }
}
