/*
 * Turns receiver settings into ordered lists of text commands for a GNSS receiver. Each command is
 * wrapped in a CommandEntry that holds the command, the reply expected back, a timeout, a retry
 * delay and a localized description. Every builder appends to the commandTypes list inherited from
 * CommandProtocol and returns that same list, so a caller gets the accumulated sequence rather
 * than a new list. A boolean flag on most public builders decides whether the list is cleared
 * first. The static, base and rover mode builders clear it themselves, then call the smaller
 * builders with false so their entries are appended in order, and many sequences end with a GETALL
 * read-back. Choices that depend on the connected receiver, such as L-band, Galileo, relay or GSM
 * band entries, are read from the ReceiverState singleton when the list is built.
 */
package com.bratania.device.data;

import com.bratania.base.AppId;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.device.config.AccountCredentials;
import com.bratania.device.config.BaseConfig;
import com.bratania.device.config.BaseMode;
import com.bratania.device.config.CommandContext;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.CorrectionFormat;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.NullParams;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.device.config.RtkConfig;
import com.bratania.device.config.SerialConfig;
import com.bratania.device.config.ServerEndpoint;
import com.bratania.device.fragment.GpsDetailFragment;

import java.util.ArrayList;
import java.util.Locale;

public class GnssCommandBuilder extends CommandProtocol
{
    /**
     * Identifies this builder to code that selects a protocol by CommandType; it returns the same
     * constant on every call and reads no state.
     */
    @Override
    public CommandType getCommandType()
    {
        return CommandType.TYPE_COMMAND_GEO;
    }

    /**
     * Queues one DEVICE.TCPLINK.VERIFYPASSWD entry that carries the password as given. When
     * isPowerOn is true the shared list is cleared first, so the result holds only this entry.
     * When it is false the entry is appended after whatever an earlier builder left. The
     * description shows only the localized label, never the password.
     */
    public ArrayList buildWifiPasswordCommands(boolean isPowerOn, String password)
    {
        if (isPowerOn)
        {
            commandTypes.clear();
        }
        CommandEntry cmd = new CommandEntry();
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.TCPLINK.VERIFYPASSWD,%s", password);
        // The expected reply embeds the whole command text. For password abc the reply awaited is
        // '@GNSS,SET,DEVICE.TCPLINK.VERIFYPASSWD,abc,OK', the same echo pattern most entries in
        // this class follow.
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_password);
        commandTypes.add(cmd);
        return commandTypes;
    }

    /**
     * Configures the receiver's periodic message output. It queues one LOGLIST entry with a
     * name:number pair per message, then LOGALL, two ONTIME log entries and a BESTPOSA request
     * passed through a lower-case gps.command. viewGnss true clears the list first. isLband adds
     * the GELBD pair to the list. When the receiver also reports paused or locked, one more GELBD
     * entry is appended through setActive, which is why that check runs only after the five
     * entries are queued.
     */
    public ArrayList buildOutputCommands(boolean viewGnss, boolean activeLink, boolean isLband)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        CommandEntry cmd = new CommandEntry();
        cmd.command = "SET,DEVICE.LOGLIST,GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000";
        // The GELBD pair is appended before the reply at the next step is built from cmd.command,
        // so the awaited echo includes '|GELBD:1000' as well. Moving the reply line above this
        // block would make it expect the shorter command.
        if (isLband)
        {
            cmd.command += "|GELBD:1000";
        }
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 5;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output_list);
        commandTypes.add(cmd);
        CommandEntry cmd2 = new CommandEntry();
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "LOGALL");
        cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
        cmd2.timeout = 3;
        cmd2.retryDelay = 9;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_data_output);
        commandTypes.add(cmd2);
        CommandEntry cmd3 = new CommandEntry();
        // With %d and 5 this gives 'LOG,GESNR,ONTIME,5S'; the GEREF entry below uses the same
        // period of 5 so both logs run on the same schedule.
        cmd3.command = StringFormatter.formatLocale(Locale.CHINESE, "LOG,GESNR,ONTIME,%dS", 5);
        cmd3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd3.command);
        cmd3.timeout = 3;
        cmd3.retryDelay = 9;
        cmd3.description = LicenseManager.getLocalizedString(R.string.command_function_set_snr_output);
        commandTypes.add(cmd3);
        CommandEntry cmd4 = new CommandEntry();
        cmd4.command = StringFormatter.formatLocale(Locale.CHINESE, "LOG,GEREF,ONTIME,%dS", 5);
        cmd4.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd4.command);
        cmd4.timeout = 3;
        cmd4.retryDelay = 9;
        cmd4.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_output);
        commandTypes.add(cmd4);
        CommandEntry cmd5 = new CommandEntry();
        cmd5.command = StringFormatter.formatLocale(Locale.CHINESE, "set,gps.command,LOG BESTPOSA ONTIME 1");
        cmd5.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd5.command);
        cmd5.timeout = 3;
        // This is the only entry in the class whose retryDelay is -1 instead of a positive value;
        // the BESTPOSA text itself travels inside the set command, so its reply is still the usual
        // echo.
        cmd5.retryDelay = -1;
        cmd5.description = LicenseManager.getLocalizedString(R.string.command_function_set_bestPosa_output);
        commandTypes.add(cmd5);
        if (isLband)
        {
            // isLband is narrowed to receivers that are paused or locked. For isLband true, paused
            // false and locked true the result is true and the extra GELBD entry is queued. When
            // paused and locked are both false, the list stays as built above.
            boolean paused = ReceiverState.getInstance().paused;
            boolean isLocked = ReceiverState.getInstance().locked;
            isLband = (isLband & (paused || isLocked));
            if (isLband)
            {
                // setActive(false) appends rather than clears, so the five output entries above
                // stay in place and the GELBD ONTIME entry comes last.
                setActive(false);
            }
        }
        return commandTypes;
    }

    @Override
    public ArrayList buildGetAllCommands(boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        CommandEntry cmd = new CommandEntry();
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        cmd.timeout = 5;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd);
        return commandTypes;
    }

    /**
     * Switches the receiver to static recording. It clears the list, sets SYS_MODE STATIC, then
     * the recording parameters: cut-off angle, PDOP threshold, point name, antenna height, antenna
     * measure and record interval. After those come the auto-record choice, the satellite system
     * switches from buildGnssCommands and a closing GETALL. config.antenna must not be null
     * because its height is read for four values below, and context must not be null because
     * buildGnssCommands reads its flags.
     */
    @Override
    public ArrayList buildStaticModeCommands(ReceiverConfig config, CommandContext context)
    {
        commandTypes.clear();
        CommandEntry cmd = new CommandEntry();
        CommandEntry cmd2 = new CommandEntry();
        CommandEntry cmd3 = new CommandEntry();
        // SYS_MODE is queued before every recording parameter and gets timeout 5, longer than the
        // 3 used for the single settings that follow.
        cmd.command = "SET,DEVICE.SYS_MODE,STATIC";
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 5;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_static_mode_output);
        commandTypes.add(cmd);
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", config.updateRate);
        cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
        cmd2.timeout = 3;
        cmd2.retryDelay = 9;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_cut_off_angle);
        cmd2.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", config.updateRate);
        commandTypes.add(cmd2);
        // %.2f rounds to two decimals, so a sigmaLimit of 3.456 is sent as 3.46 and shown as
        // [3.46] in the description.
        cmd3.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", config.sigmaLimit);
        cmd3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd3.command);
        cmd3.timeout = 3;
        cmd3.retryDelay = 9;
        cmd3.description = LicenseManager.getLocalizedString(R.string.command_function_set_pdop_limit);
        cmd3.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.2f]", config.sigmaLimit);
        commandTypes.add(cmd3);
        CommandEntry cmd4 = new CommandEntry();
        cmd4.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", config.radioId);
        cmd4.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd4.command);
        cmd4.timeout = 3;
        cmd4.retryDelay = 9;
        cmd4.description = LicenseManager.getLocalizedString(R.string.command_function_set_point_name);
        cmd4.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.radioId);
        commandTypes.add(cmd4);
        CommandEntry cmd5 = new CommandEntry();
        // Height is converted to whole millimetres by multiplying by 1000 and casting to int,
        // which truncates. So 1.5 m gives 1500 and 1.2347 m gives 1234, while the description
        // keeps three decimals and shows [1.235m].
        cmd5.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.ANT_HEIGHT,%d", (int) (config.antenna.getHeight() * 1000.0));
        cmd5.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd5.command);
        cmd5.timeout = 3;
        cmd5.retryDelay = 9;
        cmd5.description = LicenseManager.getLocalizedString(R.string.command_function_set_ant_height);
        cmd5.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.3fm]", config.antenna.getHeight());
        commandTypes.add(cmd5);
        CommandEntry cmd6 = new CommandEntry();
        // ANT_MEASURE pairs the antenna's method code with the same truncated millimetre height,
        // joined by '|'. For example, method 2 and 1.5 m give 'SET,DEVICE.ANT_MEASURE,2|1500'.
        cmd6.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.ANT_MEASURE,%d|%d", config.antenna.getMethod(), (int) (config.antenna.getHeight() * 1000.0));
        cmd6.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd6.command);
        cmd6.timeout = 3;
        cmd6.retryDelay = 9;
        cmd6.description = LicenseManager.getLocalizedString(R.string.command_function_set_ant_measure);
        cmd6.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.3fm]", config.antenna.getHeight());
        commandTypes.add(cmd6);
        String timeout;
        // Record interval: sub-second values as a rate, longer ones in seconds
        if (config.timeout < 1000 && config.timeout > 10) {
            // Strictly between 10 and 1000 the value is turned into a rate by integer division.
            // 200 gives 1000/200 = 5, so '5Hz', and 300 gives 3, so '3Hz' with the remainder
            // dropped.
            timeout = StringFormatter.formatLocale(Locale.CHINESE, "%dHz", 1000 / config.timeout);
        } else if(config.timeout > 1000) {
            // Above 1000 the value is sent in whole seconds, truncating: 5000 gives '5S' and 1500
            // gives '1S'.
            timeout = StringFormatter.formatLocale(Locale.CHINESE, "%dS", config.timeout / 1000);
        } else {
            // Exactly 1000, and any value of 10 or below, including zero and negatives, fall
            // through to '1Hz'. This also means the division above never runs with a zero divisor.
            timeout = "1Hz";
        }
        CommandEntry cmd10 = new CommandEntry();
        cmd10.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", timeout);
        cmd10.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd10.command);
        cmd10.timeout = 3;
        cmd10.retryDelay = 9;
        cmd10.description = LicenseManager.getLocalizedString(R.string.command_function_set_record_interval);
        cmd10.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", timeout);
        commandTypes.add(cmd10);
        CommandEntry cmd7 = new CommandEntry();
        // Auto-record YES queues only the AUTO_REC entry. NO queues AUTO_REC NO followed by
        // STARTRECORD, so in that branch this sequence starts recording itself.
        if (config.enabled)
        {
            cmd7.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.AUTO_REC,%s", "YES");
            cmd7.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd7.command);
            cmd7.timeout = 3;
            cmd7.retryDelay = 9;
            cmd7.description = LicenseManager.getLocalizedString(R.string.command_function_set_auto_record);
            cmd7.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", "YES");
            commandTypes.add(cmd7);
        }
        else
        {
            cmd7.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.AUTO_REC,%s", "NO");
            cmd7.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd7.command);
            cmd7.timeout = 3;
            cmd7.retryDelay = 9;
            cmd7.description = LicenseManager.getLocalizedString(R.string.command_function_set_auto_record);
            cmd7.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", "NO");
            commandTypes.add(cmd7);
            CommandEntry cmd9 = new CommandEntry();
            cmd9.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.STARTRECORD");
            cmd9.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd9.command);
            cmd9.timeout = 3;
            cmd9.retryDelay = 9;
            cmd9.description = LicenseManager.getLocalizedString(R.string.command_function_set_start_record);
            commandTypes.add(cmd9);
        }
        // Appends the satellite system switches without clearing, so they follow the recording
        // settings and come before the closing GETALL.
        buildGnssCommands(context, false);
        CommandEntry cmd8 = new CommandEntry();
        // The read-back is added last, after every setting in the list, and waits for the constant
        // BLUETOOTH.MODEL line rather than an echo.
        cmd8.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd8.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        cmd8.timeout = 5;
        cmd8.retryDelay = 9;
        cmd8.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd8);
        return commandTypes;
    }

    /**
     * Builds the full base-station sequence after clearing the list. The correction format, raw
     * recording and elevation mask entries from buildRtkCommands with isBase true come before
     * SYS_MODE BASE. They are followed by the base position, threshold, delay start, site id,
     * auto-start, STARTBASE and an RTK status query. buildDataLinkCommands with isBase true and
     * buildGnssCommands then append their entries, an L-band block is added when the receiver
     * supports it, and a GETALL closes the list. All four arguments are dereferenced, so none may
     * be null.
     */
    @Override
    public ArrayList buildBaseModeCommands(BaseConfig baseConfig, RtkConfig rtkConfig, CommunicationConfig commConfig, CommandContext context)
    {
        commandTypes.clear();
        buildRtkCommands(rtkConfig, false, true);
        CommandEntry cmd = new CommandEntry();
        cmd.command = "SET,DEVICE.SYS_MODE,BASE";
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 5;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_mode);
        commandTypes.add(cmd);
        CommandEntry cmd2 = new CommandEntry();
        // BaseMode.Single sends the SINGLE keyword with no coordinates. Every other mode sends
        // REPEAT with coordinates from baseConfig.position, which must then be non-null.
        if (baseConfig.mode == BaseMode.Single)
        {
            cmd2.command = "SET,GPS.BASE.POSITION,SINGLE";
            cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
            cmd2.timeout = 3;
            cmd2.retryDelay = 9;
            cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_single_mode);
            commandTypes.add(cmd2);
        }
        else
        {
            // Longitude comes first, then latitude, then altitude. Longitude and latitude get 16
            // decimals and altitude 4, so 113.25, 23.5 and 12.3 become
            // '113.2500000000000000|23.5000000000000000|12.3000', and the description repeats the
            // same string in brackets.
            cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BASE.POSITION,REPEAT,%.16f|%.16f|%.4f", baseConfig.position.getDLongitude(), baseConfig.position.getDLatitude(), baseConfig.position.getDAltitude());
            cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
            cmd2.timeout = 3;
            cmd2.retryDelay = 9;
            cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_repart_mode);
            cmd2.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.16f|%.16f|%.4f]", baseConfig.position.getDLongitude(), baseConfig.position.getDLatitude(), baseConfig.position.getDAltitude());
            commandTypes.add(cmd2);
        }
        CommandEntry cmd3 = new CommandEntry();
        cmd3.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BASE.PDOP_THRESHOLD,%.2f", baseConfig.antennaHeight);
        cmd3.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd3.command);
        cmd3.timeout = 3;
        cmd3.retryDelay = 9;
        cmd3.description = LicenseManager.getLocalizedString(R.string.command_function_set_pdop_limit);
        cmd3.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.2f]", baseConfig.antennaHeight);
        commandTypes.add(cmd3);
        CommandEntry cmd4 = new CommandEntry();
        // DELAY_START carries baseConfig.timeout unchanged, so 10 gives
        // 'SET,GPS.BASE.DELAY_START,10' and '[10]' in the description.
        cmd4.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BASE.DELAY_START,%d", baseConfig.timeout);
        cmd4.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd4.command);
        cmd4.timeout = 3;
        cmd4.retryDelay = 9;
        cmd4.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_delay_start);
        cmd4.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", baseConfig.timeout);
        commandTypes.add(cmd4);
        CommandEntry cmd5 = new CommandEntry();
        cmd5.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BASE.SITE_ID,%s", baseConfig.stationId);
        cmd5.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd5.command);
        cmd5.timeout = 3;
        cmd5.retryDelay = 9;
        cmd5.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_id);
        cmd5.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", baseConfig.stationId);
        commandTypes.add(cmd5);
        String autoBase;
        // baseConfig.enabled maps to the AUTO_BASE keyword YES or NO, and the same word is
        // repeated in brackets in the description.
        if (baseConfig.enabled)
        {
            autoBase = "YES";
        }
        else
        {
            autoBase = "NO";
        }
        CommandEntry cmd8 = new CommandEntry();
        cmd8.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BASE.AUTO_BASE,%s", autoBase);
        cmd8.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd8.command);
        cmd8.timeout = 3;
        cmd8.retryDelay = 9;
        cmd8.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_auto_start);
        cmd8.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", autoBase);
        commandTypes.add(cmd8);
        CommandEntry cmd6 = new CommandEntry();
        // STARTBASE is queued after every base parameter, so it comes after the position, id and
        // auto-start values in the list.
        cmd6.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.STARTBASE");
        cmd6.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd6.command);
        cmd6.timeout = 3;
        cmd6.retryDelay = 9;
        cmd6.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_start);
        commandTypes.add(cmd6);
        CommandEntry cmd7 = new CommandEntry();
        cmd7.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,DEVICE.RTK.STATUS");
        // For this status query the response field holds 'NAK' instead of an echo of the command.
        // buildStopBaseCommands uses the same pair after STOPBASE.
        cmd7.response = "NAK";
        cmd7.timeout = 3;
        cmd7.retryDelay = 9;
        cmd7.description = LicenseManager.getLocalizedString(R.string.command_function_get_rtk_state);
        commandTypes.add(cmd7);
        // isBase true makes buildDataLinkCommands skip its rover-only L-band and ARTK steps. It
        // also passes useReconnect true to buildNetworkCommands, which turns a PPP source into
        // TCP_CLIENT and leaves out the relay entry.
        buildDataLinkCommands(commConfig, false, true);
        buildGnssCommands(context, false);
        // The L-band block runs only when ReceiverState reports L-band support. It enables or
        // disables L-band from commConfig.enabled, then sends the lower-case rtktimeout setting
        // with the value 30.
        boolean isLband = ReceiverState.getInstance().isLbandSupported();
        if (isLband)
        {
            CommandEntry cmdLband1 = new CommandEntry();
            String useLband;
            if (commConfig.enabled)
            {
                useLband = "YES";
            }
            else
            {
                useLband = "NO";
            }
            cmdLband1.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,LBAND.ENABLE,%s", useLband);
            cmdLband1.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLband1.command);
            cmdLband1.timeout = 3;
            cmdLband1.retryDelay = 9;
            cmdLband1.description = LicenseManager.getLocalizedString(R.string.command_function_set_used_lband);
            cmdLband1.description += StringFormatter.format("[%s]", useLband);
            commandTypes.add(cmdLband1);
            CommandEntry cmdLband2 = new CommandEntry();
            cmdLband2.command = "set,gps.rtktimeout,30";
            cmdLband2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLband2.command);
            cmdLband2.timeout = 3;
            cmdLband2.retryDelay = 9;
            cmdLband2.description = LicenseManager.getLocalizedString(R.string.command_function_set_fxed_life);
            cmdLband2.description += StringFormatter.format("[%s]", "NO");
            commandTypes.add(cmdLband2);
        }
        CommandEntry cmd9 = new CommandEntry();
        cmd9.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd9.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        cmd9.timeout = 5;
        cmd9.retryDelay = 9;
        cmd9.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd9);
        return commandTypes;
    }

    /**
     * Clears the list and queues STOPBASE followed by the RTK status query whose response field is
     * 'NAK', matching the pair that closes the base start sequence.
     */
    public ArrayList buildStopBaseCommands()
    {
        commandTypes.clear();
        ArrayList calcList = new ArrayList();
        CommandEntry cmd = new CommandEntry();
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.STOPBASE");
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_base_stop);
        commandTypes.add(cmd);
        CommandEntry cmd2 = new CommandEntry();
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,DEVICE.RTK.STATUS");
        cmd2.response = "NAK";
        cmd2.timeout = 3;
        cmd2.retryDelay = 9;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_get_rtk_state);
        commandTypes.add(cmd2);
        return commandTypes;
    }

    /**
     * Clears the list and builds the rover sequence. When rtkConfig.enabled is set, four recording
     * entries with constant values come first. Then come SYS_MODE ROVER, the raw-recording and
     * elevation mask entries from buildRtkCommands, the data link entries, the satellite system
     * switches and a closing GETALL. The same rtkConfig.enabled flag makes buildRtkCommands send
     * RECORD_RAW YES, so raw logging and these recording defaults switch together.
     */
    @Override
    public ArrayList buildRoverModeCommands(RtkConfig rtkConfig, CommunicationConfig commConfig, CommandContext context)
    {
        commandTypes.clear();
        if (rtkConfig.enabled)
        {
            CommandEntry cmdCutOffAngle = new CommandEntry();
            {
                // These recording defaults are constants, not user values: cut-off angle 0, PDOP
                // threshold 3.5 (sent as '3.50') and interval '1Hz'. Only the point name comes
                // from rtkConfig.user.
                cmdCutOffAngle.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", 0);
                cmdCutOffAngle.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdCutOffAngle.command);
                cmdCutOffAngle.timeout = 3;
                cmdCutOffAngle.retryDelay = 9;
                cmdCutOffAngle.description = LicenseManager.getLocalizedString(R.string.command_function_set_cut_off_angle);
                cmdCutOffAngle.description = cmdCutOffAngle.description + StringFormatter.formatLocale(Locale.CHINESE, "[%d]", 0);
                commandTypes.add(cmdCutOffAngle);

                CommandEntry cmdPDOP = new CommandEntry();
                cmdPDOP.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", 3.5d);
                cmdPDOP.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPDOP.command);
                cmdPDOP.timeout = 3;
                cmdPDOP.retryDelay = 9;
                cmdPDOP.description = LicenseManager.getLocalizedString(R.string.command_function_set_pdop_limit);
                cmdPDOP.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.2f]", 3.5);
                commandTypes.add(cmdPDOP);

                CommandEntry cmdName = new CommandEntry();
                cmdName.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", rtkConfig.user);
                cmdName.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdName.command);
                cmdName.timeout = 3;
                cmdName.retryDelay = 9;
                cmdName.description = LicenseManager.getLocalizedString(R.string.command_function_set_point_name);
                cmdName.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", rtkConfig.user);
                commandTypes.add(cmdName);

                CommandEntry cmdInterval = new CommandEntry();
                cmdInterval.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", "1Hz");
                cmdInterval.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdInterval.command);
                cmdInterval.timeout = 3;
                cmdInterval.retryDelay = 9;
                cmdInterval.description = LicenseManager.getLocalizedString(R.string.command_function_set_record_interval);
                cmdInterval.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", "1Hz");
                commandTypes.add(cmdInterval);
            }
        }
        CommandEntry cmd = new CommandEntry();
        // SYS_MODE ROVER follows the optional recording defaults and comes before the RTK and link
        // settings, with timeout 5 like the other mode switches.
        cmd.command = "SET,DEVICE.SYS_MODE,ROVER";
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 5;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_rover_mode);
        commandTypes.add(cmd);
        // isBase false skips the DIFF_TYPE entry, so a rover sequence never sets the correction
        // output format.
        buildRtkCommands(rtkConfig, false, false);
        // isBase false turns on the rover-only steps in buildDataLinkCommands: L-band frequency
        // setup, ARTK, and the radio entries added to a network link when TLS and isDirty() both
        // hold.
        buildDataLinkCommands(commConfig, false, false);
        buildGnssCommands(context, false);
        CommandEntry cmd2 = new CommandEntry();
        cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        cmd2.timeout = 5;
        cmd2.retryDelay = 9;
        cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd2);
        return commandTypes;
    }

    /**
     * Appends the RTK settings shared by the base and rover sequences, clearing first only when
     * viewGnss is true. With isBase true it first maps rtkConfig.format to the receiver's
     * DIFF_TYPE keyword. It then always adds RECORD_RAW from rtkConfig.enabled and GPS.ELE_MASK
     * from rtkConfig.interval, so a rover call yields two entries and a base call three.
     */
    public ArrayList buildRtkCommands(RtkConfig rtkConfig, boolean viewGnss, boolean isBase)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        if (isBase)
        {
            // RTCM3 is the starting value, so a format that matches none of the branches below is
            // sent as RTCM3. Most keywords match the enum name, but RTCM_RTK becomes RTCM2,
            // RTCM_RTD becomes DGPS and CMRPlus becomes CMRPLUS.
            String type = "RTCM3";
            if (rtkConfig.format == CorrectionFormat.RTCM3)
            {
                type = "RTCM3";
            }
            else if (rtkConfig.format == CorrectionFormat.CMR)
            {
                type = "CMR";
            }
            else if (rtkConfig.format == CorrectionFormat.RTCA)
            {
                type = "RTCA";
            }
            else if (rtkConfig.format == CorrectionFormat.RTCM_RTK)
            {
                type = "RTCM2";
            }
            else if (rtkConfig.format == CorrectionFormat.RTCM_RTD)
            {
                type = "DGPS";
            }
            else if (rtkConfig.format == CorrectionFormat.NOVATELX)
            {
                type = "NOVATELX";
            }
            else if (rtkConfig.format == CorrectionFormat.RTCM32)
            {
                type = "RTCM32";
            }
            else if (rtkConfig.format == CorrectionFormat.sCMRx)
            {
                type = "sCMRx";
            }
            else if (rtkConfig.format == CorrectionFormat.ROX)
            {
                type = "ROX";
            }
            else if (rtkConfig.format == CorrectionFormat.CMRPlus)
            {
                type = "CMRPLUS";
            }
            CommandEntry cmdFormat = new CommandEntry();
            cmdFormat.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BASE.DIFF_TYPE,%s", type);
            cmdFormat.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdFormat.command);
            cmdFormat.timeout = 3;
            cmdFormat.retryDelay = 9;
            cmdFormat.description = LicenseManager.getLocalizedString(R.string.command_function_set_diff_mode);
            cmdFormat.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", type);
            commandTypes.add(cmdFormat);
        }
        String recoredRaw;
        if (rtkConfig.enabled)
        {
            recoredRaw = "YES";
        }
        else
        {
            recoredRaw = "NO";
        }
        CommandEntry cmdRaw = new CommandEntry();
        cmdRaw.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.RTK.RECORD_RAW,%s", recoredRaw);
        cmdRaw.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdRaw.command);
        cmdRaw.timeout = 3;
        cmdRaw.retryDelay = 9;
        cmdRaw.description = LicenseManager.getLocalizedString(R.string.command_function_set_record_raw);
        cmdRaw.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", recoredRaw);
        commandTypes.add(cmdRaw);
        CommandEntry cmdE = new CommandEntry();
        // The mask is formatted with %d from rtkConfig.interval, so 10 gives
        // 'SET,GPS.ELE_MASK,10'. The description reuses the cut-off angle label with the value in
        // brackets.
        cmdE.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.ELE_MASK,%d", rtkConfig.interval);
        cmdE.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdE.command);
        cmdE.timeout = 3;
        cmdE.retryDelay = 9;
        cmdE.description = LicenseManager.getLocalizedString(R.string.command_function_set_cut_off_angle);
        cmdE.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", rtkConfig.interval);
        commandTypes.add(cmdE);
        return commandTypes;
    }

    /**
     * Selects the active data link from commConfig.type and queues CUR_DATALINK with the matching
     * keyword. It then calls the network, radio and serial builders that the chosen link needs, in
     * that order. Afterwards it resets GpsDetailFragment.lastLbandSignal and adds the rover-only
     * L-band and ARTK entries. A GSM band entry follows when the receiver reports flag J, and a
     * GETALL when viewGnss is true. viewGnss true also clears the list first, while the mode
     * builders pass false and use isBase to steer the rover-only parts.
     */
    @Override
    public ArrayList buildDataLinkCommands(CommunicationConfig commConfig, boolean viewGnss, boolean isBase)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        String linkType;
        boolean isSerial;
        boolean isRadio;
        boolean isNet;
        // Each branch sets the keyword and three flags that decide which sub-builders run below.
        // None and L_Band both send NO_DATALINK and run none of them, and a type not listed here
        // is treated like UHF.
        if (commConfig.type == DataLinkType.None)
        {
            linkType = "NO_DATALINK";
            isNet = false;
            isRadio = false;
            isSerial = false;
        }
        else if (commConfig.type == DataLinkType.UHF)
        {
            linkType = "UHF";
            isNet = false;
            isRadio = true;
            isSerial = false;
        }
        else if (commConfig.type == DataLinkType.Network)
        {
            isSerial = false;
            linkType = "NETWORK";
            // In base mode the network link never adds radio settings. A rover also adds them when
            // the correction source uses TLS and ReceiverState.isDirty() returns true; otherwise
            // only the network builder runs.
            if (isBase)
            {
                isNet = true;
                isRadio = false;
            }
            else if (commConfig.correction.useTls && ReceiverState.getInstance().isDirty())
            {
                isNet = true;
                isRadio = true;
            }
            else
            {
                isNet = true;
                isRadio = false;
            }
        }
        else if (commConfig.type == DataLinkType.ExtendSerialPort)
        {
            linkType = "EXT";
            isNet = false;
            isRadio = false;
            isSerial = true;
        }
        else if (commConfig.type == DataLinkType.ExtendSource)
        {
            linkType = "BLUE";
            isNet = false;
            isRadio = false;
            isSerial = false;
        }
        else if (commConfig.type == DataLinkType.DUAL)
        {
            linkType = "DUAL";
            // DUAL always uses the network builder. Model names containing S6 or G99 add radio
            // settings, and every other model adds serial settings, so a model name such as
            // 'ABC-S6' takes the radio path. satelliteInfo.model must not be null here.
            if (ReceiverState.getInstance().satelliteInfo.model.contains("S6") || ReceiverState.getInstance().satelliteInfo.model.contains("G99")) {
                isNet = true;
                isRadio = true;
                isSerial = false;
            } else {
                isNet = true;
                isRadio = false;
                isSerial = true;
            }
        }
        else if (commConfig.type == DataLinkType.L_Band)
        {
            linkType = "NO_DATALINK";
            isNet = false;
            isRadio = false;
            isSerial = false;
        }
        else
        {
            linkType = "UHF";
            isNet = false;
            isRadio = true;
            isSerial = false;
        }
        CommandEntry cmd = new CommandEntry();
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.CUR_DATALINK,%s", linkType);
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink);
        cmd.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", linkType);
        commandTypes.add(cmd);
        // The sub-builders get false as their first flag, so they append without clearing and
        // their entries follow the CUR_DATALINK entry. commConfig.correction, commConfig.radio and
        // commConfig.serial must be non-null whenever their builder runs.
        if (isNet)
        {
            buildNetworkCommands(commConfig.correction, false, isBase);
        }
        if (isRadio)
        {
            buildRadioConfigCommands(commConfig.radio, false);
        }
        if (isSerial)
        {
            buildSerialCommands(commConfig.serial, false);
        }
        // Resets the static L-band signal value held by GpsDetailFragment each time a data link is
        // built, whatever the link type or mode.
        GpsDetailFragment.lastLbandSignal = 0;
        boolean isConfigArtk = false;
        if (!isBase)
        {
            // Rover only: with L-band support, the receiver is given a region-dependent frequency
            // with the second value 600 through GPS.COMMAND. It is then told to save it with
            // JSAVE, and L-band is switched on only for the L_Band link type, otherwise off.
            boolean isLband = ReceiverState.getInstance().isLbandSupported();
            if (isLband)
            {
               int idxLband;
               // L-band frequency for the configured region
               switch (AppContext.getInstance().getRegion()) {
                   case 1:
                       idxLband = 1545855;
                       break;
                   case 2:
                       idxLband = 1545915;
                       break;
                       // Regions other than 1 and 2, including any unset value, take this default
                       // frequency.
                       default:
                           idxLband = 1545905;
               }
                CommandEntry cmdRecover = new CommandEntry();
                // The $JFREQ text, commas included, is wrapped in double quotes inside the
                // GPS.COMMAND value. Region 2 gives 'SET,GPS.COMMAND,"$JFREQ,1545915,600"', and
                // the reply expected is that whole string echoed with OK.
                cmdRecover.command = String.format("SET,GPS.COMMAND,\"$JFREQ,%d,%d\"", idxLband, 600);
                cmdRecover.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdRecover.command);
                cmdRecover.timeout = 3;
                cmdRecover.retryDelay = 9;
                cmdRecover.description = LicenseManager.getLocalizedString(R.string.command_function_set_fxed_life);
                commandTypes.add(cmdRecover);

                CommandEntry cmdRecover2 = new CommandEntry();
                cmdRecover2.command = "SET,GPS.COMMAND,\"$JSAVE\"";
                cmdRecover2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdRecover2.command);
                cmdRecover2.timeout = 3;
                cmdRecover2.retryDelay = 9;
                cmdRecover2.description = LicenseManager.getLocalizedString(R.string.command_function_set_fxed_life);
                commandTypes.add(cmdRecover2);

                // isConfigArtk records that L-band was switched on here, which keeps the ARTK
                // entries below from being added. It stays false when L-band is unsupported or the
                // link type is not L_Band.
                if (commConfig.type == DataLinkType.L_Band)
                {
                    isConfigArtk = true;
                    addLbandEnableCommand(true);
                }
                else
                {
                    isConfigArtk = false;
                    addLbandEnableCommand(false);
                }
            }
            // ARTK is set only for a rover whose receiver reports locked and where L-band was not
            // switched on above. commConfig.active picks ENABLE or DISABLE.
            if ((!isConfigArtk) && (ReceiverState.getInstance().isLocked()))
            {
                CommandEntry cmdArtk = new CommandEntry();
                String enable;
                if (commConfig.active)
                {
                    enable = "ENABLE";
                }
                else
                {
                    enable = "DISABLE";
                }
                cmdArtk.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.ARTK,%s", enable);
                cmdArtk.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdArtk.command);
                cmdArtk.timeout = 3;
                cmdArtk.retryDelay = 9;
                cmdArtk.description = LicenseManager.getLocalizedString(R.string.command_function_set_fxed_life);
                cmdArtk.description += StringFormatter.format("[%s]", enable);
                commandTypes.add(cmdArtk);

                CommandEntry cmdArtk2 = new CommandEntry();
                cmdArtk2.command = "SET,GPS.COMMAND,\"$JAGE,1200\",";
                cmdArtk2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdArtk2.command);
                cmdArtk2.timeout = 3;
                cmdArtk2.retryDelay = 9;
                cmdArtk2.description = LicenseManager.getLocalizedString(R.string.command_function_set_fxed_life);
            }
        }
        // Receivers for which isFlagJ() is true get a GSMBAND entry from
        // commConfig.correction.force2g. This step runs in base and rover mode alike, so
        // correction must be non-null for such receivers even on non-network links.
        boolean isFlowControl = ReceiverState.getInstance().isFlagJ();
        if (isFlowControl)
        {
            String setting;
            if (commConfig.correction.force2g)
            {
                setting = "YES";
            }
            else
            {
                setting = "NO";
            }
            CommandEntry cmdFlowControl = new CommandEntry();
            cmdFlowControl.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.GSMBAND,%s", setting);
            cmdFlowControl.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdFlowControl.command);
            cmdFlowControl.timeout = 3;
            cmdFlowControl.retryDelay = 9;
            cmdFlowControl.description = LicenseManager.getLocalizedString(R.string.command_function_set_force_2g);
            cmdFlowControl.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", setting);
            commandTypes.add(cmdFlowControl);
        }
        // Only a call with viewGnss true ends with GETALL here. When a mode builder calls this
        // method, that builder adds its own closing GETALL after the satellite system switches.
        if (viewGnss)
        {
            CommandEntry cmd2 = new CommandEntry();
            cmd2.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
            cmd2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            cmd2.timeout = 5;
            cmd2.retryDelay = 9;
            cmd2.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
            commandTypes.add(cmd2);
        }
        return commandTypes;
    }

    /**
     * Appends one LBAND.ENABLE entry with YES or NO and never clears the list. It is called only
     * from the rover L-band step of buildDataLinkCommands, while the base sequence builds its own
     * LBAND.ENABLE entry with a different label.
     */
    private void addLbandEnableCommand(boolean enable)
    {
        CommandEntry cmd = new CommandEntry();
        String use;
        if (enable)
        {
            use = "YES";
        }
        else
        {
            use = "NO";
        }
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,LBAND.ENABLE,%s", use);
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_lband);
        cmd.description += StringFormatter.format("[%s]", use);
        commandTypes.add(cmd);
    }

    /**
     * Appends the UHF radio settings used by buildDataLinkCommands: an optional frequency list,
     * then the radio mode, transmit power and channel. viewGnss true clears the list and first
     * selects UHF as the current data link. The frequency entry is sent only when the app id
     * differs from APP_ID_HEMISPHERE and radio.elevationMask equals 8. The same elevationMask
     * value is later sent as the channel number.
     */
    public ArrayList buildRadioConfigCommands(RadioConfig radio, boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
            CommandEntry cmdLink = new CommandEntry();
            cmdLink.command = "SET,DEVICE.CUR_DATALINK,UHF";
            cmdLink.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLink.command);
            cmdLink.timeout = 3;
            cmdLink.retryDelay = 9;
            cmdLink.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_uhf);
            commandTypes.add(cmdLink);
        }
        if (LicenseManager.appId != AppId.APP_ID_HEMISPHERE)
        {
            if ((radio.elevationMask == 8))
            {
                String freq = "";
                // Frequencies are joined with '|' and three decimals, with no separator before the
                // first, so {463.125, 464.5} gives '463.125|464.500'. An empty array leaves
                // nothing after the comma in the command.
                for (int i = 0;i < radio.frequencies.length;i++)
                {
                    if (i != 0)
                    {
                        freq += "|";
                    }
                    freq += StringFormatter.formatLocale(Locale.CHINESE, "%.3f", radio.frequencies[i]);
                }
                CommandEntry cmdRadio = new CommandEntry();
                cmdRadio.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,RADIO.FREQUENCY,%s", freq);
                cmdRadio.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdRadio.command);
                cmdRadio.timeout = 5;
                cmdRadio.retryDelay = 9;
                cmdRadio.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_frequency);
                cmdRadio.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", freq);
                commandTypes.add(cmdRadio);
            }
        }
        CommandEntry cmdMode = new CommandEntry();
        // The numeric mode is sent unchanged. The label for values 0 to 12 only goes into the
        // description, without brackets, and any other value is labelled '<Unknow>'.
        cmdMode.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,RADIO.MODE,%d", radio.satelliteCount);
        cmdMode.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdMode.command);
        cmdMode.timeout = 5;
        cmdMode.retryDelay = 9;
        cmdMode.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_mode);
        String mode;
        if (radio.satelliteCount == 0)
        {
            mode = "<SATEL>";
        }
        else if (radio.satelliteCount == 1)
        {
            mode = "<PCC-4FSK>";
        }
        else if (radio.satelliteCount == 2)
        {
            mode = "<PCC-GMSK>";
        }
        else if (radio.satelliteCount == 3)
        {
            mode = "<TrimTalk 450S(T)>";
        }
        else if (radio.satelliteCount == 4)
        {
            mode = "<SOUTH>";
        }
        else if (radio.satelliteCount == 5)
        {
            mode = "<TrimTalk 450S(P)>";
        }
        else if (radio.satelliteCount == 6)
        {
            mode = "<HiTarget 9600>";
        }
        else if (radio.satelliteCount == 7)
        {
            mode = "<HiTarget 19200>";
        }
        else if (radio.satelliteCount == 8)
        {
            mode = "<TrimMask II>";
        }
        else if (radio.satelliteCount == 9)
        {
            mode = "<TrimMask III>";
        }
        else if (radio.satelliteCount == 10)
        {
            mode = "<South 19200>";
        }
        else if (radio.satelliteCount == 11)
        {
            mode = "<TrimTalk1>";
        }
        else if (radio.satelliteCount == 12)
        {
            mode = "<PC5>";
        }
        else
        {
            mode = "<Unknow>";
        }
        cmdMode.description += mode;
        commandTypes.add(cmdMode);
        CommandEntry cmdPower = new CommandEntry();
        // High and Medium both send HIGH, so Medium differs only in its description, where it
        // reaches the final else and shows [MEDIUM].
        if ((radio.rate == ReceiverProfile.High) || (radio.rate == ReceiverProfile.Medium))
        {
            cmdPower.command = "SET,RADIO.POWER,HIGH";
        }
        else if (radio.rate == ReceiverProfile.Low)
        {
            cmdPower.command = "SET,RADIO.POWER,LOW";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_100)
        {
            cmdPower.command = "SET,RADIO.POWER,100";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_200)
        {
            cmdPower.command = "SET,RADIO.POWER,200";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_500)
        {
            cmdPower.command = "SET,RADIO.POWER,500";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_1000)
        {
            cmdPower.command = "SET,RADIO.POWER,1000";
        }
        cmdPower.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPower.command);
        cmdPower.timeout = 3;
        cmdPower.retryDelay = 9;
        cmdPower.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_power);
        String powerStr;
        if (radio.rate == ReceiverProfile.High)
        {
            powerStr = "[HIGH]";
        }
        else if (radio.rate == ReceiverProfile.Low)
        {
            powerStr = "[LOW]";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_100)
        {
            powerStr = "[100]";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_200)
        {
            powerStr = "[200]";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_500)
        {
            powerStr = "[500]";
        }
        else if (radio.rate == ReceiverProfile.Hemisphere_1000)
        {
            powerStr = "[1000]";
        }
        else
        {
            powerStr = "[MEDIUM]";
        }
        cmdPower.description += powerStr;
        commandTypes.add(cmdPower);
        CommandEntry cmdChannel = new CommandEntry();
        // The channel is radio.elevationMask formatted with %d, so 8 gives 'SET,RADIO.CHANNEL,8'
        // and '[8]' in the description.
        cmdChannel.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,RADIO.CHANNEL,%d", radio.elevationMask);
        cmdChannel.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdChannel.command);
        cmdChannel.timeout = 3;
        cmdChannel.retryDelay = 9;
        cmdChannel.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_channel);
        cmdChannel.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", radio.elevationMask);
        commandTypes.add(cmdChannel);
        return commandTypes;
    }

    /**
     * Radio setup that always sends all eight frequencies and the mode, then ends with GETALL,
     * with no power or channel entries. viewGnss true clears the list and selects UHF first.
     * radio.frequencies must hold at least eight values, since indexes 0 to 7 are read directly
     * and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public ArrayList buildRadioCommands(RadioConfig radio, boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
            CommandEntry cmdLink = new CommandEntry();
            cmdLink.command = "SET,DEVICE.CUR_DATALINK,UHF";
            cmdLink.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLink.command);
            cmdLink.timeout = 3;
            cmdLink.retryDelay = 9;
            cmdLink.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_uhf);
            commandTypes.add(cmdLink);
        }
        CommandEntry cmdFrequency = new CommandEntry();
        // Each of the eight values gets three decimals, and the same text is repeated in brackets
        // for the description, so 463.1 shows as 463.100 in both.
        cmdFrequency.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,RADIO.FREQUENCY,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f"
                , radio.frequencies[0]
                , radio.frequencies[1]
                , radio.frequencies[2]
                , radio.frequencies[3]
                , radio.frequencies[4]
                , radio.frequencies[5]
                , radio.frequencies[6]
                , radio.frequencies[7]);
        cmdFrequency.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdFrequency.command);
        cmdFrequency.timeout = 3;
        cmdFrequency.retryDelay = 9;
        cmdFrequency.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_frequency);
        cmdFrequency.description += StringFormatter.formatLocale(Locale.CHINESE, "[%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f]"
                , radio.frequencies[0]
                , radio.frequencies[1]
                , radio.frequencies[2]
                , radio.frequencies[3]
                , radio.frequencies[4]
                , radio.frequencies[5]
                , radio.frequencies[6]
                , radio.frequencies[7]);
        commandTypes.add(cmdFrequency);
        CommandEntry cmdMode = new CommandEntry();
        cmdMode.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,RADIO.MODE,%d", radio.satelliteCount);
        cmdMode.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdMode.command);
        cmdMode.timeout = 3;
        cmdMode.retryDelay = 9;
        cmdMode.description = LicenseManager.getLocalizedString(R.string.command_function_set_radio_mode);
        String mode;
        // This label table repeats the one in buildRadioConfigCommands value for value, so a
        // change to the mode names has to be made in both places to keep descriptions consistent.
        if (radio.satelliteCount == 0)
        {
            mode = "<SATEL>";
        }
        else if (radio.satelliteCount == 1)
        {
            mode = "<PCC-4FSK>";
        }
        else if (radio.satelliteCount == 2)
        {
            mode = "<PCC-GMSK>";
        }
        else if (radio.satelliteCount == 3)
        {
            mode = "<TrimTalk 450S(T)>";
        }
        else if (radio.satelliteCount == 4)
        {
            mode = "<SOUTH>";
        }
        else if (radio.satelliteCount == 5)
        {
            mode = "<TrimTalk 450S(P)>";
        }
        else if (radio.satelliteCount == 6)
        {
            mode = "<HiTarget 9600>";
        }
        else if (radio.satelliteCount == 7)
        {
            mode = "<HiTarget 19200>";
        }
        else if (radio.satelliteCount == 8)
        {
            mode = "<TrimMask II>";
        }
        else if (radio.satelliteCount == 9)
        {
            mode = "<TrimMask III>";
        }
        else if (radio.satelliteCount == 10)
        {
            mode = "<South 19200>";
        }
        else if (radio.satelliteCount == 11)
        {
            mode = "<TrimTalk1>";
        }
        else if (radio.satelliteCount == 12)
        {
            mode = "<PC5>";
        }
        else
        {
            mode = "<Unknow>";
        }
        cmdMode.description += mode;
        commandTypes.add(cmdMode);
        // The closing GETALL is added whether or not viewGnss cleared the list, and it waits for
        // the BLUETOOTH.MODEL marker line.
        CommandEntry cmd = new CommandEntry();
        cmd.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmd.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        cmd.timeout = 5;
        cmd.retryDelay = 9;
        cmd.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmd);
        return commandTypes;
    }

    /**
     * Appends the network correction-source settings in this order: disconnect, NETWORK.MODE, an
     * optional CUR_NETWORK entry, WiFi or APN access settings, server address and port, then the
     * source-specific mount point and login. GGA upload, auto-connect, an optional relay entry and
     * a closing RECONNECT follow. switchNetwork true clears the list, selects NETWORK as the data
     * link first and gives RECONNECT a longer timeout. useReconnect changes the PPP keyword and
     * leaves out the relay entry, and buildDataLinkCommands passes isBase for it.
     */
    @Override
    public ArrayList buildNetworkCommands(CorrectionSourceConfig config, boolean switchNetwork, boolean useReconnect)
    {
        if (switchNetwork)
        {
            commandTypes.clear();
            CommandEntry cmdNet = new CommandEntry();
            cmdNet.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            cmdNet.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdNet.command);
            cmdNet.timeout = 3;
            cmdNet.retryDelay = 9;
            cmdNet.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_network);
            commandTypes.add(cmdNet);
        }
        // The link is dropped before any network setting is queued and brought back by the
        // RECONNECT entry that ends the list, so every setting between them comes after the
        // disconnect.
        CommandEntry niceDisconnect = new CommandEntry();
        niceDisconnect.command = "SET,NETWORK.DISCONNECT";
        niceDisconnect.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", niceDisconnect.command);
        niceDisconnect.timeout = 3;
        niceDisconnect.retryDelay = 9;
        niceDisconnect.description = LicenseManager.getLocalizedString(R.string.command_function_set_disconnect_network);
        commandTypes.add(niceDisconnect);
        String type;
        // Source types map to receiver keywords. PPP becomes TCP_CLIENT when useReconnect is true,
        // ZHD and Huace use CUSTOM2 and CUSTOM3, and a type not listed falls back to NTRIP.
        if (config.type == CorrectionSourceType.Ntrip)
        {
            type = "NTRIP";
        }
        else if (config.type == CorrectionSourceType.PPP)
        {
            if (useReconnect)
            {
                type = "TCP_CLIENT";
            }
            else
            {
                type = "PPP";
            }
        }
        else if (config.type == CorrectionSourceType.GSM)
        {
            type = "CSD";
        }
        else if (config.type == CorrectionSourceType.Custom)
        {
            type = "CUSTOM";
        }
        else if (config.type == CorrectionSourceType.ZHD)
        {
            type = "CUSTOM2";
        }
        else if (config.type == CorrectionSourceType.Huace)
        {
            type = "CUSTOM3";
        }
        else if (config.type == CorrectionSourceType.TCPServer)
        {
            type = "TCP_SERVER";
        }
        else
        {
            type = "NTRIP";
        }

        String uname = "";

        CommandEntry cmdType = new CommandEntry();
        cmdType.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MODE,%s", type);
        cmdType.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdType.command);
        cmdType.timeout = 3;
        cmdType.retryDelay = 9;
        cmdType.description = LicenseManager.getLocalizedString(R.string.command_function_set_network_mode);
        cmdType.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", type);
        commandTypes.add(cmdType);
        // Only a non-empty config.username adds this entry, and the value it carries is
        // config.host, the same field that picks WiFi or APN below. username must not be null,
        // since length() is called on it.
        if (config.username.length() > 0)
        {
            CommandEntry cmdName = new CommandEntry();
            cmdName.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.CUR_NETWORK,%s", config.host);
            cmdName.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdName.command);
            cmdName.timeout = 3;
            cmdName.retryDelay = 9;
            cmdName.description = LicenseManager.getLocalizedString(R.string.string_setting_network_mode);
            cmdName.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.host);
            commandTypes.add(cmdName);
        }
        // The comparison with 'WIFI' is exact and case-sensitive, so any other host, including
        // 'wifi', takes the APN route.
        if ((config.host.equals("WIFI")))
        {
            // Any mode other than a client mode falls back to CLIENT
            if (!"CLIENT".equals(config.proxy.mode) && !"CLIENTAP".equals(config.proxy.mode)) {
                // This writes into the caller's config.proxy object, so the replacement persists
                // after this call. The check is case-sensitive, so 'client' is also rewritten to
                // 'CLIENT'.
                config.proxy.mode = "CLIENT";
            }
            // Passing false makes buildWifiCommands append without clearing and without its own
            // GETALL, so the WiFi entries sit between NETWORK.MODE and the server address.
            buildWifiCommands(false, config.proxy.ssid, config.proxy.password, config.proxy.mode);
        }
        else
        {
            // buildApnCommands with false appends only the APN name, user and password entries. It
            // may replace a null user or password in config.credentials with an empty string.
            buildApnCommands(config.credentials, false);
        }
        // A TCPServer source sends no address, only the port below. For every other type
        // config.server.address must be non-null, and the port entry reads it for all types.
        if (config.type != CorrectionSourceType.TCPServer)
        {
            CommandEntry cmdAddress = new CommandEntry();
            cmdAddress.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.ADDR,%s", config.server.address.host);
            cmdAddress.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdAddress.command);
            cmdAddress.timeout = 3;
            cmdAddress.retryDelay = 9;
            cmdAddress.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_address);
            cmdAddress.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.server.address.host);
            commandTypes.add(cmdAddress);
        }
        CommandEntry cmdPort = new CommandEntry();
        cmdPort.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.PORT,%d", config.server.address.port);
        cmdPort.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPort.command);
        cmdPort.timeout = 3;
        cmdPort.retryDelay = 9;
        cmdPort.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_port);
        cmdPort.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", config.server.address.port);
        commandTypes.add(cmdPort);
        String name;
        // Ntrip and Custom send the mount point and 'user|password'. ZHD sends the mount point
        // under a group label with the user alone, Huace sends only the mount point, and other
        // types send neither. For user 'u1' and password 'p1' the Ntrip command is
        // 'SET,NETWORK.MOUNTPOINTUSERPASS,u1|p1', while the description shows only [u1].
        if ((config.type == CorrectionSourceType.Ntrip) || (config.type == CorrectionSourceType.Custom))
        {
            CommandEntry cmdPoint = new CommandEntry();
            cmdPoint.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", config.server.mountPoint);
            cmdPoint.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPoint.command);
            cmdPoint.timeout = 3;
            cmdPoint.retryDelay = 9;
            cmdPoint.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_mountpoint);
            cmdPoint.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.server.mountPoint);
            commandTypes.add(cmdPoint);
            CommandEntry cmdPass = new CommandEntry();
            name = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", config.server.auth.user, config.server.auth.password);
            cmdPass.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", name);
            cmdPass.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPass.command);
            cmdPass.timeout = 3;
            cmdPass.retryDelay = 9;
            cmdPass.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_user);
            uname = StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.server.auth.user);
            cmdPass.description += uname;
            commandTypes.add(cmdPass);
        }
        else if (config.type == CorrectionSourceType.ZHD)
        {
            CommandEntry cmdPoint = new CommandEntry();
            cmdPoint.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", config.server.mountPoint);
            cmdPoint.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPoint.command);
            cmdPoint.timeout = 3;
            cmdPoint.retryDelay = 9;
            cmdPoint.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_group);
            cmdPoint.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.server.mountPoint);
            commandTypes.add(cmdPoint);
            CommandEntry cmdPass = new CommandEntry();
            // ZHD sends the user alone through %s, so 'u1' gives
            // 'SET,NETWORK.MOUNTPOINTUSERPASS,u1' with no '|' separator.
            name = StringFormatter.formatLocale(Locale.CHINESE, "%s", config.server.auth.user);
            cmdPass.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", name);
            cmdPass.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPass.command);
            cmdPass.timeout = 3;
            cmdPass.retryDelay = 9;
            cmdPass.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_group_small);
            uname = StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.server.auth.user);
            cmdPass.description += uname;
            commandTypes.add(cmdPass);
        }
        else if (config.type == CorrectionSourceType.Huace)
        {
            CommandEntry cmdPoint = new CommandEntry();
            cmdPoint.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", config.server.mountPoint);
            cmdPoint.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPoint.command);
            cmdPoint.timeout = 3;
            cmdPoint.retryDelay = 9;
            cmdPoint.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_mountpoint);
            cmdPoint.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.server.mountPoint);
            commandTypes.add(cmdPoint);
        }
        CommandEntry cmdGGA = new CommandEntry();
        // config.fixMode is sent as the GGA upload value with %d, so 5 gives
        // 'SET,NETWORK.UPLOADGGA,5'.
        cmdGGA.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.UPLOADGGA,%d", config.fixMode);
        cmdGGA.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdGGA.command);
        cmdGGA.timeout = 3;
        cmdGGA.retryDelay = 9;
        cmdGGA.description = LicenseManager.getLocalizedString(R.string.command_function_set_upload_gga_interval);
        cmdGGA.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", config.fixMode);
        commandTypes.add(cmdGGA);
        String isAutoReConnect;
        if (config.autoReconnect)
        {
            isAutoReConnect = "YES";
        }
        else
        {
            isAutoReConnect = "NO";
        }
        CommandEntry cmdReconnect = new CommandEntry();
        cmdReconnect.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.AUTO_CONNECT,%s", isAutoReConnect);
        cmdReconnect.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdReconnect.command);
        cmdReconnect.timeout = 3;
        cmdReconnect.retryDelay = 9;
        cmdReconnect.description = LicenseManager.getLocalizedString(R.string.command_function_set_auto_connect);
        cmdReconnect.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", isAutoReConnect);
        commandTypes.add(cmdReconnect);
        // The relay entry needs both useReconnect false and a receiver whose isDirty() returns
        // true. It then reflects config.useTls as ENABLE or DISABLE. Base-mode calls through
        // buildDataLinkCommands pass useReconnect true and so never send it.
        if (!useReconnect)
        {
            boolean isDirty = ReceiverState.getInstance().isDirty();
            if (isDirty)
            {
                String enable;
                if (config.useTls)
                {
                    enable = "ENABLE";
                }
                else
                {
                    enable = "DISABLE";
                }
                CommandEntry cmdtls = new CommandEntry();
                cmdtls.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.RELAY,%s", enable);
                cmdtls.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdtls.command);
                cmdtls.timeout = 3;
                cmdtls.retryDelay = 9;
                cmdtls.description = LicenseManager.getLocalizedString(R.string.Set_NetWork_Relay);
                cmdtls.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", enable);
                commandTypes.add(cmdtls);
            }
        }
        CommandEntry cmdLink = new CommandEntry();
        cmdLink.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.RECONNECT");
        cmdLink.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLink.command);
        // When this call also switched the data link, RECONNECT gets timeout 30 and retryDelay 60
        // instead of 5 and 9, giving it more room than the settings before it.
        if (switchNetwork)
        {
            cmdLink.timeout = 30;
            cmdLink.retryDelay = 60;
        }
        else
        {
            cmdLink.timeout = 5;
            cmdLink.retryDelay = 9;
        }
        cmdLink.description = LicenseManager.getLocalizedString(R.string.command_function_set_reconnect_network);
        commandTypes.add(cmdLink);
        return commandTypes;
    }

    /**
     * Appends the mobile network APN name, APN user and APN password entries. isReConnect true
     * turns it into a complete sequence: the list is cleared, NETWORK is selected as the data link
     * first, and NETWORK.RESET plus a GET,NETWORK.STATUS query follow the credentials. credentials
     * must not be null, since its fields are read and written directly.
     */
    public ArrayList buildApnCommands(AccountCredentials credentials, boolean isReConnect)
    {
        if (isReConnect)
        {
            commandTypes.clear();
            CommandEntry cmdNet = new CommandEntry();
            cmdNet.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            cmdNet.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdNet.command);
            cmdNet.timeout = 3;
            cmdNet.retryDelay = 9;
            cmdNet.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_network);
            commandTypes.add(cmdNet);
        }
        CommandEntry cmdUser = new CommandEntry();
        // The APN name is sent and shown exactly as given; unlike user and password it is not
        // replaced when null.
        cmdUser.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.APN,%s", credentials.apnName);
        cmdUser.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdUser.command);
        cmdUser.timeout = 3;
        cmdUser.retryDelay = 9;
        cmdUser.description = LicenseManager.getLocalizedString(R.string.command_function_set_apn_name);
        cmdUser.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", credentials.apnName);
        commandTypes.add(cmdUser);
        CommandEntry cmdPass = new CommandEntry();
        // Null user and password are replaced with "" inside the passed credentials object,
        // so the caller sees the change.
        if (credentials.user == null)
        {
            credentials.user = "";
        }
        // NETWORK.APN carries credentials.apnName, NETWORK.APNUSER credentials.user and
        // NETWORK.APNPASS credentials.password, as the screens fill them.
        cmdPass.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.APNUSER,%s", credentials.user);
        cmdPass.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPass.command);
        cmdPass.timeout = 3;
        cmdPass.retryDelay = 9;
        cmdPass.description = LicenseManager.getLocalizedString(R.string.command_function_set_apn_user);
        // The description shows a non-empty user in brackets and '[NULL]' for an empty one, so
        // 'u1' appears as [u1] and '' as [NULL].
        if ((credentials.user != null) && (!credentials.user.isEmpty()) && (!credentials.user.equalsIgnoreCase("")))
        {
            cmdPass.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", credentials.user);
        }
        else
        {
            cmdPass.description += "[NULL]";
        }
        commandTypes.add(cmdPass);
        CommandEntry cmdCode = new CommandEntry();
        if (credentials.password == null)
        {
            credentials.password = "";
        }
        cmdCode.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.APNPASS,%s", credentials.password);
        cmdCode.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdCode.command);
        cmdCode.timeout = 3;
        cmdCode.retryDelay = 9;
        // Unlike the user entry, the password entry's description is the label alone, so the
        // password text appears only in the command.
        cmdCode.description = LicenseManager.getLocalizedString(R.string.command_function_set_apn_password);
        commandTypes.add(cmdCode);
        if (isReConnect)
        {
            CommandEntry cmdLink = new CommandEntry();
            cmdLink.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.RESET");
            cmdLink.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLink.command);
            cmdLink.timeout = 3;
            cmdLink.retryDelay = 9;
            cmdLink.description = LicenseManager.getLocalizedString(R.string.command_function_set_network_reset);
            commandTypes.add(cmdLink);
            CommandEntry cmdLinkStatus = new CommandEntry();
            cmdLinkStatus.command = StringFormatter.formatLocale(Locale.CHINESE, "GET,NETWORK.STATUS");
            // The status query expects the echo followed by a constant suffix. It has timeout 10
            // and retryDelay 60, longer than the settings before it, and an empty description.
            cmdLinkStatus.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK,0431", cmdLinkStatus.command);
            cmdLinkStatus.timeout = 10;
            cmdLinkStatus.retryDelay = 60;
            cmdLinkStatus.description = "";
            commandTypes.add(cmdLinkStatus);
        }
        return commandTypes;
    }

    /**
     * Appends the external serial port baud rate, preceded by a CUR_DATALINK EXT entry when
     * viewGnss is true. Unlike the other builders, a true flag does not clear the list, so the EXT
     * entry lands after whatever is already queued. A baudRate of 115200 gives
     * 'SET,EXTERNAL.BAUD,115200'.
     */
    public ArrayList buildSerialCommands(SerialConfig config, boolean viewGnss)
    {
        if (viewGnss)
        {
            CommandEntry cmdLink = new CommandEntry();
            cmdLink.command = "SET,DEVICE.CUR_DATALINK,EXT";
            cmdLink.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLink.command);
            cmdLink.timeout = 3;
            cmdLink.retryDelay = 9;
            cmdLink.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_datalink_ext);
            commandTypes.add(cmdLink);
        }
        CommandEntry extBaund = new CommandEntry();
        extBaund.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,EXTERNAL.BAUD,%d", config.baudRate);
        extBaund.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", extBaund.command);
        extBaund.timeout = 3;
        extBaund.retryDelay = 9;
        extBaund.description = LicenseManager.getLocalizedString(R.string.command_function_set_ext_band);
        extBaund.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", config.baudRate);
        commandTypes.add(extBaund);
        return commandTypes;
    }

    /**
     * With viewGnss true, clears the list and queues one CUR_DATALINK BLUE entry. With false it
     * adds nothing and returns the list as it stands.
     */
    public ArrayList buildBlueCommands(boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
            CommandEntry cmdLink = new CommandEntry();
            cmdLink.command = "SET,DEVICE.CUR_DATALINK,BLUE";
            cmdLink.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdLink.command);
            cmdLink.timeout = 3;
            cmdLink.retryDelay = 9;
            cmdLink.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_blue);
            commandTypes.add(cmdLink);
        }
        return commandTypes;
    }

    /**
     * Clears the list and builds a complete NTRIP session that ends by asking the server for its
     * mount point list. It selects NETWORK as the data link, sets NETWORK.MODE to NTRIP, then
     * sends address, port and 'user|password' from the endpoint. Unlike buildNetworkCommands, it
     * sets no mount point, sends no disconnect or reconnect, and adds no WiFi or APN entries.
     */
    @Override
    public ArrayList buildNtripCommands(ServerEndpoint config)
    {
        commandTypes.clear();
        CommandEntry cmdNet = new CommandEntry();
        cmdNet.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
        cmdNet.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdNet.command);
        cmdNet.timeout = 3;
        cmdNet.retryDelay = 9;
        cmdNet.description = LicenseManager.getLocalizedString(R.string.command_function_set_cur_dataLink_network);
        commandTypes.add(cmdNet);
        CommandEntry cmdType = new CommandEntry();
        cmdType.command = "SET,NETWORK.MODE,NTRIP";
        cmdType.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdType.command);
        cmdType.timeout = 3;
        cmdType.retryDelay = 9;
        cmdType.description = LicenseManager.getLocalizedString(R.string.command_function_set_network_mode);
        cmdType.description += "[NTRIP]";
        commandTypes.add(cmdType);
        CommandEntry cmdAddress = new CommandEntry();
        cmdAddress.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.ADDR,%s", config.address.host);
        cmdAddress.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdAddress.command);
        cmdAddress.timeout = 3;
        cmdAddress.retryDelay = 9;
        cmdAddress.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_address);
        cmdAddress.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.address.host);
        commandTypes.add(cmdAddress);
        CommandEntry cmdPort = new CommandEntry();
        cmdPort.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.PORT,%d", config.address.port);
        cmdPort.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdPort.command);
        cmdPort.timeout = 3;
        cmdPort.retryDelay = 9;
        cmdPort.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_port);
        cmdPort.description += StringFormatter.formatLocale(Locale.CHINESE, "[%d]", config.address.port);
        commandTypes.add(cmdPort);
        CommandEntry pass2 = new CommandEntry();
        String name = StringFormatter.formatLocale(Locale.CHINESE, "%s|%s", config.auth.user, config.auth.password);
        pass2.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", name);
        pass2.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", pass2.command);
        pass2.timeout = 3;
        pass2.retryDelay = 9;
        pass2.description = LicenseManager.getLocalizedString(R.string.command_function_set_cors_user);
        pass2.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", config.auth.user);
        commandTypes.add(pass2);
        CommandEntry query = new CommandEntry();
        query.command = "GET,NETWORK.MOUNTPOINTLIST";
        query.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", query.command);
        // The mount point list query gets timeout 30 and retryDelay 90, the largest values in this
        // sequence.
        query.timeout = 30;
        query.retryDelay = 90;
        query.description = LicenseManager.getLocalizedString(R.string.command_function_set_start_get_mount_point);
        commandTypes.add(query);
        return commandTypes;
    }

    /**
     * Appends one ENABLE or DISABLE entry per satellite system from the CommandContext flags. GPS,
     * GLONASS, SBAS and BeiDou are always sent, and Galileo only when ReceiverState.isFlagL() is
     * true, giving four or five entries. viewGnss true clears the list first; the mode builders
     * call it with false.
     */
    public ArrayList buildGnssCommands(CommandContext context, boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        String gps;
        if (context.gpsEnabled)
        {
            gps = "ENABLE";
        }
        else
        {
            gps = "DISABLE";
        }
        CommandEntry cmdGps = new CommandEntry();
        cmdGps.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.GPS,%s", gps);
        cmdGps.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdGps.command);
        cmdGps.timeout = 3;
        cmdGps.retryDelay = 9;
        cmdGps.description = LicenseManager.getLocalizedString(R.string.command_function_set_used_gps);
        cmdGps.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", gps);
        commandTypes.add(cmdGps);
        String glonass;
        if (context.glonassEnabled)
        {
            glonass = "ENABLE";
        }
        else
        {
            glonass = "DISABLE";
        }
        CommandEntry cmdGlonass = new CommandEntry();
        cmdGlonass.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.GLONASS,%s", glonass);
        cmdGlonass.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdGlonass.command);
        cmdGlonass.timeout = 3;
        cmdGlonass.retryDelay = 9;
        cmdGlonass.description = LicenseManager.getLocalizedString(R.string.command_function_set_used_glonass);
        cmdGlonass.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", glonass);
        commandTypes.add(cmdGlonass);
        String sbas;
        if (context.sbasEnabled)
        {
            sbas = "ENABLE";
        }
        else
        {
            sbas = "DISABLE";
        }
        CommandEntry cmdSbas = new CommandEntry();
        cmdSbas.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.SBAS,%s", sbas);
        cmdSbas.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdSbas.command);
        cmdSbas.timeout = 3;
        cmdSbas.retryDelay = 9;
        cmdSbas.description = LicenseManager.getLocalizedString(R.string.command_function_set_used_sbas);
        cmdSbas.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", sbas);
        commandTypes.add(cmdSbas);
        String beidou;
        if (context.beidouEnabled)
        {
            beidou = "ENABLE";
        }
        else
        {
            beidou = "DISABLE";
        }
        CommandEntry cmdBeidou = new CommandEntry();
        cmdBeidou.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.BEIDOU,%s", beidou);
        cmdBeidou.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdBeidou.command);
        cmdBeidou.timeout = 3;
        cmdBeidou.retryDelay = 9;
        cmdBeidou.description = LicenseManager.getLocalizedString(R.string.command_function_set_used_beidou);
        cmdBeidou.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", beidou);
        commandTypes.add(cmdBeidou);
        // When isFlagL() is false no Galileo entry is queued, so context.galileoEnabled has no
        // effect on the list.
        boolean isSupport = ReceiverState.getInstance().isFlagL();
        if (isSupport)
        {
            String galileo;
            if (context.galileoEnabled)
            {
                galileo = "ENABLE";
            }
            else
            {
                galileo = "DISABLE";
            }
            CommandEntry cmdGalileo = new CommandEntry();
            cmdGalileo.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.GALILEO,%s", galileo);
            cmdGalileo.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdGalileo.command);
            cmdGalileo.timeout = 3;
            cmdGalileo.retryDelay = 9;
            cmdGalileo.description = LicenseManager.getLocalizedString(R.string.command_function_set_used_galileo);
            cmdGalileo.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", galileo);
            commandTypes.add(cmdGalileo);
        }

        return commandTypes;
    }

    /**
     * Reconfigures the sensor in three steps in this order: disable, send the parameter string,
     * enable. The info text is inserted as given with %s. The disable and parameter entries get
     * timeout 10 and retryDelay 30, and the enable entry 5 and 15, all longer than ordinary
     * settings.
     */
    @Override
    public ArrayList buildSensorCommands(String info, boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        CommandEntry stop = new CommandEntry();
        stop.command = "SET,SENSOR.DISABLE";
        stop.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", stop.command);
        stop.timeout = 10;
        stop.retryDelay = 30;
        stop.description = LicenseManager.getLocalizedString(R.string.prompt_function_sensor_disable);
        commandTypes.add(stop);
        CommandEntry general = new CommandEntry();
        general.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,SENSOR.PARAMETER,%s", info);
        general.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", general.command);
        general.timeout = 10;
        general.retryDelay = 30;
        general.description = LicenseManager.getLocalizedString(R.string.prompt_function_sensor_setting);
        commandTypes.add(general);
        CommandEntry start = new CommandEntry();
        start.command = "SET,SENSOR.ENABLE";
        start.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", start.command);
        start.timeout = 5;
        start.retryDelay = 15;
        start.description = LicenseManager.getLocalizedString(R.string.prompt_function_sensor_enable);
        commandTypes.add(start);
        return commandTypes;
    }

    /**
     * Always clears the list and queues one DEVICE.REGI entry with the register code inserted as
     * given. buildAuthCommands has the same shape for GPS.AUTH and uses the same description
     * label.
     */
    @Override
    public ArrayList buildRegisterCommands(String register)
    {
        commandTypes.clear();
        CommandEntry regist = new CommandEntry();
        regist.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.REGI,%s", register);
        regist.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", regist.command);
        regist.timeout = 3;
        regist.retryDelay = 9;
        regist.description = LicenseManager.getLocalizedString(R.string.title_instrument_register);
        commandTypes.add(regist);
        return commandTypes;
    }

    /**
     * Always clears the list and queues a single GPS.AUTH entry with the given code, so 'abc'
     * gives 'SET,GPS.AUTH,abc'.
     */
    @Override
    public ArrayList buildAuthCommands(String auth)
    {
        commandTypes.clear();
        CommandEntry regist = new CommandEntry();
        regist.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,GPS.AUTH,%s", auth);
        regist.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", regist.command);
        regist.timeout = 3;
        regist.retryDelay = 9;
        regist.description = LicenseManager.getLocalizedString(R.string.title_instrument_register);
        commandTypes.add(regist);
        return commandTypes;
    }

    @Override
    public ArrayList buildSbasCommands(boolean rover)
    {
        if (rover)
        {
            commandTypes.clear();
        }
        CommandEntry sbas = new CommandEntry();
        // The keyword here is NONE, while buildDataLinkCommands sends NO_DATALINK for its None and
        // L_Band types.
        sbas.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.CUR_DATALINK,%s", "NONE");
        sbas.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", sbas.command);
        sbas.timeout = 3;
        sbas.retryDelay = 9;
        sbas.description = LicenseManager.getLocalizedString(R.string.command_function_set_sbas_diff_mode);
        sbas.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", "NONE");
        commandTypes.add(sbas);
        CommandEntry cmdRover = new CommandEntry();
        cmdRover.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmdRover.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmdRover.timeout = 5;
        cmdRover.retryDelay = 9;
        cmdRover.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmdRover);
        return commandTypes;
    }

    /**
     * Adds nothing and ignores both arguments. It returns the shared list unchanged, so the result
     * still holds whatever the previous builder left.
     */
    public ArrayList buildNullCommands(boolean viewGnss, NullParams params)
    {
        return commandTypes;
    }

    /**
     * Appends WiFi settings: SSID and password only when mode is CLIENT or CLIENTAP, compared
     * ignoring case, then the WiFi mode in every case. viewGnss true clears the list first and
     * adds a closing GETALL, while buildNetworkCommands calls it with false. mode must not be
     * null, because equalsIgnoreCase is called on it.
     */
    @Override
    public ArrayList buildWifiCommands(boolean viewGnss, String wifiId, String wifiPswd, String mode)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        if ((mode.equalsIgnoreCase("CLIENT") || mode.equalsIgnoreCase("CLIENTAP")))
        {
            CommandEntry wifiName = new CommandEntry();
            wifiName.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.SSID,%s", wifiId);
            wifiName.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", wifiName.command);
            wifiName.timeout = 3;
            wifiName.retryDelay = 9;
            wifiName.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_name);
            wifiName.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", wifiId);
            commandTypes.add(wifiName);
            CommandEntry wifiPass = new CommandEntry();
            wifiPass.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.PASS,%s", wifiPswd);
            wifiPass.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", wifiPass.command);
            wifiPass.timeout = 3;
            wifiPass.retryDelay = 9;
            wifiPass.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_host_password);
            // The command carries the password as given, while the description always shows '****'
            // whatever its length.
            wifiPass.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", "****");
            commandTypes.add(wifiPass);
        }
        CommandEntry wifiMode = new CommandEntry();
        wifiMode.command = StringFormatter.formatLocale(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", mode);
        wifiMode.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", wifiMode.command);
        wifiMode.timeout = 3;
        wifiMode.retryDelay = 9;
        wifiMode.description = LicenseManager.getLocalizedString(R.string.command_function_set_wifi_mode);
        wifiMode.description += StringFormatter.formatLocale(Locale.CHINESE, "[%s]", mode);
        commandTypes.add(wifiMode);
        if (viewGnss)
        {
            CommandEntry query = new CommandEntry();
            query.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
            query.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
            query.timeout = 5;
            query.retryDelay = 9;
            query.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
            commandTypes.add(query);
        }
        return commandTypes;
    }

    @Override
    public ArrayList buildWifiScanCommands(boolean viewGnss, String mode)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        CommandEntry cmdWifiList = new CommandEntry();
        cmdWifiList.command = "GET,DEVICE.WIFI.SCANLIST";
        cmdWifiList.response = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        cmdWifiList.timeout = 30;
        cmdWifiList.retryDelay = 90;
        cmdWifiList.description = LicenseManager.getLocalizedString(R.string.command_function_get_wifi_scanlist);
        commandTypes.add(cmdWifiList);
        CommandEntry query = new CommandEntry();
        query.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        query.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        query.timeout = 5;
        query.retryDelay = 9;
        query.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(query);
        return commandTypes;

    }

    /**
     * Appends a GETALL entry that expects the CUR_DATALINK marker and never clears, so two calls
     * in a row queue two GETALL entries.
     */
    public ArrayList buildLinkQueryCommands()
    {
        CommandEntry cmdGetall = new CommandEntry();
        cmdGetall.command = StringFormatter.formatLocale(Locale.CHINESE, "GETALL\r\n");
        cmdGetall.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmdGetall.timeout = 5;
        cmdGetall.retryDelay = 9;
        cmdGetall.description = LicenseManager.getLocalizedString(R.string.command_function_set_getall_output);
        commandTypes.add(cmdGetall);
        return commandTypes;
    }

    /**
     * Adds nothing and leaves both arguments unread, returning the shared list exactly as the
     * previous builder left it.
     */
    @Override
    public ArrayList buildNtripAccountCommands(ServerEndpoint config, AccountCredentials credentials)
    {
        return commandTypes;
    }

    /**
     * Adds nothing and returns the shared list unchanged, whichever value viewGnss has.
     */
    public ArrayList buildEmptyCommands(boolean viewGnss)
    {
        return commandTypes;
    }

    /**
     * Returns nothing but queues three read-only queries into the shared list: available data
     * links, serial information and GPS model information. They are labelled #1 to #3 after the
     * L-band info description. viewGnss true clears the list first. These entries use
     * Locale.ENGLISH, carry their own line endings, and can be reached only through commandTypes.
     */
    @Override
    public void setEnabled(boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
            CommandEntry cmdGetavailableInfo = new CommandEntry();
            cmdGetavailableInfo.command = StringFormatter.formatLocale(Locale.ENGLISH, "GET,DEVICE.AVAILABLE_DATALINK\r\n");
            cmdGetavailableInfo.response = StringFormatter.formatLocale(Locale.ENGLISH, "@GNSS,GET,DEVICE.AVAILABLE_DATALINK");
            cmdGetavailableInfo.timeout = 5;
            cmdGetavailableInfo.retryDelay = 9;
            cmdGetavailableInfo.description = LicenseManager.getLocalizedString(R.string.command_function_set_lband_info) + " #1";
            commandTypes.add(cmdGetavailableInfo);

            CommandEntry cmdGetSerialInfo = new CommandEntry();
            cmdGetSerialInfo.command = StringFormatter.formatLocale(Locale.ENGLISH, "GET,DEVICE.INFO.SERIAL\n\r\n");
            cmdGetSerialInfo.response = StringFormatter.formatLocale(Locale.ENGLISH, "@GNSS,GET,DEVICE.INFO.SERIAL");
            cmdGetSerialInfo.timeout = 5;
            cmdGetSerialInfo.retryDelay = 9;
            cmdGetSerialInfo.description = LicenseManager.getLocalizedString(R.string.command_function_set_lband_info) + " #2";
            commandTypes.add(cmdGetSerialInfo);

            CommandEntry cmdGetModelInfo = new CommandEntry();
            cmdGetModelInfo.command = StringFormatter.formatLocale(Locale.ENGLISH, "GET,GPS.INFO.MODEL\n\r\n");
            cmdGetModelInfo.response = StringFormatter.formatLocale(Locale.ENGLISH, "@GNSS,GET,GPS.INFO.MODEL");
            cmdGetModelInfo.timeout = 5;
            cmdGetModelInfo.retryDelay = 9;
            cmdGetModelInfo.description = LicenseManager.getLocalizedString(R.string.command_function_set_lband_info) + " #3";
            commandTypes.add(cmdGetModelInfo);
    }

    /**
     * Queues LOG,GELBD,ONTIME,1S with retryDelay 4, numbered #4 after setEnabled's three queries.
     * buildOutputCommands calls it with false for L-band receivers that are paused or locked, so
     * the entry is appended after the output list.
     */
    @Override
    public void setActive(boolean viewGnss)
    {
        if (viewGnss)
        {
            commandTypes.clear();
        }
        CommandEntry cmdLband = new CommandEntry();
        cmdLband.command = StringFormatter.formatLocale(Locale.ENGLISH, "LOG,GELBD,ONTIME,%dS", 1);
        cmdLband.response = StringFormatter.formatLocale(Locale.ENGLISH, "@GNSS,%s,OK", cmdLband.command);
        cmdLband.timeout = 3;
        cmdLband.retryDelay = 4;
        cmdLband.description = LicenseManager.getLocalizedString(R.string.command_function_set_lband_info) + " #4";
        commandTypes.add(cmdLband);
    }
}
