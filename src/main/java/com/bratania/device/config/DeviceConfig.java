/*
 * Aggregates a whole receiver configuration: mode, receiver, RTK, base, communication, output,
 * port, log and upload parts, plus record status and capability. The copy constructor rebuilds
 * most parts through their own copy constructors, giving a separately editable snapshot.
 */
package com.bratania.device.config;

public class DeviceConfig {
  public ReceiverMode mode;
  public ReceiverConfig receiverConfig;
  public RtkConfig rtkConfig;
  public BaseConfig baseConfig;
  public CommunicationConfig communicationConfig;
  public OutputConfig outputConfig;
  public PortPairConfig addressConfig;
  public CommandContext logConfig;
  public UploadConfig uploadConfig;
  /**
   * Field initializers run in both constructors, so a copy also gets a fresh record status and
   * capability rather than src's.
   */
  public RecordStatus recordStatus = new RecordStatus();
  public Capability capability = new Capability();

  public DeviceConfig() {
    mode = ReceiverMode.Rover;
    receiverConfig = new ReceiverConfig();
    rtkConfig = new RtkConfig();
    baseConfig = new BaseConfig();
    communicationConfig = new CommunicationConfig();
    outputConfig = new OutputConfig();
    addressConfig = new PortPairConfig();
    logConfig = new CommandContext();
    uploadConfig = new UploadConfig();
  }

  public DeviceConfig(DeviceConfig src) {
    // The mode is assigned directly because enum constants are shared instances.
    this.mode = src.mode;
    this.receiverConfig = new ReceiverConfig(src.receiverConfig);
    this.rtkConfig = new RtkConfig(src.rtkConfig);
    this.baseConfig = new BaseConfig(src.baseConfig);
    this.communicationConfig = new CommunicationConfig(src.communicationConfig);
    // the output config is not copied; it starts with defaults
    this.outputConfig = new OutputConfig();
    this.addressConfig = new PortPairConfig(src.addressConfig);
    this.logConfig = new CommandContext(src.logConfig);
    this.uploadConfig = new UploadConfig(src.uploadConfig);
  }
}
