package com.bratania.device.rtk_setting;

/**
 * One correction server of the caster lists (CorsConfigManager, CorsConfigNTRIP.dat /
 * CorsConfigTCPIP.dat): its kind (NTRIP, TCPIP ...), name, address and port, with its country.
 */
public class ServerEntry {
    public String type;
    public String id;
    public String countryCode = "";
    public String country = "";
    public String name = "";
    public String ip = "";
    public int port = 0;

    public ServerEntry(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
