/*
 * Produces ordered command entries for one device family: each entry pairs an ASCII command with
 * the reply expected back, a timeout, a retry delay and a localized description, and most expected
 * replies are the command echoed as @GNSS,<command>,OK. Every build method clears the shared
 * inherited commandTypes list only under its own condition, appends its entries and returns that
 * list, so calls can be chained into one queue. Values from CorrectionSourceConfig and
 * UploadConfig are inserted into the commands as given, and several sequences end with a GETALL
 * entry.
 */
package com.bratania.device.data;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.UploadConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the command sequences for the GEO M5 command type. Each method appends CommandEntry
 * objects to the inherited commandTypes list and returns that same list, so successive calls add to
 * one sequence until a clear.
 */
public class GeoM5CommandBuilder extends GnssCommandBuilder {

    /* (non-Javadoc)
     * @see com.bratania.device.data.GnssCommandBuilder#getCommandType()
     */
    @Override
    public CommandType getCommandType() {
        // Reports the command type whose sequences this class builds.
        return CommandType.TYPE_COMMAND_GEO_M5;
    }    
    
	/* (non-Javadoc)
	 * @see com.bratania.device.data.GnssCommandBuilder#buildInitCommands(boolean, boolean, boolean)
	 */
	@Override
	public ArrayList buildInitCommands(boolean includeWifi, boolean wifiHost, boolean includeLogin) {
		
	    // The queue is cleared only when includeWifi is true; otherwise these entries are appended
	    // after whatever is already queued.
	    if (includeWifi)
	        commandTypes.clear();
	    
        // password
        if (wifiHost) {
            String password = "<tcp-link-password>";
            CommandEntry cmd = new CommandEntry();
            cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.TCPLINK.VERIFYPASSWD,%s", password);
            cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
            cmd.timeout = 3;
            cmd.retryDelay = 9;
            cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_password);
            commandTypes.add(cmd);
        }

        // LOGALL is appended in every case and is the last entry this call adds.
        CommandEntry cmd = new CommandEntry();
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "LOGALL");
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
        commandTypes.add(cmd);	    
	    
        // Returns the shared list itself, so later builder calls also change the list the caller
        // holds.
        return commandTypes;
	}

	/* (non-Javadoc)
	 * @see com.bratania.device.data.GnssCommandBuilder#buildNetworkCommands(com.bratania.device.config.CorrectionSourceConfig, boolean, boolean)
	 */
	@Override
	public ArrayList buildNetworkCommands(CorrectionSourceConfig config, boolean base, boolean fleet) {
	    
	    // Only a base setup clears the queue and first switches the current data link to NETWORK;
	    // otherwise the server entries are appended after whatever is already queued.
	    if (base) {

	        commandTypes.clear();
	        
            CommandEntry cmd1 = new CommandEntry();
            cmd1.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            cmd1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd1.command);
            cmd1.timeout = 3;
            cmd1.retryDelay = 9;
            cmd1.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_network);
            commandTypes.add(cmd1); 	        
	        
	    }
	    
        // The inherited APN step is called with false at this point, so anything it queues comes
        // before the server address entry.
        buildApnCommands(config.credentials, false);
        
        CommandEntry cmd = new CommandEntry();
        // The host is inserted as given and repeated in brackets in the description, so the
        // progress text shows the value being set.
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.ADDR,%s", config.server.address.host);
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_address);
        cmd.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.server.address.host);
        commandTypes.add(cmd);

        CommandEntry cmd1 = new CommandEntry();
        // Example: port 2101 gives the command SET,NETWORK.PORT,2101 and the expected reply
        // @GNSS,SET,NETWORK.PORT,2101,OK.
        cmd1.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.PORT,%d", config.server.address.port);
        cmd1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd1.command);
        cmd1.timeout = 3;
        cmd1.retryDelay = 9;
        cmd1.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_port);
        cmd1.description += StringFormatter.formatLocale(Locale.CHINESE,"[%d]", config.server.address.port);
        commandTypes.add(cmd1);    

        CommandEntry cmd2 = new CommandEntry();
        // The mount point is sent as given and echoed in the description.
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", config.server.mountPoint);
        cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
        cmd2.timeout = 3;
        cmd2.retryDelay = 9;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_mountpoint);
        cmd2.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.server.mountPoint);
        commandTypes.add(cmd2);

        CommandEntry cmd4 = new CommandEntry();
        // User and password are joined by a vertical bar into one value: user a with password b
        // gives SET,NETWORK.MOUNTPOINTUSERPASS,a|b. The description shows only the user.
        String rtk_user = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", config.server.auth.user, config.server.auth.password);
        cmd4.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", rtk_user);
        cmd4.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd4.command);
        cmd4.timeout = 3;
        cmd4.retryDelay = 9;
        cmd4.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_user);
        cmd4.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.server.auth.user);
        commandTypes.add(cmd4);
        
        CommandEntry cmd3 = new CommandEntry();
        // config.fixMode is written as the GGA upload setting and shown in brackets in the
        // description.
        cmd3.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.UPLOADGGA,%d", config.fixMode);
        cmd3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd3.command);
        cmd3.timeout = 3;
        cmd3.retryDelay = 9;
        cmd3.description = LicenseManager.getLocalizedString(R.string.command_function_set_upload_gga_interval);
        cmd3.description += StringFormatter.formatLocale(Locale.CHINESE,"[%d]", config.fixMode);
        commandTypes.add(cmd3);

        CommandEntry cmd5 = new CommandEntry();
        // This command carries a trailing CR LF, and its expected reply is a fixed data link query
        // header rather than an echo of the command.
        cmd5.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd5.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd5.timeout = 3;
        cmd5.retryDelay = 9;
        cmd5.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd5);	
	    
        return commandTypes;
	}

	/* (non-Javadoc)
	 * @see com.bratania.device.data.GnssCommandBuilder#buildDataLinkCommands(boolean)
	 */
	@Override
	public ArrayList buildDataLinkCommands(boolean clear) {
	    
	    // Without clear nothing is added and the queue comes back unchanged; with clear the queue
	    // is replaced by the single switch to the BLUE data link, whose reply is written out
	    // literally instead of being built from the command.
	    if (clear) {
	        commandTypes.clear();
	        
            CommandEntry cmd1 = new CommandEntry();
            cmd1.command = "SET,DEVICE.CUR_DATALINK,BLUE";
            cmd1.response = "@GNSS,SET,DEVICE.CUR_DATALINK,BLUE,OK";
            cmd1.timeout = 3;
            cmd1.retryDelay = 9;
            cmd1.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_blue);
            commandTypes.add(cmd1); 
	    }

        return commandTypes;
	}
	
	@Override
	public ArrayList buildGetAllCommands(boolean clear) {
	    
	    if (clear)
	        commandTypes.clear();
	    
	    // Appends a single GETALL entry to whatever is still queued.
	    CommandEntry cmd1 = new CommandEntry();
        cmd1.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd1.timeout = 3;
        cmd1.retryDelay = 9;
        cmd1.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd1);
	    
	    return commandTypes;
	    
	}	

	/* (non-Javadoc)
	 * @see com.bratania.device.data.GnssCommandBuilder#buildWifiCommands(boolean, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public ArrayList buildWifiCommands(boolean clear, String ssid, String key, String mode) {
	    
	    if (clear)
	        commandTypes.clear();
	    
        // Mode must not be null, since equalsIgnoreCase is called on it. Only CLIENT, in any
        // letter case, queues the network name and the key before the mode entry; the description
        // shows the key as **** while the command still carries it.
        if (mode.equalsIgnoreCase("CLIENT")) {
            CommandEntry cmd = new CommandEntry();
            cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.SSID,%s", ssid);
            cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
            cmd.timeout = 3;
            cmd.retryDelay = 9;
            cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_name);
            cmd.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", ssid);
            commandTypes.add(cmd);

            CommandEntry cmd1 = new CommandEntry();
            cmd1.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.PASS,%s", key);
            cmd1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd1.command);
            cmd1.timeout = 3;
            cmd1.retryDelay = 9;
            cmd1.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_host_password);
            cmd1.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", "****");
            commandTypes.add(cmd1);
        }

        CommandEntry cmd2 = new CommandEntry();
        // The mode entry is queued for every mode, after any name and key entries.
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", mode);
        cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
        cmd2.timeout = 3;
        // The retry delay here is 90 instead of the usual 9, as for every wifi mode change in this
        // class.
        cmd2.retryDelay = 90;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_mode);
        cmd2.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", mode);
        commandTypes.add(cmd2);

        CommandEntry cmd3 = new CommandEntry();
        // GETALL closes the sequence, with the same CR LF and data link header as in the network
        // sequence.
        cmd3.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd3.timeout = 3;
        cmd3.retryDelay = 9;
        cmd3.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd3);
	    
	    return commandTypes;
	}
	
	/* (non-Javadoc)
	 * @see com.bratania.device.data.GnssCommandBuilder#buildWifiModeCommands(boolean, java.lang.String)
	 */
	@Override
	public ArrayList buildWifiModeCommands(boolean clear, String mode) {
        
	    if (clear)
	        commandTypes.clear();	    
	    
        // For any mode other than CLIENT the device is switched to CLIENT for the scan and
        // afterwards set to MASTER. For example, mode MASTER yields CLIENT, SCANLIST, MASTER,
        // GETALL, while CLIENT yields SCANLIST, GETALL.
        if (!mode.equalsIgnoreCase("CLIENT")) {
            CommandEntry cmd = new CommandEntry();
            cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "CLIENT");
            cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
            cmd.timeout = 3;
            cmd.retryDelay = 90;
            cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_mode);
            cmd.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", "CLIENT");
            commandTypes.add(cmd);
        }

        CommandEntry cmd_l1 = new CommandEntry();
        cmd_l1.command = "GET,DEVICE.WIFI.SCANLIST";
        cmd_l1.response = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        // The scan gets a timeout of 30, ten times the 3 used elsewhere, and its reply is matched
        // only by the scan list header.
        cmd_l1.timeout = 30;
        cmd_l1.retryDelay = 90;
        cmd_l1.description = LicenseManager.getLocalizedString(R.string.command_function_get_wifi_scanlist);
        commandTypes.add(cmd_l1);

        // Same test as above, so the MASTER entry is queued exactly when the CLIENT switch was.
        if (!mode.equalsIgnoreCase("CLIENT")) {
            CommandEntry cmd = new CommandEntry();
            cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "MASTER");
            cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
            cmd.timeout = 3;
            cmd.retryDelay = 90;
            cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_mode);
            cmd.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", "MASTER");
            commandTypes.add(cmd);
        }

        CommandEntry cmd_l3 = new CommandEntry();
        cmd_l3.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd_l3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd_l3.timeout = 3;
        cmd_l3.retryDelay = 9;
        cmd_l3.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd_l3);
	    
	    return commandTypes;	    
	}

	/* (non-Javadoc)
	 * @see com.bratania.device.data.GnssCommandBuilder#buildRemoteCommands(boolean, com.bratania.device.config.UploadConfig)
	 */
	@Override
	public ArrayList buildRemoteCommands(boolean clear, UploadConfig config) {
	    
	    if (clear)
            commandTypes.clear();
        
        CommandEntry cmd = new CommandEntry();
        // The enabled flag is sent as 1 or 0 and shown as ON or OFF in the description.
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,PORTS.REMOTE.ENABLED,%d", config.enabled ? 1 : 0);
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_upload_gga_interval);
        cmd.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.enabled ? "ON" : "OFF");
        commandTypes.add(cmd);

        CommandEntry cmd1 = new CommandEntry();
        // Example: interval 5 gives SET,PORTS.REMOTE.UPLOAD,5 and the expected reply
        // @GNSS,SET,PORTS.REMOTE.UPLOAD,5,OK.
        cmd1.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,PORTS.REMOTE.UPLOAD,%d", config.interval);
        cmd1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd1.command);
        cmd1.timeout = 3;
        cmd1.retryDelay = 9;
        cmd1.description = LicenseManager.getLocalizedString(R.string.command_function_set_upload_gga_interval);
        cmd1.description += StringFormatter.formatLocale(Locale.CHINESE,"[%d]", config.interval);
        commandTypes.add(cmd1);

        CommandEntry cmd2 = new CommandEntry();
        // config.path is sent as the remote address, as given.
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,PORTS.REMOTE.ADDR,%s", config.path);
        cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
        cmd2.timeout = 3;
        cmd2.retryDelay = 9;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_gga_remote_address);
        cmd2.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.path);
        commandTypes.add(cmd2);

        CommandEntry cmd3 = new CommandEntry();
        cmd3.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,PORTS.REMOTE.PORT,%d", config.port);
        cmd3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd3.command);
        cmd3.timeout = 3;
        cmd3.retryDelay = 9;
        cmd3.description = LicenseManager.getLocalizedString(R.string.command_function_set_gga_remote_port);
        cmd3.description += StringFormatter.formatLocale(Locale.CHINESE,"[%d]", config.port);
        commandTypes.add(cmd3);

        CommandEntry cmd4 = new CommandEntry();
        cmd4.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,PORTS.REMOTE.ACCOUNT,%s", config.user);
        cmd4.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd4.command);
        cmd4.timeout = 3;
        cmd4.retryDelay = 9;
        cmd4.description = LicenseManager.getLocalizedString(R.string.command_function_set_gga_remote_user);
        cmd4.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.user);
        commandTypes.add(cmd4);

        CommandEntry cmd5 = new CommandEntry();
        cmd5.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,PORTS.REMOTE.PASSWORD,%s", config.password);
        cmd5.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd5.command);
        cmd5.timeout = 3;
        cmd5.retryDelay = 9;
        cmd5.description = LicenseManager.getLocalizedString(R.string.command_function_set_gga_remote_password);
        cmd5.description += StringFormatter.formatLocale(Locale.CHINESE,"[%s]", config.password);
        commandTypes.add(cmd5);

        CommandEntry cmd6 = new CommandEntry();
        // After the six SET entries, six GET entries read the same keys back in the same order;
        // each sends CR LF and expects @GNSS,GET,<key>,OK rather than an echo of the whole
        // command.
        cmd6.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,PORTS.REMOTE.ENABLED\r\n");
        cmd6.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.ENABLED,OK");
        cmd6.timeout = 3;
        cmd6.retryDelay = 9;
        cmd6.description = LicenseManager.getLocalizedString(R.string.command_function_get_upload_enabled);        
        commandTypes.add(cmd6);

        CommandEntry cmd7 = new CommandEntry();
        cmd7.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,PORTS.REMOTE.UPLOAD\r\n");
        cmd7.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.UPLOAD,OK");
        cmd7.timeout = 3;
        cmd7.retryDelay = 9;
        cmd7.description = LicenseManager.getLocalizedString(R.string.command_function_get_upload_gga_interval);        
        commandTypes.add(cmd7);

        CommandEntry cmd8 = new CommandEntry();
        cmd8.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,PORTS.REMOTE.ADDR\r\n");
        cmd8.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.ADDR,OK");
        cmd8.timeout = 3;
        cmd8.retryDelay = 9;
        cmd8.description = LicenseManager.getLocalizedString(R.string.command_function_get_gga_remote_address);        
        commandTypes.add(cmd8);

        CommandEntry cmd9 = new CommandEntry();
        cmd9.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,PORTS.REMOTE.PORT\r\n");
        cmd9.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.PORT,OK");
        cmd9.timeout = 3;
        cmd9.retryDelay = 9;
        cmd9.description = LicenseManager.getLocalizedString(R.string.command_function_get_gga_remote_port);
        commandTypes.add(cmd9);

        CommandEntry cmd10 = new CommandEntry();
        cmd10.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,PORTS.REMOTE.ACCOUNT\r\n");
        cmd10.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.ACCOUNT,OK");
        cmd10.timeout = 3;
        cmd10.retryDelay = 9;
        cmd10.description = LicenseManager.getLocalizedString(R.string.command_function_get_gga_remote_user);        
        commandTypes.add(cmd10);

        CommandEntry cmd11 = new CommandEntry();
        cmd11.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,PORTS.REMOTE.PASSWORD\r\n");
        cmd11.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.PASSWORD,OK");
        cmd11.timeout = 3;
        cmd11.retryDelay = 9;
        cmd11.description = LicenseManager.getLocalizedString(R.string.command_function_get_gga_remote_password);        
        commandTypes.add(cmd11); 
	    
	    // When clear is false the returned list also holds the entries queued by earlier calls.
	    return commandTypes;
	}

	    
}
