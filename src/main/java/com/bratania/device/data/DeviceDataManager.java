/*
 * Owns the single device connection and the GNSS parser. It ties together a connector chosen by
 * link type, the parser callbacks in GnssCallback, the byte callback in RawDataCallback, the
 * open/close callback in ConnectCallback and the message handler in DeviceMessageHandler. Bytes
 * flow from the connector into RawDataCallback, which feeds the parser; decoded fixes come back
 * through GnssCallback, which updates location state, may push a mock system location and posts
 * messages to this manager's handler. Those helper classes read and write this manager's
 * package-visible fields, so the fields are shared state. initContext supplies the Context that
 * INTERNALGPS connectors and mockLocation need, and connectTo configures a connector before it is
 * opened.
 */
package com.bratania.device.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import com.pellatec.parse.CDataParseManage;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssParseType;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.demo.BluetoothConnector;
import com.bratania.device.demo.ComConnector;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.demo.ConnectStateListener;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.demo.DeviceBase;
import com.bratania.device.demo.InternalGpsConnector;
import com.bratania.device.demo.IoDataListener;
import com.bratania.device.demo.WifiConnector;
import com.bratania.device.location.LocationManager2;
import com.bratania.software.PermissionsQueryActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 实现设备数据的通讯、处理、分类，提供统一的数据访问接口
 */
public class DeviceDataManager {

    /**
     * Lazily created; getInstance also builds the parser and registers gnssListener on it, so
     * parser output reaches GnssCallback.
     */
    private static DeviceDataManager instance = null;

    /**
     * Last fix-status text that was announced, shared with GnssCallback so the fix mode is spoken
     * only when the text changes.
     */
    static String lastFixStatus = "";
    /**
     * Starts as FAIL, becomes STATE while an open is pending, then SUCCESS or FAIL from
     * ConnectCallback.
     */
    ConnectState connectState = ConnectState.FAIL;// 连接状态
    /**
     * Holds the result of the last connector.configure call made by connectTo.
     */
    private boolean connected = false; // 是否已连接
    /**
     * Replaced only by setConnectType when the link type changes; null until the first listed type
     * is set.
     */
    DeviceBase connector = null;
    CDataParseManage parser = null;

    WifiManager wifiManager;

    /**
     * Baseline reference station that GnssCallback compares each new station against; cleared when
     * the connector is opened, so the next station becomes the new baseline.
     */
    GnssRefStationData refStation = null;
    boolean baseConfigured = false;
    /**
     * One-shot latch for the rover base prompt: cleared after the prompt is posted, and set again
     * once the triggering condition no longer holds.
     */
    boolean basePromptPending = true;
    boolean autoParse = true;

    private Context appContext = null;
    private LocationManager locationManager = null;

    IoDataListener dataListener = null;
    private ConnectStateListener connectListener = new ConnectCallback(this);
    private IoDataListener rawListener = new RawDataCallback(this);

    /**
     * Gate for GnssCallback's central meridian check: the check turns it off, and ConnectCallback
     * turns it on again on each open result.
     */
    boolean parseEnabled = true;
    /**
     * When true, the central meridian check returns before doing anything.
     */
    boolean ignoreLocalCheck = false;
    /**
     * Set by ConnectCallback once an open result arrives, whether the open succeeded or failed.
     */
    boolean hasSucceeded = false;
    GnssOutputListener gnssListener = new GnssCallback(this);

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance. That thread needs a Looper, or construction throws.
     */
    Handler messageHandler = new DeviceMessageHandler(this);

    boolean busy = false;
    /**
     * Bound to a Looper the same way as messageHandler; initContext posts delayedPoll on it.
     */
    Handler uiHandler = new Handler();
    Runnable delayedPoll = new DevicePollTask(this);

    /**
     * Switches the rover-mode base prompts in GnssCallback on or off.
     */
    boolean roverPrompt = true;

    /**
     * 获取设备数据管理器实例
     */
    public static DeviceDataManager getInstance() {
        if (instance == null) {
            instance = new DeviceDataManager();
            // The parser is created and wired only on first creation; later calls return the same
            // instance and leave lastFixStatus as it is.
            instance.parser = new CDataParseManage();
            instance.parser.RegGnssOutputListener(instance.gnssListener);
            lastFixStatus = "";
        }
        return instance;
    }

    /**
     * 初始化配置
     */
    public void initContext(Context context) {
        // The context is stored for later use by InternalGpsConnector and by the permission check
        // in mockLocation.
        appContext = context;
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // delayedPoll runs about one second later; each call to initContext posts it again.
        uiHandler.postDelayed(delayedPoll, 1000);
        //位置管理服务
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 设置设备类型
     *
     * @param deviceType
     */
    public void setDeviceType(DeviceType deviceType) {
        // Both protocol singletons get the type before the parser format is chosen; any type not
        // listed falls back to NMEA ASCII.
        CommandProtocol.getInstance().setDeviceType(deviceType);
        ReceiverState.getInstance().setDeviceType(deviceType);
        switch (deviceType) {
            case TYPE_RTK_SOKKIA_GCX3:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_SOKKIA);
                break;
            case TYPE_RTK_FOIF_A30:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_TRIMBLE);
                break;
            default:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_NMEA);
                break;
        }
    }

    /**
     * 设置解析类型
     *
     * @param type 0-Novatel二进制解析,1-Trimble二进制解析,其他-ASCII码解析
     */
    public void setParseType(int type) {
        // Unlike setDeviceType, this changes only the parser format; for example, setParseType(5)
        // hits the default and selects NMEA ASCII.
        switch (type) {
            case 0:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_NOVATEL);
                break;
            case 1:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_TRIMBLE);
                break;
            default:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_NMEA);
                break;
        }
    }

    /**
     * 外部协议解析接口
     */
    public void setDataListener(IoDataListener listener) {
        // The listener receives every raw byte chunk from RawDataCallback before the parser sees
        // it.
        this.dataListener = listener;
    }

    /**
     * 清空外部协议解析接口
     */
    public void clearDataListener() {
        dataListener = null;
    }

    /**
     * 设置解析库的解算类型
     */
    public void setArithmeticType(int nType) {
        // Ignored while the parser does not yet exist.
        if (null != parser) parser.setArithmeticType(nType);
    }

    /**
     * Chooses how the command list is built from the current device type's flags. The flags are
     * checked in order and the first match wins; the result is null when none match. For
     * local-command devices, remote is passed on to loadDeviceData.
     */
    public ArrayList loadDeviceList(boolean remote) {
        ArrayList commandList = null;
        if (DeviceManager.getInstance().getDeviceType().usesLocalCommands()) {
            commandList = loadDeviceData(remote);
        } else if (DeviceManager.getInstance().getDeviceType().usesSicCommands()) {
            // SIC devices are sent this version command before their command list is built.
            String sic = "#sic,,set,device.sic_version,sic_1.2";
            sendCommand(sic);
            commandList = getCommList();
        } else if (DeviceManager.getInstance().getDeviceType().usesCommandQueue()) {
            commandList = getCommList();
        } else if (DeviceManager.getInstance().getDeviceType().usesRawCommands()) {
            commandList = getCommList();
        }
        return commandList;
    }

    /** 生成指令协议队列 */
    public ArrayList getCommList() {
        // Only Bluetooth, WiFi and serial links yield commands; any other link, including no
        // connector, returns an empty list rather than null.
        ArrayList commandList = new ArrayList();
        switch (getConnectType()) {
            case BLUETOOTH:
            case WIFI:
            case COM:
                commandList = CommandProtocol.getInstance().buildGetAllCommands(true);
                break;
            default:
                break;
        }
        return commandList;
    }

    /**
     * 根据设备类型加载设备属性数据，用以动态适配设备操作界面
     */
    public ArrayList loadDeviceData(boolean remote) {
        // DEMO is handled like Bluetooth and serial; link types not listed return an empty list.
        ArrayList commandList = new ArrayList();
        boolean refresh = true;

        String _remote;
        switch (getConnectType()) {
            case BLUETOOTH:
            case COM:
            case DEMO:
                // A local load (remote false) enables the protocol and builds init commands
                // without refresh.
                if (!remote) {
                    CommandProtocol.getInstance().setEnabled(true);
                    refresh = false;
                }
                CommandProtocol.getInstance().buildInitCommands(refresh, false, remote);

                commandList = CommandProtocol.getInstance().buildGetAllCommands(false);
                break;

            case WIFI:
                _remote = DeviceManager.getInstance().getDeviceType().getDeviceName();
                boolean wifiRefresh;
                // For WiFi, a local load enables the protocol and then sets remote to true, so
                // buildInitCommands below gets true in either case.
                if (!remote) {
                    CommandProtocol.getInstance().setEnabled(true);
                    wifiRefresh = false;
                    remote = true;
                } else {
                    wifiRefresh = true;
                }
                // The device type's name is passed as the second argument to buildStringCommands.
                CommandProtocol.getInstance().buildStringCommands(wifiRefresh, _remote);

                CommandProtocol.getInstance().buildInitCommands(false, true, remote);

                commandList = CommandProtocol.getInstance().buildGetAllCommands(false);
                break;

            default:
                break;
        }
        return commandList;
    }

    public void setParseEnabled(boolean enabled) {
        parseEnabled = enabled;
    }

    public void setIgnoreLocalCheck(boolean ignore) {
        ignoreLocalCheck = ignore;
    }

    public void setAutoParse(boolean value) {
        autoParse = value;
    }

    /**
     * Sends a fixed 256-byte table through sendBytes; DeviceMessageHandler calls this for
     * command-queue devices after a successful open.
     */
    public void initByteMap() {
        byte[] buffer = new byte[256];
        for (int index = 0; index < buffer.length; index++) {
            if (index < 128) {
                buffer[index] = 2;
            } else {
                buffer[index] = 1;
            }
        }
        sendBytes(buffer);
    }

    final void showDateExpiredDialog() {
        // The dialog is built on the main activity from LicenseManager, and its OK button only
        // dismisses it.
        Activity parent = LicenseManager.getMainActivity();
        String cancel = LicenseManager.getLocalizedString(R.string.string_coordsystem_par_limit_date_over);
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(cancel);
        builder.setPositiveButton(R.string.button_ok, new DismissClickListener(this));
        builder.create().show();
    }

    /**
     * Returns false when there is no connector or the state is already SUCCESS. Otherwise it marks
     * the state STATE, attaches ConnectCallback, opens the connector, clears refStation and
     * returns true; the outcome arrives later through onOpenResult.
     */
    public boolean disconnect() {
        boolean modified = false;
        if (connector == null) {
            modified = false;
        } else {
            if (ConnectState.SUCCESS == getConnectState()) {
                modified = false;
            } else {
                connectState = ConnectState.STATE;
                connector.setListener(connectListener);
                connector.open();
                refStation = null;
                modified = true;
            }
        }
        return modified;
    }

    public boolean pauseConnection() {
        // Returns false only when there is no connector; otherwise it returns true once close has
        // been called.
        if (connector == null) {
            return false;
        }
        connector.close();
        return true;
    }

    public void setBusy(boolean value) {
        busy = value;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * 获取当前连接类型
     */
    public ConnectionType getConnectType() {
        // UNKNOWN when no connector has been created yet.
        if (connector != null) {
            return connector.getType();
        } else {
            return ConnectionType.UNKNOWN;
        }
    }

    /**
     * 设置连接类型
     */
    public void setConnectType(ConnectionType type) {
        // A null type is ignored, and a type equal to the current connector's keeps that
        // connector, so repeating a call does not reset the link.
        if (type == null) {
            return;
        }
        if (connector != null) {
            if (connector.getType() == type) {
                return;
            }
        }
        switch (type) {
            case BLUETOOTH:
                connector = new BluetoothConnector();
                break;
            case WIFI:
                connector = new WifiConnector();
                break;
            case COM:
                connector = new ComConnector();
                break;
            case DEMO:
                connector = new DemoDevice();
                break;
            // NETWORK reuses the WiFi connector class.
            case NETWORK:
                connector = new WifiConnector();
                break;
            case INTERNALGPS:
                // Receives whatever appContext holds, which is null before initContext.
                connector = new InternalGpsConnector(appContext);
                break;
            // Types not listed leave the previous connector, if any, in place, and it is wired
            // again below.
            default:
                break;
        }
        // Each connector sends its bytes to RawDataCallback and is registered with NtripClient as
        // its data listener.
        if (connector != null) {
            connector.setDataListener(rawListener);
            NtripClient.getInstance().setDataListener(connector.self());
        }
    }

    /**
     * 与设备建立连接
     *
     * @param address 蓝牙地址，串口标识，WIFI地址等
     */
    public boolean connectTo(String address) {
        // False with no connector; otherwise the result is connector.configure's return, which is
        // also kept in connected.
        if (connector == null) {
            return false;
        }
        String _address = address;
        // For WiFi the given address is ignored. The receiver's access point host (setting, by
        // default 192.168.10.1) with the current device's WiFi port is used instead.
        if (connector.getType() == ConnectionType.WIFI) {
            int port = DeviceManager.getInstance().getDeviceType().getWifiPort();
            _address = StringFormatter.formatLocale(Locale.CHINESE, "%s:%d", DeviceManager.getInstance().getWifiHost(), port);
        }
        connected = connector.configure(_address);
        return connected;
    }

    /**
     * 获取当前连接状态
     */
    public ConnectState getConnectState() {
        return connectState;
    }

    /**
     * 发送指令
     */
    public boolean sendCommand(String command) {
        // Both send methods return false without a connector; otherwise they return the
        // connector's write result.
        if (connector == null) {
            return false;
        }
        return connector.writeText(command);
    }

    /**
     * 发送字节数据
     */
    public boolean sendBytes(byte[] bytes) {
        if (connector == null) {
            return false;
        }
        // bytes must be non-null, because its length is read before writing.
        return connector.write(bytes.length, bytes);
    }

    void showToast(int id) {
        Activity parent = LicenseManager.getMainActivity();
        // Shown centred on the main activity for a short duration.
        Toast toast = Toast.makeText(parent, id, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 设置流动站提示开关
     */
    public void setRoverPrompt(boolean value) {
        roverPrompt = value;
    }

    /**
     * 查询流动站提示开关
     */
    public boolean isRoverPrompt() {
        return roverPrompt;
    }

    /**
     * 将GNSS定位结果作为系统模拟位置推送
     */
    void mockLocation(GnssLocationData location) {
        // Returns quietly before initContext, while locationManager is null, or when the
        // permissions checked by PermissionsQueryActivity are missing.
        if (locationManager == null) return;
        //权限检查
        if (!PermissionsQueryActivity.hasPermissions(appContext)) {
            return;
        }
        try {
            // Registers GPS as a test provider on every fix, keeping one that is already
            // registered. Any other exception, such as a SecurityException when mock locations
            // are not allowed for the app, is caught at the end and printed.
            try {
                locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true, Criteria.POWER_MEDIUM, Criteria.ACCURACY_FINE);
            } catch (IllegalArgumentException e) {
            }
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
            Location mockLocation = new Location(LocationManager.GPS_PROVIDER);
            //设置经度
            mockLocation.setLongitude(location.getLongitude());
            //设置纬度
            mockLocation.setLatitude(location.getLatitude());
            //设置高程
            mockLocation.setAltitude(location.getAltitude());
            //设置精度
            mockLocation.setAccuracy(location.getHrms());
            // setVerticalAccuracyMeters exists only from API 26, so older versions carry
            // horizontal accuracy only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mockLocation.setVerticalAccuracyMeters(location.getVrms());
            }
            //设置速率
            mockLocation.setSpeed(location.getVelocity());
            //设置位置变化的方向
            mockLocation.setBearing(location.getAzimuth());
            // 设置位置时间
            mockLocation.setTime(System.currentTimeMillis());
            // 设置 elapsedRealtimeNanos
            mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // 设置 Bundle
            LocationManager2 mdm = LocationManager2.getInstance();
            // The satellite list is read while holding LocationManager2's monitor; the satellites
            // extra is added only when a list exists.
            synchronized (mdm) {
                GnssSateInfoList gpsInfo = mdm.getSatInfoList();
                if (gpsInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("satellites", gpsInfo.getSatInLock());
                    mockLocation.setExtras(bundle);
                }
            }

            // 通过反射调用 makeComplete
            try {
                // If the lookup fails, the trace is printed and the location is still pushed; a
                // failed invoke is ignored.
                Method method = Location.class.getMethod("makeComplete");
                if (method != null) {
                    try {
                        method.invoke(mockLocation);
                    } catch (Exception e) {
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            //模拟位置驱动
            try {
                // Failures to publish the location are swallowed here, so a rejected mock does not
                // stop fix processing in GnssCallback.
                locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocation);
            } catch (SecurityException e) {
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isTimeValid(GnssDataTime time) {
        return true;
    }
}
