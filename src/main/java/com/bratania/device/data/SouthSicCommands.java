/*
 * Builds ordered queues of text commands for a receiver that uses a "#sic,," command syntax. Each
 * command is a CommandEntry that holds the command, the reply text expected back, a timeout, a
 * retry delay and a localized description. The builders append entries to the shared commandTypes
 * list and return it. Some clear the list first, either always or when their create/clear flag is
 * true, and the larger builders call the smaller ones with create false so all entries land in one
 * queue in call order. The static, base and rover builders start with a sys_mode switch, then set
 * up the data link and mode parameters, and finish with status queries. Most expected replies are
 * the upper-cased echo of the command followed by OK, so a change to a command's format must be
 * mirrored in its response. The global ReceiverState is read to skip mode or link switches the
 * receiver already records and to choose which link to query.
 */
package com.bratania.device.data;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.config.AccountCredentials;
import com.bratania.device.config.BaseConfig;
import com.bratania.device.config.BaseMode;
import com.bratania.device.config.CommandContext;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.CorrectionFormat;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.config.RtkConfig;
import com.bratania.device.config.SerialConfig;
import com.bratania.device.config.ServerEndpoint;
import com.bratania.device.config.UploadConfig;

import java.util.ArrayList;
import java.util.Locale;

public class SouthSicCommands extends CommandProtocol  {

	@Override
	public CommandType getCommandType()
	{
		return CommandType.TYPE_COMMAND_SOUTH_SIC;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		
	}
	
	@Override
	public void setActive(boolean active) {
		
	}

	
	/**
	 * Returns commandTypes as it stands; neither argument is read, so the caller gets whatever the
	 * last builder left in the list.
	 */
	public  ArrayList getCommandsFor(boolean create, String gpgga)
	{
		return commandTypes;
	}
	
	/**
	 * Only create is read: true empties the list first, and false appends the eight output-setup
	 * entries after what is already queued, which is how buildQueryCommands reuses this method.
	 * The queue starts with the raw-data unlog, then one log request per sentence type. Every
	 * entry here uses timeout 3 and retry delay 9.
	 */
	@Override
	public  ArrayList buildInitCommands(boolean create, boolean rawData, boolean setFormat)
	{
		if (create) {
            commandTypes.clear();
        }
		
		CommandEntry unlog = new CommandEntry();
		unlog.command = "#sic,,unlog,rawdata\r\n";
		unlog.response = "SIC,,UNLOG,RAWDATA,OK,";
		unlog.timeout = 3;
		unlog.retryDelay = 9;
		unlog.description = LicenseManager.getLocalizedString(R.string.command_function_south_unlog_raw_data);
		commandTypes.add(unlog);
		
		// GGA and GSA at a rate of 1 second
		CommandEntry gga = new CommandEntry();
		// The last field is the output interval in seconds. GGA, GSA, RMC, ZDA and GST use 1, GSV
		// uses 5 and BPQ uses 10. The echo must repeat the same value.
		gga.command = "#sic,,log,gga,ontime,1";
		gga.response = "SIC,,LOG,GGA,ONTIME,1,OK," ;
		gga.timeout = 3;
		gga.retryDelay = 9;
		gga.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(gga);
		
		CommandEntry gsa = new CommandEntry();
		gsa.command = "#sic,,log,gsa,ontime,1";
		gsa.response = "SIC,,LOG,GSA,ONTIME,1,OK," ;
		gsa.timeout = 3;
		gsa.retryDelay = 9;
		gsa.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(gsa);

		CommandEntry rmc = new CommandEntry();
		rmc.command = "#sic,,log,rmc,ontime,1";
		rmc.response = "SIC,,LOG,RMC,ONTIME,1,OK," ;
		rmc.timeout = 3;
		rmc.retryDelay = 9;
		rmc.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(rmc);

		
		CommandEntry zda = new CommandEntry();
		zda.command = "#sic,,log,zda,ontime,1";
		zda.response = "SIC,,LOG,ZDA,ONTIME,1,OK," ;
		zda.timeout = 3;
		zda.retryDelay = 9;
		zda.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(zda);

		CommandEntry gst = new CommandEntry();
		gst.command = "#sic,,log,gst,ontime,1";
		gst.response = "SIC,,LOG,GST,ONTIME,1,OK," ;
		gst.timeout = 3;
		gst.retryDelay = 9;
		gst.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(gst);

		CommandEntry gsv = new CommandEntry();
		gsv.command = "#sic,,log,gsv,ontime,5";
		gsv.response = "SIC,,LOG,GSV,ONTIME,5,OK," ;
		gsv.timeout = 3;
		gsv.retryDelay = 9;
		gsv.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(gsv);
	
		CommandEntry bpq = new CommandEntry();
		bpq.command = "#sic,,log,bpq,ontime,10";
		bpq.response = "SIC,,LOG,BPQ,ONTIME,10,OK," ;
		bpq.timeout = 3;
		bpq.retryDelay = 9;
		bpq.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
		commandTypes.add(bpq);
	
		return commandTypes;
	}

    /**
     * With clear true the result holds 13 entries in this order: two status queries, the eight
     * init entries, the network parameter query and the two status queries again.
     */
    @Override
    public  ArrayList buildQueryCommands(boolean clear) {
        if (clear) {
            commandTypes.clear();
        }
        // getStatusList appends without clearing, so its two entries are queued both here and
        // again at the end.
        getStatusList();

        // create false keeps the status entries just queued; passing true here would wipe them
        // before the init block.
        buildInitCommands(false, false, false);
        
        CommandEntry qi = new CommandEntry();
        qi.command = "#sic,,get,network.allpara\r\n";
        qi.response = "SIC,,GET,NETWORK.ALLPARA,OK,";
        qi.timeout = 3;
        qi.retryDelay = 9;
        qi.description = LicenseManager.getLocalizedString(R.string.command_function_get_datalink_netWork_parmater);
        commandTypes.add(qi);
        
        getStatusList();
        return commandTypes;
	}

	/**
	 * Always empties the list, so any earlier queue is dropped. The queue is the static sys_mode
	 * switch, one gnss.static parameter entry and the status queries; context is not read.
	 */
	@Override
	public ArrayList buildStaticModeCommands(ReceiverConfig sets,CommandContext context) {
		commandTypes.clear();
		// Set receiver to static mode
		CommandEntry sys_mode_command = new CommandEntry();
		sys_mode_command.command = "#sic,,set,device.sys_mode,static";
		//SIC,,SET,DEVICE.SYS_MODE,STATIC,OK
		sys_mode_command.response = "SIC,,SET,DEVICE.SYS_MODE,STATIC,OK";
		sys_mode_command.timeout = 3;
		sys_mode_command.retryDelay = 9;
		sys_mode_command.description=LicenseManager.getLocalizedString(R.string.command_function_set_static_mode_output);
		commandTypes.add(sys_mode_command);

		// The divide by 1000.0 and %.1f turn a sets.timeout of 2500 into "2.5". Locale.CHINESE
		// uses a period as decimal separator, so the numbers look the same whatever the phone's
		// locale.
		String timeOut = StringFormatter.formatLocale(Locale.CHINESE,"%.1f",sets.timeout / 1000.0);
		String sampleRate = StringFormatter.formatLocale(Locale.CHINESE,"%d",sets.updateRate);
		// The fourth field is antenna height times 1000, truncated by the int cast and zero-padded
		// to four digits: 1.8 gives "1800", 0.05 gives "0050", and heights of 10 or more give five
		// digits.
		String pdoopValue = StringFormatter.formatLocale(Locale.CHINESE,"%04d",(int)(sets.antenna.getHeight() * 1000.0));
		// %.5f pads the sigma limit, so 0.02 is sent as "0.02000".
		String accuracyValue = StringFormatter.formatLocale(Locale.CHINESE,"%.5f", sets.sigmaLimit);
		
		// The field order is rate|timeout|sigma|height with a trailing pipe. For example 1, 2500,
		// 0.02 and 1.8 produce "#sic,,set,gnss.static,1|2.5|0.02000|1800|" followed by CRLF.
		String static_mode = StringFormatter.formatLocale(Locale.CHINESE, "#sic,,set,gnss.static,%s|%s|%s|%s|\r\n", sampleRate, timeOut, accuracyValue, pdoopValue);
		// The expected reply repeats the four values in the same order with ",OK" appended and no
		// CRLF. It is assembled separately from the command, so both must change together.
		String static_mode_response = "SIC,,SET,GNSS.STATIC," + sampleRate + "|" + timeOut + "|" + accuracyValue + "|" + pdoopValue + "|,OK";
		
		CommandEntry staticEntry = new CommandEntry();
		staticEntry.command = static_mode;
		staticEntry.response = static_mode_response;
		staticEntry.response = staticEntry.response.toUpperCase();
		staticEntry.timeout = 3;
		staticEntry.retryDelay = 9;
		staticEntry.description = LicenseManager.getLocalizedString(R.string.title_static_setting);
		commandTypes.add(staticEntry);
		// Status queries go last so the output list and the current data link are read back after
		// the mode change.
		getStatusList();

		return commandTypes;
	}

    /*
    #sic,,set,gnss.base parameters:
    parameter /00 Start mode
    parameter /01 Dif-type
    parameter /02 Data format
    parameter /03 Elevation angle
    parameter /04 Position report interval
    parameter /05 Mount point name
    parameter /06 antenna height
    */
	@Override
	public ArrayList buildBaseModeCommands(BaseConfig baseConfig, RtkConfig rtkConfig, CommunicationConfig communicationConfig, CommandContext context) {
		// Always starts from an empty list. The queue is the base sys_mode switch, the data-link
		// entries, the gnss.base parameters, the start position, then the link and status queries
		// added by queryDatalink.
		commandTypes.clear();

		// Set receiver to base mode
		CommandEntry sys_mode_command = new CommandEntry();
        sys_mode_command.command = "#sic,,set,device.sys_mode,base";
        sys_mode_command.response = "SIC,,SET,DEVICE.SYS_MODE,BASE,OK";
		sys_mode_command.timeout = 3;
		sys_mode_command.retryDelay = 9;
		sys_mode_command.description=LicenseManager.getLocalizedString(R.string.command_function_set_base_mode);
		commandTypes.add(sys_mode_command);

        // For a network link the caller's correction type is overwritten with PPP, which makes
        // buildDataLinkCommands pick MODESOUTH. The change stays on the passed communicationConfig
        // after this method returns.
        if (communicationConfig.type == DataLinkType.Network) {
            communicationConfig.correction.type = CorrectionSourceType.PPP;
        }

        // create false appends after the sys_mode entry. useGPRS true fills the two leading path
        // fields and the ON/OFF flag fields of the network parameter list.
        buildDataLinkCommands(communicationConfig, false, true);

        // Ten decimals for latitude and longitude and three for height: 31.5 becomes
        // "31.5000000000" and 12.3456 becomes "12.346".
        String middleLatitude = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", baseConfig.position.getDLatitude());
        String middleLongitude = StringFormatter.formatLocale(Locale.CHINESE, "%.10f", baseConfig.position.getDLongitude());
        String middleH = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", baseConfig.position.getDAltitude());

        // Stays empty for any BaseMode other than Repeat or Single, which leaves the first
        // gnss.base field blank.
        String deviceMode = "";

        //上电模式，可选：repeat；single
        if (baseConfig.mode == BaseMode.Repeat) {
            deviceMode = "repeat";
        } else if (baseConfig.mode == BaseMode.Single) {
            deviceMode = "single";
        }

        // These defaults apply to any format not listed and to the ROX, CMRPlus and RTCM32
        // branches: type "rtk" with an empty format field. RTCM_RTD switches the type to "rtd" and
        // also leaves the format empty.
        String deviceDiftype = "rtk";
        String RTCMType = "";
        String stationID = baseConfig.stationId;

        if ((rtkConfig.format == CorrectionFormat.RTCM3)) {
            deviceDiftype = "rtk";
            RTCMType = "rtcm30";
        } else if (rtkConfig.format == CorrectionFormat.CMR) {
            deviceDiftype = "rtk";
            RTCMType = "cmr";
        } else if (rtkConfig.format == CorrectionFormat.RTCA) {
            deviceDiftype = "rtk";
            RTCMType = "rtca";
        } else if (rtkConfig.format == CorrectionFormat.RTCM_RTK) {
            deviceDiftype = "rtk";
            RTCMType = "rtcm23";
        } else if (rtkConfig.format == CorrectionFormat.RTCM_RTD) {
            deviceDiftype = "rtd";
        } else if (rtkConfig.format == CorrectionFormat.NOVATELX) {
            deviceDiftype = "rtk";
            RTCMType = "novatelx";
        } else if (rtkConfig.format == CorrectionFormat.sCMRx) {
            deviceDiftype = "rtk";
            RTCMType = "scmrx";
        } else if (rtkConfig.format == CorrectionFormat.ROX) {
            // sent without a data format
        } else if (rtkConfig.format == CorrectionFormat.CMRPlus) {
            // sent without a data format
        } else if (rtkConfig.format == CorrectionFormat.RTCM32) {
            // sent without a data format
        }

        // The elevation angle is fixed at 1. The report interval is printed with %.3f, so an
        // interval of 1 goes out as "1.000".
        int elevationAngle = 1;
        double positionReportInterval = rtkConfig.interval;
        // The station id fills the mount point field unchanged, so a pipe inside it would shift
        // every later field.
        String mountPointName = stationID;
        double antennaHeight = baseConfig.antennaHeight;

        // Example: Repeat, RTCM3, interval 1, station BASE1 and antenna height 1.5 give
        // "#sic,,set,gnss.base,repeat|rtk|rtcm30|1|1.000|BASE1|1.500|".
        String startBaseCommand = StringFormatter.formatLocale(Locale.CHINESE, "#sic,,set,gnss.base,%s|%s|%s|%d|%.3f|%s|%.3f|",
                deviceMode, deviceDiftype, RTCMType, elevationAngle, positionReportInterval, mountPointName, antennaHeight);
        // The reply is the same field list with ",OK" appended and then upper-cased as a whole, so
        // the example expects "SIC,,SET,GNSS.BASE,REPEAT|RTK|RTCM30|1|1.000|BASE1|1.500|,OK".
        String reponseCommand = (StringFormatter.formatLocale(Locale.CHINESE, "SIC,,SET,GNSS.BASE,%s|%s|%s|%d|%.3f|%s|%.3f|",
                deviceMode, deviceDiftype, RTCMType, elevationAngle, positionReportInterval, mountPointName, antennaHeight) + ",OK").toUpperCase();

        CommandEntry startBaseCommandEntry = new CommandEntry();
        startBaseCommandEntry.command = startBaseCommand;
        startBaseCommandEntry.response = reponseCommand;
        startBaseCommandEntry.timeout = 3;
        startBaseCommandEntry.retryDelay = 9;
        startBaseCommandEntry.description=LicenseManager.getLocalizedString(R.string.command_function_set_base_start);
        commandTypes.add(startBaseCommandEntry);

        CommandEntry middleLBHCommandEntry = new CommandEntry();
        // Command and reply reuse the three strings formatted above, so both always carry
        // identical numbers.
        String middleLBHCommand = StringFormatter.formatLocale(Locale.CHINESE, "#sic,,set,device.startbase,%s|%s|%s", middleLatitude, middleLongitude, middleH);
        String middleLBHResponseCommand = StringFormatter.formatLocale(Locale.CHINESE, "SIC,,SET,DEVICE.STARTBASE,%s|%s|%s,OK", middleLatitude, middleLongitude, middleH);

        middleLBHCommandEntry.command = middleLBHCommand + "\r\n";
        middleLBHCommandEntry.response = middleLBHResponseCommand;
        middleLBHCommandEntry.timeout = 3;
        middleLBHCommandEntry.retryDelay = 9;
        middleLBHCommandEntry.description=LicenseManager.getLocalizedString(R.string.command_function_set_base_start);
        commandTypes.add(middleLBHCommandEntry);

        // create false appends. The query chosen depends on the link type recorded in
        // ReceiverState when this list is built, not on communicationConfig.
        queryDatalink(false);

		return commandTypes;
	}

	/**
	 * Set receiver to rover mode
	 * 设置为移动站模式
	 */
	@Override
	public ArrayList buildRoverModeCommands(RtkConfig rtkConfig, CommunicationConfig communicationConfig, CommandContext context) {
		// Always empties the list. The queue is an optional rover sys_mode switch, the data-link
		// setup without the GPRS fields, the cut-off angle entry, then the status queries; context
		// is not read.
		commandTypes.clear();

        // Skipped when ReceiverState already records rover mode, so a receiver already in rover
        // mode only gets the link and angle settings.
        if (ReceiverState.getInstance().gpsInfo.mode != ReceiverMode.Rover) {
		    //设置移动站模式
            CommandEntry sys_mode_command = new CommandEntry();
            sys_mode_command.command = "#sic,,set,device.sys_mode,rover";
            //SIC,,SET,DEVICE.SYS_MODE,ROVER,OK
            sys_mode_command.response = "SIC,,SET,DEVICE.SYS_MODE,ROVER,OK";
            sys_mode_command.timeout = 3;
            sys_mode_command.retryDelay = 9;
            sys_mode_command.description=LicenseManager.getLocalizedString(R.string.command_function_set_rover_mode);
		    commandTypes.add(sys_mode_command);
        }

        if (communicationConfig.type == DataLinkType.Network) {
            // Forces NTRIP for network links, which selects MODENTRIP in buildDataLinkCommands; as
            // in the base path, this writes into the caller's object.
            communicationConfig.correction.type = CorrectionSourceType.Ntrip;
        }

        // useGPRS false leaves the leading path fields empty and uses the empty/empty/OFF flag
        // pattern.
        buildDataLinkCommands(communicationConfig, false, false);

        setCutOffAngle(rtkConfig, false, false);

		getStatusList();

		return commandTypes;
	}

    /*
    设置高度截止角
    Set the elevation cut-off angle
    */
    public ArrayList setCutOffAngle(RtkConfig rtkConfig, boolean create, boolean check_status) {

        // create true empties the list; check_status is not read.
        if (create) {
            commandTypes.clear();
        }

        // The value is rtkConfig.interval printed with %d: 10 gives
        // "#sic,,set,gnss.rover.cutangle,10", the reply "SIC,,SET,GNSS.ROVER.CUTANGLE,10,OK" and a
        // description ending "[10]".
        String command = "#sic,,set,gnss.rover.cutangle," + StringFormatter.formatLocale(Locale.CHINESE,"%d",rtkConfig.interval);
        String responseFormat = "SIC,,SET,GNSS.ROVER.CUTANGLE," + StringFormatter.formatLocale(Locale.CHINESE,"%d",rtkConfig.interval) + "," + "OK";

        CommandEntry cutOffAngleEntry = new CommandEntry();
        cutOffAngleEntry.command = command;
        cutOffAngleEntry.response = responseFormat;
        cutOffAngleEntry.timeout = 3;
        cutOffAngleEntry.retryDelay = 9;
        cutOffAngleEntry.description = LicenseManager.getLocalizedString(R.string.command_function_set_cut_off_angle);
        cutOffAngleEntry.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", rtkConfig.interval);

        commandTypes.add(cutOffAngleEntry);
        return commandTypes;
    }
	
	/**
	 * Configure the receiver to work on base or/and rover 配置接收机移动站工作
	 */
	@Override
	public ArrayList buildDataLinkCommands(CommunicationConfig com, boolean create, boolean useGPRS) {
		// create true clears the list and also appends status queries at the end. With false only
		// the link entries are appended and the status queries are left to the caller.
		if (create) {
            commandTypes.clear();
        }

		// Default values
		boolean radio=false;
		boolean network=false;
		boolean serialPort=false;
		boolean bluetooth=false;
		
		// default device is UHF radio
		
		if(com.type == DataLinkType.None || com.type == DataLinkType.UHF){
			radio=true;
		}else if(com.type == DataLinkType.Network){
			network=true;
		}else if(com.type == DataLinkType.ExtendSerialPort){
			serialPort=true;
		}else if(com.type == DataLinkType.ExtendSource){
			bluetooth=true;
		}else if(com.type == DataLinkType.DUAL){
			serialPort=true;
			radio=true;
			network=true;
		}else{
			radio=true;
		}
		
		//**********************************************************************
		// Set UHF
		// 设置UHF
		if (radio) {
			buildRadioCommands(com.radio, false);
		}
				
				
		//**********************************************************************
		// Set Network
		// 设置网络
		if (network) {
			CommandEntry cur_datalink = new CommandEntry();
			
			// The network switch is left out when ReceiverState already records a network link. It
			// uses timeout 10 and retry delay 30 instead of 3 and 9.
			if(ReceiverState.getInstance().gpsInfo.communicationConfig.type != DataLinkType.Network){
				cur_datalink.command = "#sic,,set,device.cur_datalink,network";
				cur_datalink.response = "SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK";
				cur_datalink.timeout = 10;
				cur_datalink.retryDelay = 30;
				cur_datalink.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_network);
				commandTypes.add(cur_datalink);
			}
			
			// template for network
	    	String mode= "MODENTRIP";

	    	// PPP selects MODESOUTH; every other correction type, Ntrip included, selects
	    	// MODENTRIP.
	    	if(com.correction.type == CorrectionSourceType.PPP){
	    		mode= "MODESOUTH";
	    	}else{
	    		mode= "MODENTRIP";
	    	}

	    	String networkParams;
	    	String for2ndNetwork = "";
	    	
	    	// Both branches build the same 19-value list: the path twice (filled only with GPRS),
	    	// two empty fields, MODEGPRS, the mode, host, port, path, server user and password
	    	// joined by a colon into one field, account user, account password, mount point, three
	    	// flags (OFF|ON|OFF with GPRS, empty|empty|OFF without) and two empty fields.
	    	if(useGPRS){
	    		for2ndNetwork = StringFormatter.formatLocale(Locale.CHINESE,"%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
		    			com.correction.server.path,
		    			com.correction.server.path, "", "",
		    			"MODEGPRS",
		    			mode,   //PPP E.g MODESOUTH MODENTRIP
		                com.correction.server.address.host,
		                com.correction.server.address.port,
		                com.correction.server.path, 
		                com.correction.server.auth.user,
		                com.correction.server.auth.password,
		                com.correction.credentials.user,
		                com.correction.credentials.password,
		                com.correction.credentials.mountPoint,
		                "OFF",
		                "ON",
		                "OFF",
		    			"",""
		    			
		    			);
	    		
	    	}else{
	    		// The first four fields are empty here. The port is printed with %d, so it must
	    		// hold an integral value.
	    		for2ndNetwork = StringFormatter.formatLocale(Locale.CHINESE,"%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
		    			"",
		    			"", "", "",
		    			"MODEGPRS",
		    			mode,   //PPP E.g MODESOUTH MODENTRIP
		                com.correction.server.address.host,
		                com.correction.server.address.port,
		                com.correction.server.path,
		                com.correction.server.auth.user,
		                com.correction.server.auth.password,
		                com.correction.credentials.user,
		                com.correction.credentials.password,
		                com.correction.credentials.mountPoint,
		                "",
		                "",
		                "OFF",
		                "",
		                ""
		    			);
	    		
	    	}
	    		
        	// The list is placed after "network.allpara," and followed by CRLF. The reply echoes
        	// it upper-cased, so user names, passwords and the mount point appear in capitals in
        	// the expected reply.
        	networkParams = StringFormatter.formatLocale(Locale.CHINESE,"#sic,,set,network.allpara,%s\r\n",for2ndNetwork);
        	
        	CommandEntry networkParamsEntry = new CommandEntry();
        	networkParamsEntry.command = networkParams;
        	networkParamsEntry.response = StringFormatter.formatLocale(Locale.CHINESE,"SIC,,SET,NETWORK.ALLPARA,%s,OK", for2ndNetwork).toUpperCase();
        	// These waits are longer than the other entries': 15 and 45 for the parameter write,
        	// and 60 and 180 for network.init. network.init is queued after this write so it runs
        	// once the parameters are set.
        	networkParamsEntry.timeout = 15;
        	networkParamsEntry.retryDelay = 45;
        	networkParamsEntry.description = LicenseManager.getLocalizedString(R.string.command_function_set_datalink_network_parmater);
        	commandTypes.add(networkParamsEntry);

            CommandEntry networkEntry = new CommandEntry();
            networkEntry.command = "#sic,,set,network.init";
            networkEntry.response = "SIC,,SET,NETWORK.INIT,OK";
        	networkEntry.timeout = 60;
        	networkEntry.retryDelay = 180;
        	networkEntry.description = LicenseManager.getLocalizedString(R.string.command_function_set_reconnect_network);
        	commandTypes.add(networkEntry);

		}
		
		//**********************************************************************
		// Set Serial Port
		// 设置串口
		if  (serialPort)
			setSerialPort(com.serial, false);
		
		//**********************************************************************
		// Set Bluetooth
		// 设置蓝牙
		if (bluetooth)
			buildDataLinkCommands(false);

		// At the end do a query to know what is currently set
		// 最后,做一个查询，知道目前设置
        if (create) {
            // Status queries are appended only when this call owns the list; callers that pass
            // false add their own.
            getStatusList();
        }

		return commandTypes;
	}

	/**
	 * Set the datalink to UHF and the radio channel
	 * 设置电台数据链和频道
	 */
	public ArrayList buildRadioCommands(RadioConfig radio, boolean create) {
		// The link is switched to uhf before the channel is set. Index 3 gives
		// "#sic,,set,radio.cur_channel,3", the reply "SIC,,SET,RADIO.CUR_CHANNEL,3,OK" and a
		// description ending "[3]".
		if (create) {
            commandTypes.clear();
		}


        CommandEntry curDatalink = new CommandEntry();
        curDatalink.command = "#sic,,set,device.cur_datalink,uhf";
        curDatalink.response = "SIC,,SET,DEVICE.CUR_DATALINK,UHF,OK";
        curDatalink.timeout = 3;
        curDatalink.retryDelay = 9;
        curDatalink.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_uhf);
        commandTypes.add(curDatalink);

        String radioCommand = "#sic,,set,radio.cur_channel," + StringFormatter.formatLocale(Locale.CHINESE,"%d", radio.index);
        String responseFormat = "SIC,,SET,RADIO.CUR_CHANNEL," + StringFormatter.formatLocale(Locale.CHINESE,"%d", radio.index) + "," + "OK";

        CommandEntry entry = new CommandEntry();
        entry.command = radioCommand;
        entry.response = responseFormat;
        entry.timeout = 3;
        entry.retryDelay = 9;
        entry.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_channel);
        String radioText = StringFormatter.format("[%d]", radio.index);
        entry.description += radioText;

        commandTypes.add(entry);
		return commandTypes;
	}

	
	public ArrayList getUhfChannel(RadioConfig settings, boolean create) {
		
		return commandTypes;
	}

	@Override
	public ArrayList buildNetworkCommands(CorrectionSourceConfig source, boolean create, boolean check_status) {
        // Queues nothing. In this class, network setup is built inside buildDataLinkCommands and
        // buildNtripAccountCommands.
        return commandTypes;
	}

	/**
	 * Setup the serial port of the correction data
	 * 串口通信设置
	 */
	public  ArrayList setSerialPort(SerialConfig params,boolean create)
	{
		// Queues only the switch to the ext link; no field of params goes into the command.
		if (create) {
            commandTypes.clear();
        }
		
		//Set the datalink to SerialPort
		//设置数据链端口
		CommandEntry sys_mode_command = new CommandEntry();
        sys_mode_command.command = "#sic,,set,device.cur_datalink,ext";
        sys_mode_command.response = "SIC,,SET,DEVICE.CUR_DATALINK,EXT,OK";
		sys_mode_command.timeout = 3;
		sys_mode_command.retryDelay = 9;
		sys_mode_command.description=LicenseManager.getLocalizedString(R.string.command_function_set_cur_datalink_ext);
		commandTypes.add(sys_mode_command);
		
		return commandTypes;
	}
	
	/**
	 * Configure receiver to external bluetooth
	 * 使用外置蓝牙
	 */
	@Override
	public  ArrayList buildDataLinkCommands(boolean create)
	{
		// buildDataLinkCommands with three arguments calls this one-argument form with create
		// false for ExtendSource links, so its single blue-link entry is appended to that queue.
		CommandEntry entry=new CommandEntry();
		
		if (create) {
			commandTypes.clear();
		}

        entry.command = "#sic,,set,device.cur_datalink,blue";
        entry.response = "SIC,,SET,DEVICE.CUR_DATALINK,BLUE,OK";
		entry.timeout = 3;
		entry.retryDelay = 9;
		entry.description=LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_blue);
		commandTypes.add(entry);
		
		return commandTypes;
	}

	@Override
	public  ArrayList buildNtripCommands(ServerEndpoint endPoint) {
        // Queues nothing; server settings reach the receiver only through
        // buildNtripAccountCommands.
        return commandTypes;
	}

	@Override
	public  ArrayList buildNtripAccountCommands(ServerEndpoint server, AccountCredentials credentials) {
		// Always empties the list. The queue is the network link switch, a parameter write in the
		// same 19-value layout as buildDataLinkCommands without GPRS but with MODENTRIP fixed, and
		// a source-table fetch.
		commandTypes.clear();

		// Set Datalink command
		CommandEntry datalinkCommand = new CommandEntry();
        datalinkCommand.command = "#sic,,set,device.cur_datalink,network";
        datalinkCommand.response = "SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK";
        datalinkCommand.timeout = 3;
        datalinkCommand.retryDelay = 9;
        datalinkCommand.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_network);
        commandTypes.add(datalinkCommand);

        String modeCommand = StringFormatter.formatLocale(Locale.CHINESE,"%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s","",
                "", "", "",
                "MODEGPRS",
                "MODENTRIP",   //PPP E.g MODESOUTH MODENTRIP
                server.address.host,
                server.address.port,
                server.path,
                server.auth.user,
                server.auth.password,
                credentials.user,
                credentials.password,
                credentials.mountPoint,
                "",
                "",
                "OFF",
                "",
                "");
        String command = StringFormatter.formatLocale(Locale.CHINESE,"#sic,,set,network.allpara,%s\r\n",modeCommand);

        CommandEntry netWorkEntry = new CommandEntry();
        netWorkEntry.command = command;
        netWorkEntry.response = StringFormatter.formatLocale(Locale.CHINESE,"SIC,,SET,NETWORK.ALLPARA,%s,OK",modeCommand);
        netWorkEntry.response = netWorkEntry.response.toUpperCase();
        // Unlike the same parameter write in buildDataLinkCommands, this one keeps the short 3/9
        // timing.
        netWorkEntry.timeout = 3;
        netWorkEntry.retryDelay = 9;
        netWorkEntry.description = LicenseManager.getLocalizedString(R.string.command_function_set_datalink_network_parmater);

        commandTypes.add(netWorkEntry);
        //#sic,,get,network.sourcetable
        CommandEntry getNetWork = new CommandEntry();
        // Completion is recognised by the ENDSOURCETABLE marker rather than an OK echo. Timeout 60
        // and retry delay 180 leave room for the whole table to arrive.
        getNetWork.command  = StringFormatter.formatLocale(Locale.CHINESE,"#sic,,get,network.sourcetable\r\n");
        getNetWork.response =  "ENDSOURCETABLE";
        getNetWork.response = getNetWork.response.toUpperCase();
        getNetWork.timeout = 60;
        getNetWork.retryDelay = 180;
        getNetWork.description = LicenseManager.getLocalizedString(R.string.command_function_set_start_get_mount_point);

        commandTypes.add(getNetWork);
		return commandTypes;
	}

	@Override
	public ArrayList buildSensorCommands(String sensorCode, boolean create){
        // Uses a syntax without the "#sic,," prefix. Each reply is "@GNSS," plus the command plus
        // ",OK", so sensorCode ABC expects "@GNSS,SET,SENSOR.PARAMETER,ABC,OK". The sensor is
        // disabled, configured and re-enabled, in that order.
        if (create) {
            commandTypes.clear();
        }

        CommandEntry disableSensor = new CommandEntry();
        disableSensor.command = "SET,SENSOR.DISABLE";//关闭传感器
        disableSensor.response = StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK",disableSensor.command);
        disableSensor.timeout = 10;
        disableSensor.retryDelay = 30;
        disableSensor.description = LicenseManager.getLocalizedString(R.string.prompt_function_sensor_disable);
        commandTypes.add(disableSensor);

        CommandEntry serSensorParas = new CommandEntry();
        serSensorParas.command = StringFormatter.formatLocale(Locale.CHINESE,"SET,SENSOR.PARAMETER,%s",sensorCode);
        serSensorParas.response = StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK",serSensorParas.command);
        serSensorParas.timeout = 10;
        serSensorParas.retryDelay = 30;
        serSensorParas.description = LicenseManager.getLocalizedString(R.string.prompt_function_sensor_setting);
        commandTypes.add(serSensorParas);

        CommandEntry enableSensor = new CommandEntry();
        enableSensor.command = "SET,SENSOR.ENABLE";//开启传感器
        enableSensor.response = StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK",enableSensor.command);
        // Timeout 5 and retry delay 20 make this the only entry in the class whose retry delay is
        // not three times its timeout.
        enableSensor.timeout = 5;
        enableSensor.retryDelay = 20;
        enableSensor.description = LicenseManager.getLocalizedString(R.string.prompt_function_sensor_enable);
        commandTypes.add(enableSensor);

        return commandTypes;
    }

    /**
     * Send registration key
     */
    @Override
    public ArrayList buildRegisterCommands(String registration) {
        // Always empties the list. The registration string is inserted unchanged after
        // "SET,DEVICE.REGI," and the expected reply wraps that command in "@GNSS," and ",OK".
        commandTypes.clear();

        CommandEntry regiCommand = new CommandEntry();
        regiCommand.command = StringFormatter.formatLocale(Locale.CHINESE,"SET,DEVICE.REGI,%s", registration);
        regiCommand.response = StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK", regiCommand.command);
        regiCommand.timeout = 3;
        regiCommand.retryDelay = 9;
        regiCommand.description = LicenseManager.getLocalizedString(R.string.title_instrument_register);
        commandTypes.add(regiCommand);

        // Check if registration is ok
        CommandEntry authCommand = new CommandEntry();
        authCommand.command = "GET,DEVICE.EXPIRE_DATE";
        authCommand.response = StringFormatter.formatLocale(Locale.CHINESE,"@GNSS,%s,OK", regiCommand.command);
        authCommand.timeout = 3;
        authCommand.retryDelay = 9;
        authCommand.description = LicenseManager.getLocalizedString(R.string.command_function_get_registration);
        commandTypes.add(authCommand);

        return commandTypes;
    }
	
	
	public ArrayList getCommandsWithText(String text) {
		return commandTypes;
	}
	
	/**
	 * Dummy command.
	 */
	
	public  ArrayList getNoCommands(boolean create)
	{
		return commandTypes;
	}
	
	@Override
	public  ArrayList buildRemoteCommands(boolean create,UploadConfig uploadConfig)
	{
		return commandTypes;
	}
	
	
	public  ArrayList getCommandsFromStrings(boolean create, String properties, String name, String value)
	{
		
		return commandTypes;
	}
	
	
	public  ArrayList getCommandsByString(boolean create, String properties)
	{
		return commandTypes;	
	}

	/**
	 * Query all output and the current datalink
	 */
	@Override
	public  ArrayList getStatusList(){
		// get all report GN
		CommandEntry gn = new CommandEntry();
		// Never clears: every call appends these two entries, which is why builders call it last
		// on their own list. The link query's expected reply keeps a leading "@", unlike the other
		// SIC replies in this class.
		gn.command = "#sic,,log,gpxxx\r\n";
		gn.response = "GPXXX";
		gn.timeout = 3;
		gn.retryDelay = 9;
		gn.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
		commandTypes.add(gn);
		
		CommandEntry gettype = new CommandEntry();
		gettype.command = "#sic,,get,device.cur_datalink";
		gettype.response = "@SIC,,GET,DEVICE.CUR_DATALINK,OK,";
		gettype.timeout = 3;
		gettype.retryDelay = 9;
		gettype.description = LicenseManager.getLocalizedString(R.string.command_function_get_data_link);
		commandTypes.add(gettype);
		
		return commandTypes;
	}
	
	@Override
	public  ArrayList getAlarmList()
	{
		// Returns null rather than a list, so callers must check for null before iterating.
		return null;
	}

	/**
	 * This commands are used while in real time communication. They perform a poll to obtain information about the device
	 */
	
	public  ArrayList queryDatalink(boolean create)
	{
		// Chooses by the link type recorded in ReceiverState: UHF queues a channel query, Network
		// a parameter query and any other type neither. Status queries are appended in every case.
		if (create) {
			commandTypes.clear();
		}
        //查询电台频道
        if(ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.UHF){
			CommandEntry radio_cur_channel = new CommandEntry();
            radio_cur_channel.command = "#sic,,get,radio.cur_channel\r\n";
            radio_cur_channel.response = "SIC,,GET,RADIO.CUR_CHANNEL,OK,";
            radio_cur_channel.timeout = 3;
            radio_cur_channel.retryDelay = 9;
            radio_cur_channel.description = LicenseManager.getLocalizedString(R.string.command_function_get_datalink_radio_channel);
			commandTypes.add(radio_cur_channel);
		}else if(ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network){
            CommandEntry network_allpara = new CommandEntry();
            network_allpara.command = "#sic,,get,network.allpara\r\n";
            network_allpara.response = "SIC,,GET,NETWORK.ALLPARA,OK,";
            network_allpara.timeout = 3;
            network_allpara.retryDelay = 9;
            network_allpara.description = LicenseManager.getLocalizedString(R.string.command_function_get_datalink_netWork_parmater);
            commandTypes.add(network_allpara);
        }

        getStatusList();
        return commandTypes;
	}


}
