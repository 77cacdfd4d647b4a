package com.bratania.device.rtk_setting;

/**
 * One access point of the APN list (ApnConfigManager, APNConfigOTHER.dat): operator, APN name and
 * its account, with the country it belongs to.
 */
public class ApnEntry {
    public String id;
    public String countryCode = "";
    public String country = "";
    public String operator = "";
    public String name = "";
    public String user = "";
    public String password = "";

    public ApnEntry(String id) {
        this.id = id;
    }
}
