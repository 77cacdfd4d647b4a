package com.bratania.device.config;

/**
 * Receiver information read back from its replies (ReceiverState.satelliteInfo): identity, power,
 * storage, network module, registration and station values. Text values stay "" until the
 * receiver has answered for them.
 */
public class SatelliteInfo {
  public String name = "";          // receiver serial number
  public String model = "";         // receiver model
  public String hostModel = "";     // GNSS board model
  public String deviceId = "";      // GNSS board serial number
  public String imei = "";          // network module IMEI
  public String batteryLevel = "";
  public String expireDate = "";    // registration expiry (yyyyMMdd)
  public String status = "";        // receiver status code
  public String solution = "";      // RTK status code
  public DeviceState baseState = DeviceState.None;
  public String baseFlow = "";      // correction bytes sent (base) or received (rover)
  public String antType = "";
  public String antHeight = "";
  public String hdop = "";
  public String vdop = "";
  public String gages = "";         // satellites in use
  public String netWork = "";       // network mode
  public String ip = "";
  public String port = "";
  public String caster = "";        // network status code
  public String mountPoint = "";
  public String diffTime = "";      // differential timeout
  public String diffAge = "";
  public int stationId = 0;
  public String pointNum = "";      // L-band satellite id
  public String beam = "";          // L-band frequency
  public String lands = "";         // L-band baud rate
  public String beamNum = "";       // L-band type
  public boolean wifiEnabled = false;
  public boolean ttsEnabled = false;
  public LevelMode levelMode = LevelMode.None;
  public ProxySettings wifi = new ProxySettings();   // the receiver's WiFi module (DEVICE.WIFI.*)
  public HeightMeasurement antenna = new HeightMeasurement();   // antenna geometry (ANTENNA.*)
  public Memory memory = new Memory();
  public NetworkInfo networkInfo = new NetworkInfo();
  public Detail detail = new Detail();
  public Correction correction = new Correction();
  public RadioModule radioModule = new RadioModule();

  public static class Memory {
    public String storage = "";
    public String remain = "";
  }

  public static class NetworkInfo {
    public String phoneNumber = "";
    public String totalMB = "";
    public String usedMB = "";
    public String freeMB = "";
    public String totalSD = "";
    public String usedSD = "";
    public String freeSD = "";
    public String signalLevel = "";
    public int signalValue = 0;
    public String iccid = "";
  }

  public static class Detail {
    public String receiverModel = "";
    public String receiverSerial = "";
    public String firmwareVersion = "";
    public String antennaType = "";
    public String antennaSerial = "";
    public String antennaHeight = "";
  }

  /** Correction offset applied to the position (OtherInfoFragment). */
  public static class Correction {
    public String filePath = "";
    public double lat = 0;
    public double move = 0;
    public double up = 0;
    public double down = 0;
  }

  public static class RadioModule {
    public String model = "";
  }
}
