/*
 * Singleton NTRIP client that keeps the caster settings, opens the socket through CorsClient and
 * passes correction data on to a DeviceBase listener. startNtripConnection requests the caster
 * root (rawRequest true) after clearing SourceTable, while startRawConnection requests the
 * configured mount point. Both connect on a new thread. SocketEventHandler receives the socket
 * events. NtripTickTask runs once per second to upload GGA and to drop idle links, and
 * NtripSendTask drains the shared buffer into ASCII-framed packets. Received data can also be
 * written to a dump file, one file per mount point, guarded by fileLock.
 */
package com.bratania.device.cors;

import android.os.Handler;
import android.util.Base64;

import com.bratania.core.io.DumpFileUtil;
import com.bratania.base.Crc32;
import com.bratania.base.LicenseManager;
import com.bratania.base.LineBuffer;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.device.demo.DeviceBase;
import com.bratania.project.ProjectManager;
import com.bratania.tools.ChecksumCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Locale;

public class NtripClient {
    // 单例
    static NtripClient instance = null;
    /**
     * The first call creates the instance, its CorsClient and the socket listener; later calls
     * return the same object.
     */
    public static NtripClient getInstance() {
        if (instance == null) {
            instance = new NtripClient();
            instance.connection = new CorsClient();
            instance.initCallbacks();
        }
        return instance;
    }

    // 属性
    CorsClient connection = null;
    /**
     * An Android Handler created without a Looper argument binds to the thread that creates it,
     * which is the thread that first calls getInstance; tickTask reposts itself through it.
     */
    Handler handler = new Handler();
    
    /**
     * True for the caster-root request made by startNtripConnection. In that case the tick task
     * sends no GGA and disconnects after 4 idle seconds instead of 30.
     */
    boolean rawRequest = false;
    /**
     * Set to false each time startRawConnection begins a mount point connection.
     */
    boolean ready = false;
    private boolean autoReconnect = true;
   
    int version = 2;

    ConnectMode connectMode = ConnectMode.CORS_CONNECT_MODE_NTRIP;
    private String host = "";
    private int port = 0;
    private String user = "";
    private String password = "";
    private String mountPoint = "";        // 挂载点

    /**
     * Incremented by each tick; the tick task disconnects and resets it once it passes its limit.
     */
    int idleCounter = 0;                    // 没有收到任何数据的时间
    /**
     * Holds received correction bytes until NtripSendTask drains them.
     */
    protected LineBuffer buffer = new LineBuffer(); // 用于缓存
    DeviceBase dataListener = null;            // dispatch收到数据时，向dataListener发送

    // GGA
    String ggaSentence = "";                // 待发送的gga语句
    /**
     * Counted by the tick task; GGA goes out when it exceeds 5, so the first upload is on the
     * seventh tick and later ones follow every six ticks.
     */
    int ggaTicks = 0;
    boolean bufferDrained = true;            // 缓冲区数据已发送完
    boolean sendGga = false;                // 是否发gga语句
    boolean manualPosition = false;        // 是否手动定位（此模式下由本地生成gga语句）
    private double latitude = 0.0;            // 手动定位模式下的纬度
    private double longitude = 0.0;        // 手动定位模式下的经度

    // ntrip服务器连接
    public void setConnection(ConnectMode mode, String serverName, int port) {
        this.connectMode = mode;
        host = serverName;
        this.port = port;
    }
    
    /**
     * Changing the server also switches GGA upload and manual positioning off and zeroes the
     * stored position, so callers must set them again after this call.
     */
    public void setServerWithCredentials(ConnectMode mode, String serverName, int port, 
    		String username, String password, String mountPoint) {
        this.connectMode = mode;
        host = serverName;
        this.port = port;
        user = username;
        this.password = password;
        this.mountPoint = mountPoint;
        
        sendGga = false;
        manualPosition = false;
        latitude = 0;
        longitude = 0;
    }

    // 设置是否发送gga语句
    public void setSendGga(boolean send) {
        sendGga = send;
    }

    // 手动定位模式：改变位置
    public void setManualPosition(boolean manual, double latitude, double longitude) {
        manualPosition = manual;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // 设置数据监听者，dispatch收到数据时，向该监听者发送数据
    public void setDataListener(DeviceBase dataListener) {
        this.dataListener = dataListener;
    }

    // 设置NtripConnection通讯监听者
    private void initCallbacks() {
        if (connection == null) {
            return;
        }
        connection.setListener(new SocketEventHandler(this));
    }

    // 二进制编码
    final byte[] encodeBinaryPacket(int rtcmLength, byte[] rtcm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // 制作转码后的数据帧
        byte[] header = new byte[rtcmLength + 12];
        header[0] = (byte) 0xCC;
        header[1] = '3';

        header[2] = 0;
        header[3] = 0;

        header[4] = 0x01;
        header[5] = 0x00;

        byte[] len = NumberParser.toBytes(rtcmLength);
        header[6] = len[0];                    // Data length (hi byte, lo byte)
        header[7] = len[1];

        stream.write(header, 0, 8);
        stream.write(rtcm, 0, rtcmLength);

        // 追加CRC校验
        byte[] crc = NumberParser.toBytes(Crc32.crc(rtcmLength,rtcm));
        stream.write(crc, 0, 4);

        return stream.toByteArray();
    }

    // ASCII编码
    final byte[] encodeAsciiPacket(int rtcmLength, byte[] rtcm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // 制作转码后的数据帧
        byte[] header = new byte[rtcmLength + 10];
        header[0] = '>';                        // ASCII data
        header[1] = '>';

        int messageLength = rtcmLength + 3;
        // Formatting a single nibble with %X always gives one hex digit, so charAt(0) takes all of
        // it.
        header[2] = (byte) StringFormatter.formatLocale(
                Locale.CHINESE, "%X", (messageLength & 0xF00) >> 8)
                .charAt(0);        // Length of message
        header[3] = (byte) StringFormatter.formatLocale(
                Locale.CHINESE, "%X", (messageLength & 0xF0) >> 4)
                .charAt(0);
        header[4] = (byte) StringFormatter.formatLocale(
                Locale.CHINESE, "%X", messageLength & 0xF).charAt(0);

        header[5] = 'c';

        stream.write(header, 0, 6);
        stream.write(rtcm, 0, rtcmLength);

        // 追加checksum
        byte checksum = new ChecksumCalculator().computeChecksum(stream.toByteArray(), messageLength + 3);
        byte[] tail = new byte[3];
        tail[0] = (byte) StringFormatter.formatLocale(
                Locale.CHINESE, "%X", (checksum & 0xF0) >> 4)
                .charAt(0);
        tail[1] = (byte) StringFormatter.formatLocale(
                Locale.CHINESE, "%X", checksum & 0xF).charAt(0);
        tail[2] = '\n';

        stream.write(tail, 0, 3);

        return stream.toByteArray();
    }

    // 添加校验值
    private static String appendNmeaChecksum(String line) {
        int i = line.charAt(0) == '$' ? 1 : 0;
        int checksum = 0;
        for (; i < line.length(); i++) {
            checksum ^= line.charAt(i);
        }
        checksum = checksum & 0xFF;
        if (line.charAt(0) == '$') {
            return StringFormatter.formatLocale(Locale.ENGLISH, "%s*%02X", line, checksum);
        } else {
            return StringFormatter.formatLocale(Locale.ENGLISH, "$%s*%02X", line, checksum);
        }
    }

    // 计算并生成gga语句
    public void setGgaSentence(String gga) {
        if (!manualPosition) {
            ggaSentence = gga;
        }
    }
    final void buildGgaSentence() {
        // 经纬度转成nmea格式
        try {
            Date now = new Date();
            // Adding the timezone offset (in minutes) to the local time makes the deprecated
            // local-time getters return UTC hour, minute and second.
            Date correctedTime = new Date(now.getTime() + (now.getTimezoneOffset() * 60 * 1000));
            int hour = correctedTime.getHours();
            int minute = correctedTime.getMinutes();
            int second = correctedTime.getSeconds();
            // The seconds are scaled to hundredths and capped at 59.00, so a leap second of 60
            // from getSeconds cannot produce an invalid field.
            second *= 100;
            if (second >= 6000) {
                second = 5900;
            }
            double sec = second / 100.0;

            String latitudeSide = latitude >= 0 ? "N" : "S";
            double lat = Math.abs(latitude);
            int latitudeDegree = (int) Math.floor(lat);
            // Decimal degrees are split into whole degrees and minutes. For example, latitude 31.5
            // gives 31 and 30.0 and is written as 3130.00000000; longitude -121.25 gives W, 121
            // and 15.0 and is written as 12115.00000000.
            double latitudeMinutes = (lat - latitudeDegree) * 60;
            // Keeps rounding from printing minutes as 60.
            if (latitudeMinutes + 0.00000001 == 60) {
                latitudeMinutes = 59.99999999;
            }

            String longitudeSide = longitude >= 0 ? "E" : "W";
            double lon = Math.abs(longitude);
            int longitudeDegree = (int) Math.floor(lon);
            double longitudeMinutes = (lon - longitudeDegree) * 60;
            if (longitudeMinutes + 0.00000001 == 60) {
                longitudeMinutes = 59.99999999;
            }

            String gga = "GPGGA," +
                    StringFormatter.formatLocale(Locale.ENGLISH, "%02d%02d%05.2f,", hour, minute, sec) +
                    StringFormatter.formatLocale(Locale.ENGLISH, "%02d%011.8f,%s,%03d%011.8f,%s,",
                            latitudeDegree, latitudeMinutes, latitudeSide,
                            longitudeDegree, longitudeMinutes, longitudeSide) +
                    "1,12,1.0,0.000,M,0.000,M,,";
            gga = appendNmeaChecksum(gga);
            ggaSentence = gga;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // DUMP文件，用于记录收到的数据

    // 当CORS断开重连更换基站时，须生成新的DUMP文件
    private String fileLock = "dumpFileLock";
    private File dumpFile = null;
    private FileOutputStream dumpStream = null;
    /**
     * Mount point the open dump file belongs to; writeDump compares it with mountPoint, ignoring
     * case, to decide when to start a new file.
     */
    private String dumpMountPoint = "";
    /**
     * Closes any open stream, then creates mountPoint_YYYYMMDD_HHMMSS.dmp in the project log
     * directory; spaces, dots, '*', '?', '|' and '/' become underscores, so "RTCM3.2" starts the
     * name as "RTCM3_2_". An existing file with that name is replaced. On failure it returns false
     * with dumpFile and dumpStream both null.
     */
    private boolean openDumpFile() {
    	synchronized (fileLock) {
			if (dumpStream != null) {
	            try {
	                dumpStream.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            dumpStream = null;
	        }
	        dumpFile = null;

	        // 生成文件名
	        try {
	            Date now = new Date();
	            // The deprecated getters count years from 1900 and months from 0, hence the +1900
	            // and +1.
	            String dateString = StringFormatter.format("%04d%02d%02d_%02d%02d%02d",
	                    now.getYear() + 1900, now.getMonth() + 1, now.getDate(),
	                    now.getHours(), now.getMinutes(), now.getSeconds());
	            String path = StringFormatter.format("%s_%s", mountPoint, dateString);
	            path = path.replaceAll("[ .*?|\\/]", "_"); // 去除文件名中的非法字符
	            path += ".dmp";

	            // 打开文件
	            String fullPath = ProjectManager.getInstance().getLogDir() + "/" + path;
	            dumpFile = new File(fullPath);
	            if (dumpFile.exists()) {
	                dumpFile.delete();
	            }
	            if (!dumpFile.createNewFile()) {
	                dumpFile = null;
	                return false;
	            }
	            dumpStream = new FileOutputStream(dumpFile);

	            // 通知media服务更新文件列表
	            DumpFileUtil.notifyFileChanged(LicenseManager.getMainActivity(), fullPath);
	        } catch (Exception e) {
	            dumpStream = null;
	            dumpFile = null;
	            e.printStackTrace();
	            return false;
	        }
    	}
        return true;
    }

    /**
     * Opens a file on the first write, closes the file if it was deleted from disk (the next write
     * then opens a new one), and switches files when the mount point changes. Each chunk is
     * flushed and reported to the media scanner. If opening or writing fails, the data is dropped
     * without an error being raised.
     */
    final void writeDump(int rtcmLength, byte[] rtcm) {
    	synchronized (fileLock) {
			if (dumpFile != null && !dumpFile.exists()) {
	            closeDumpFile();
	        }
	        if (dumpFile == null) {
	        	dumpMountPoint = mountPoint;
	            openDumpFile();
	            if (dumpFile == null || dumpStream == null) {
	                return;
	            }
	        } else if(mountPoint.compareToIgnoreCase(dumpMountPoint) != 0) {// 切换了基站，更换dump文件
	        	closeDumpFile();
	        	dumpMountPoint = mountPoint;
	        	openDumpFile();
	            if (dumpFile == null || dumpStream == null) {
	                return;
	            }
	        }
	
	        if (dumpStream != null) {
	        	try {
	                dumpStream.write(rtcm, 0, rtcmLength);
	    			dumpStream.flush();
	    			
	    			// 通知media服务更新文件列表
	            	DumpFileUtil.notifyFileChanged(LicenseManager.getMainActivity(), dumpFile.getPath());
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
    	}
    }
    
    /**
     * Resetting dumpMountPoint together with dumpFile makes the next writeDump open a fresh file.
     */
    final void closeDumpFile() {
    	synchronized (fileLock) {
			if (dumpStream != null) {
	            try {
	                dumpStream.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            dumpStream = null;
	        }

	        // 通知media服务更新文件列表
	        if (dumpFile != null) {
	        	DumpFileUtil.notifyFileChanged(LicenseManager.getMainActivity(), dumpFile.getPath());
	        }
	        dumpFile = null;
	        dumpMountPoint = "";
    	}
    }

    // 对外方法：属性访问
    public boolean getAutoReconnect() {
        return autoReconnect;
    }
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }
    public int getVersion() {
        return version;
    }

    /**
     * Builds an HTTP/1.0 GET request with Basic authorization, for "/" when rawRequest is set and
     * for "/" plus the mount point otherwise. For user "u" and password "p", the credentials "u:p"
     * encode to "dTpw". NO_WRAP keeps the Base64 on one line, and the final blank line ends the
     * header block.
     */
    public String buildRequestHeader() {
        // 用户名密码转成base64
        String header = user + ":" + password;
        header = Base64.encodeToString(header.getBytes(), Base64.NO_WRAP);

        String headLine = "";
        if(rawRequest)
        	headLine = "GET / HTTP/1.0\r\n";
        else
        	headLine = "GET /" + mountPoint + " HTTP/1.0\r\n";
        
        String userAgent = StringFormatter.format(
                "User-Agent: NTRIP SurveyClient/%s\r\n", LicenseManager.version);
        String accept = "Accept: */*\r\n";
        String connection = "Connection: close\r\n";
        String auth = "Authorization: Basic ";
        String end = "\r\n\r\n";
        String cmd = headLine + userAgent + accept + connection + auth + header + end;
        return cmd;
    }

    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isConnected();
    }
    /**
     * The dump file is closed even when no connection object exists.
     */
    public void disconnect() {
    	closeDumpFile();// 关闭dump日志文件
    	
    	// 断网
        if (connection == null) {
            return;
        }
        connection.disconnect();
    }

    /**
     * Reposts itself every second through handler.
     */
    Runnable tickTask = new NtripTickTask(this);

    /**
     * Works only in NTRIP mode and needs a non-empty host and a positive port. It drops any
     * existing link first, marks the request as a root request and empties SourceTable before
     * connecting on a new thread.
     */
    public void startNtripConnection() {
        if (connection == null || connectMode != ConnectMode.CORS_CONNECT_MODE_NTRIP) {
            return;
        }

        // 断网
        if (connection.isConnected()) {
            connection.disconnect();
        }
        if (host.length() == 0 || port <= 0) {
            return;
        }

        // 连接服务器
        rawRequest = true;
        connection.setServer(host, port);
        SourceTable.getInstance().clear();
        new Thread(new ConnectRunnable(this)).start();
    }
    /**
     * Needs a mount point, a host and a positive port, but does not check connectMode. The
     * previous dump file is closed first so that data for the new stream goes into a new file.
     */
    public void startRawConnection() {
    	closeDumpFile();// 关闭上一个dump日志文件
    	
        if (connection == null || mountPoint.length() == 0) {
            return;
        }

        // 断网
        if (connection.isConnected()) {
            connection.disconnect();
        }
        if (host.length() == 0 || port <= 0) {
            return;
        }

        // 连接服务器
        rawRequest = false;
        connection.setServer(host, port);
        ready = false;
        new Thread(new ConnectSafeRunnable(this)).start();
    }
    
    Runnable sendTask = new NtripSendTask(this);
}
