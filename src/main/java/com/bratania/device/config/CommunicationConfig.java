/*
 * Groups one data link's settings: a link type, serial, correction, radio and connection
 * sub-configs, and status flags. The copy constructor makes new serial and correction objects but
 * shares the radio and connection objects with the source.
 */
package com.bratania.device.config;

public class CommunicationConfig {
  public DataLinkType type;
  public SerialConfig serial;
  public CorrectionSourceConfig correction;
  public RadioConfig radio;
  public ConnectionConfig connection;
  public boolean enabled;
  public boolean active;
  public String label;
  public String note;
  public boolean fixedLife;
  public boolean lbandEnabled;
  public boolean lbandRelay;

  /**
   * fixedLife and the two lband flags are not set here and stay at false.
   */
  public CommunicationConfig(){
    type = DataLinkType.None;
    serial = new SerialConfig();
    correction = new CorrectionSourceConfig();
    radio = new RadioConfig();
    connection = new ConnectionConfig();
    enabled = false;
    active = false;
    label = "";
    note = "";
  }

  public CommunicationConfig(CommunicationConfig src) {

    // Maps each constant to itself; a null src.type throws NullPointerException, and a constant
    // added without a case leaves type null.
    switch (src.type) {
      case None:
        this.type = DataLinkType.None;
        break;
      case Network:
        this.type = DataLinkType.Network;
        break;
      case UHF:
        this.type = DataLinkType.UHF;
        break;
      case ExtendSerialPort:
        this.type = DataLinkType.ExtendSerialPort;
        break;
      case ExtendSource:
        this.type = DataLinkType.ExtendSource;
        break;
      case DUAL:
        this.type = DataLinkType.DUAL;
        break;
      case L_Band:
        this.type = DataLinkType.L_Band;
        break;
      case LONGLINK:
        this.type = DataLinkType.LONGLINK;
        break;
    }

    // SerialConfig has only these two fields, so this copy is complete and independent.
    this.serial = new SerialConfig();
    this.serial.baudRate = src.serial.baudRate;
    this.serial.portIndex = src.serial.portIndex;
    this.correction = new CorrectionSourceConfig(src.correction);
    // Radio and connection are shared references, so edits made through the copy reach the source
    // too.
    this.radio = src.radio;
    this.connection = src.connection;
    this.enabled = src.enabled;
    this.active = src.active;
    this.label = src.label;
    this.note = src.note;
    this.fixedLife = src.fixedLife;
    this.lbandEnabled = src.lbandEnabled;
    this.lbandRelay = src.lbandRelay;
  }
}
