/*
 * Builds ordered lists of command entries for a receiver that uses a framed binary protocol,
 * covering mode setup, data links, queries and registration. Each entry carries a spaced-hex frame
 * from encodeCommand, a short byte array (usually the reply header from buildRawFrame), timing
 * values and a Chinese description. Every builder appends to the commandTypes list inherited from
 * CommandProtocol. The rover, base, NTRIP-account and register builders clear that list first,
 * then call helpers such as buildDataLinkCommands, buildNetworkCommands, buildApnCommands and
 * buildRadioCommands with reset false, so the helper entries follow in sequence. getDeviceFlags
 * supplies the role and link bits shared by the mode frames, and the format field picks how base
 * coordinates are encoded.
 */
package com.bratania.device.data;

import com.bratania.base.ByteUtils;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.device.DeviceType;
import com.bratania.device.config.AccountCredentials;
import com.bratania.device.config.BaseConfig;
import com.bratania.device.config.CommandContext;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.RtkConfig;
import com.bratania.device.config.SerialConfig;
import com.bratania.device.config.ServerEndpoint;
import com.bratania.device.config.UploadConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builders that return a list return the inherited commandTypes field itself, so a caller holding
 * an earlier result sees later additions and clears.
 */
public class RoadStakeBase extends CommandProtocol
{
    /**
     * Selects the base-coordinate encoding in buildBaseModeCommands: 0 sends latitude, longitude
     * and altitude as ASCII text, 1 sends them as binary doubles, and any other value sends no
     * coordinates with a length byte of zero.
     */
    protected int format = 0;

    /**
     * Only forwards to CommandProtocol; this class adds no device-type handling of its own.
     */
    @Override
    public void setDeviceType(DeviceType type) {
        super.setDeviceType(type);
    }

    /**
     * Empty body, so enabling or disabling has no effect on the lists this class builds.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Likewise empty; the active flag is not kept anywhere in this class.
     */
    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void setFormat(int format) {
        // Stored without a range check; see the field for how 0, 1 and other values are treated.
        this.format = format;
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.TYPE_COMMAND_FOIF;
    }

    //连接
    @Override
    public ArrayList buildNtripCommands(ServerEndpoint Endpoint)
    {
        // Returns null instead of a list, so callers of this override get nothing to send and must
        // handle null.
        return null;
    }

    //连接接入点
    @Override
    public ArrayList buildNtripAccountCommands(ServerEndpoint Endpoint, AccountCredentials userinfo) {
        // Starts from an empty list, so earlier entries are dropped; the sequence then disconnects
        // the data link, opens the network module, sets the APN, sets the transport and finally
        // requests the access points.
        commandTypes.clear();

        CommandEntry cmd = new CommandEntry();
        cmd.type = 1;
        // With payload 00 this frame comes out as 5E 08 F7 01 00 A0: marker, id, inverted id,
        // one-byte length, the payload byte, then the XOR of the first five bytes.
        cmd.command = encodeCommand("08", "00", 0x01);
        // extraData is the three-byte header 5E 08 F7 for the same id, and extraLength copies its
        // length.
        cmd.extraData = buildRawFrame("08");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 5;
        cmd.retryDelay = 15;
        cmd.description = "断开数据链";
        commandTypes.add(cmd);

        cmd = new CommandEntry();
        cmd.type = 1;
        cmd.command = encodeCommand("1B", "00 01", 0x01);
        cmd.extraData = buildRawFrame("1B");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 5;
        cmd.retryDelay = 15;
        cmd.description = "打开网络模块";
        commandTypes.add(cmd);

        // reset false makes the APN entry append after the two entries above instead of clearing
        // them.
        buildApnCommands(userinfo, false);

        cmd = new CommandEntry();
        cmd.type = 1;
        cmd.command = encodeCommand("23", "02", 0x01);
        cmd.extraData = buildRawFrame("23");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = "设置传输方式";
        commandTypes.add(cmd);

        String ipport = "";
        // The port is cast to short, keeping its low 16 bits, and split by ByteUtils.shortToBytes;
        // the two bytes go out in the order that call returns them.
        byte[] ba = ByteUtils.shortToBytes((short)Endpoint.address.port);
        // Each host character is written as its character code in two hex digits, so host 1.2
        // becomes 312E32.
        for (int i = 0; i < Endpoint.address.host.length(); i++) {
            ipport = ipport + StringFormatter.format(Locale.CHINESE, "%02X", (int) Endpoint.address.host.charAt(i));
        }
        // The host field is a one-byte length, the character codes, then the two port bytes; host
        // 1.2 gives 03312E32 followed by the port bytes.
        ipport = StringFormatter.format(Locale.CHINESE, "%02X%s%02X%02X", Endpoint.address.host.length(), ipport, ba[0], ba[1]);

        String user = "";
        for (int i = 0; i < Endpoint.auth.user.length(); i++) {
            user = user + StringFormatter.format(Locale.CHINESE, "%02X", (int) Endpoint.auth.user.charAt(i));
        }

        String pass = "";
        for (int i = 0; i < Endpoint.auth.password.length(); i++) {
            pass = pass + StringFormatter.format(Locale.CHINESE, "%02X", (int) Endpoint.auth.password.charAt(i));
        }

        // User and password each get a one-byte length before their character codes; user ab with
        // an empty password yields 02616200.
        String userpass = StringFormatter.format(Locale.CHINESE, "%02X%s%02X%s", Endpoint.auth.user.length(), user, Endpoint.auth.password.length(), pass);

        cmd = new CommandEntry();
        cmd.type = 1;
        // The payload is a leading 00 byte, the host/port field and the user/password field; every
        // piece is two hex digits wide, so the string stays an even number of digits as
        // encodeCommand reads it in pairs.
        cmd.command = encodeCommand("32", StringFormatter.format(Locale.CHINESE, "00%s%s", ipport, userpass), 0x01);
        // Instead of a reply header, extraData holds the eleven ASCII characters SOURCETABLE, and
        // this entry gets the largest timeout and retry values in the class.
        cmd.extraData = new byte[]{'S','O','U','R','C', 'E','T','A','B','L', 'E'};
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 60;
        cmd.retryDelay = 180;
        cmd.description = "开始获取接入点";
        commandTypes.add(cmd);

        return commandTypes;
    }

    /**
     * The APN name is taken from auth.apnName and sent as a one-byte length followed by its
     * characters, so "abc" becomes 03616263.
     */
    public ArrayList buildApnCommands(AccountCredentials auth, boolean reset) {
        // Only a true reset clears the list; buildNtripAccountCommands and buildNetworkCommands
        // pass false so the APN entry joins their sequence.
        if (reset) {
            commandTypes.clear();
        }

        String apn = "";
        for (int i = 0; i < auth.apnName.length(); i++) {
            apn = apn + StringFormatter.format(Locale.CHINESE, "%02X", (int) auth.apnName.charAt(i));
        }
        apn = StringFormatter.format(Locale.CHINESE, "%02X%s", auth.apnName.length(), apn);

        CommandEntry cmd = new CommandEntry();
        cmd.type = 1;
        cmd.command = encodeCommand("22", apn, 0x01);
        cmd.extraData = buildRawFrame("22");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = "设置APN名称";
        // The APN text is appended in brackets, so apnName abc gives the description 设置APN名称[abc].
        cmd.description += StringFormatter.format(Locale.CHINESE, "[%s]", auth.apnName);
        commandTypes.add(cmd);

        return commandTypes;
    }

    //网络
    @Override
    public ArrayList buildNetworkCommands(CorrectionSourceConfig source, boolean reset, boolean enable) {
        // Never clears commandTypes, so its entries follow whatever the caller queued, such as the
        // 08 frame buildDataLinkCommands adds on reset.
        CommandEntry cmd = new CommandEntry();
        cmd.type = 1;
        // Same open-network frame as in buildNtripAccountCommands, here with timeout 6 and retry
        // delay 18.
        cmd.command = encodeCommand("1B", "00 01", 0x01);
        cmd.extraData = buildRawFrame("1B");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 6;
        cmd.retryDelay = 18;
        cmd.description = "打开网络模块";
        commandTypes.add(cmd);

        //apn
        buildApnCommands(source.credentials, false);

        cmd = new CommandEntry();
        cmd.type = 1;
        cmd.command = encodeCommand("23", "02", 0x01);
        cmd.extraData = buildRawFrame("23");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description = "设置传输方式";
        commandTypes.add(cmd);

        String ipport = "";
        // Host, port, user and password fields are encoded exactly as in
        // buildNtripAccountCommands, here read from source.server.
        byte[] ba = ByteUtils.shortToBytes((short)source.server.address.port);
        for (int i = 0; i < source.server.address.host.length(); i++) {
            ipport = ipport + StringFormatter.format(Locale.CHINESE, "%02X", (int) source.server.address.host.charAt(i));
        }
        ipport = StringFormatter.format(Locale.CHINESE, "%02X%s%02X%02X", source.server.address.host.length(), ipport, ba[0], ba[1]);

        String user = "";
        for (int i = 0; i < source.server.auth.user.length(); i++) {
            user = user + StringFormatter.format(Locale.CHINESE, "%02X", (int) source.server.auth.user.charAt(i));
        }

        String pass = "";
        for (int i = 0; i < source.server.auth.password.length(); i++) {
            pass = pass + StringFormatter.format(Locale.CHINESE, "%02X", (int) source.server.auth.password.charAt(i));
        }

        String userpass = StringFormatter.format(Locale.CHINESE, "%02X%s%02X%s", source.server.auth.user.length(), user, source.server.auth.password.length(), pass);

        String ac = "";
        for (int i = 0; i < source.server.path.length(); i++) {
            ac = ac + StringFormatter.format(Locale.CHINESE, "%02X", (int) source.server.path.charAt(i));
        }
        // The path field follows the same rule, a length byte then character codes; path ab gives
        // 026162.
        ac = StringFormatter.format(Locale.CHINESE, "%02X%s", source.server.path.length(), ac);

        String data = "";
        // enable comes from the base argument of buildDataLinkCommands, so a Custom source sends
        // type byte 03 for a base and 01 for a rover.
        if (source.type == CorrectionSourceType.Custom) {
            // Custom payloads repeat the path field after the user/password field, giving type,
            // host/port, path, user/password, path.
            data = enable ? StringFormatter.format(Locale.CHINESE, "03%s%s%s%s", ipport, ac, userpass, ac)
                    : StringFormatter.format(Locale.CHINESE, "01%s%s%s%s", ipport, ac, userpass, ac);
        } else if (source.type == CorrectionSourceType.Ntrip) {
            // Ntrip uses type byte 00 and PPP type byte 02; both end with the fixed bytes 01 00
            // instead of a second path.
            data = StringFormatter.format(Locale.CHINESE, "00%s%s%s0100", ipport, ac, userpass);
        } else if (source.type == CorrectionSourceType.PPP) {
            data = StringFormatter.format(Locale.CHINESE, "02%s%s%s0100", ipport, ac, userpass);
        }

        cmd = new CommandEntry();
        cmd.type = 1;
        // Any other source type leaves data empty, which encodes to 5E 38 C7 00 A1, the same frame
        // buildQueryCommands uses to read the network parameters.
        cmd.command = encodeCommand("38", data, 1);
        cmd.extraData = buildRawFrame("38");
        cmd.extraLength = cmd.extraData.length;
        cmd.timeout = 3;
        cmd.retryDelay = 9;
        cmd.description =  "设置网络参数";
        commandTypes.add(cmd);

        return commandTypes;
    }

    //电台
    public ArrayList buildRadioCommands(RadioConfig radio, boolean reset) {
        // xA is the fixed extraData for the PDL case: header 5E 43 BC followed by 01 00; no other
        // branch uses it.
        byte[] xA = new byte[5];
        xA[0] = 0x5e;
        xA[1] = (byte)0x43;
        xA[2] = (byte) (ByteUtils.toUnsignedInt(xA[1]) ^ (byte) 0xff);
        xA[3] = 0x1;
        xA[4] = 0x0;

        String freqexp = "";
        // protocol prefix of the frequency command
        String dl = "";
        // radio.index is compared with RadioType values to get a one-byte prefix; an index
        // matching none leaves dl empty, so the frequency payload then starts directly with the
        // frequency bytes.
        if (radio.index == RadioType.SATEL.getValue()) {
            dl = "00 ";
        } else if (radio.index == RadioType.PCC_4FSK.getValue()) {
            dl = "01 ";
        } else if (radio.index == RadioType.PCC_GMSK.getValue()) {
            dl = "02 ";
        } else if (radio.index == RadioType.TRIMTALK_450SP.getValue()) {
            dl = "03 ";
        }

        // PDL sends only radio.elevationMask as one byte under id 43 and returns at once, skipping
        // the frequency logic below.
        if (radio.name.equalsIgnoreCase("PDL")) {
            String d = StringFormatter.format(Locale.CHINESE, "%02X", radio.elevationMask);
            CommandEntry cmd = new CommandEntry();
            cmd.type = 1;
            cmd.command = encodeCommand("43", d, 1);
            cmd.extraData = xA;
            cmd.extraLength = xA.length;
            cmd.timeout = 6;
            cmd.retryDelay = 12;
            cmd.description = "设置电台信息";
            commandTypes.add(cmd);
            return commandTypes;
        } else if (radio.name.equalsIgnoreCase("SATEL") || radio.name.equalsIgnoreCase("HX")) {
            // Only frequencies[0] is used, narrowed to float before ByteUtils.floatToBytes splits
            // it into four bytes.
            byte[] ba = ByteUtils.floatToBytes((float)(radio.frequencies[0]));
            int index = 0;
            // The four ReceiverProfile rates map to index 1 to 4 in the order tested; any other
            // rate gives 0.
            if (radio.rate == ReceiverProfile.FOIF_625){
                index = 1;
            } else if (radio.rate == ReceiverProfile.FOIF_1250){
                index = 2;
            } else if (radio.rate == ReceiverProfile.FOIF_2000){
                index = 3;
            } else if (radio.rate == ReceiverProfile.FOIF_2500){
                index = 4;
            }

            // HX always ends up with index 0, so it never sends the rate byte whatever its rate.
            if (radio.name.equalsIgnoreCase("HX")) {
                index = 0;
            }

            if (index == 0) {
                // Bytes are written from ba[3] down to ba[0], reversing the order floatToBytes
                // returns; with a SATEL index this gives the prefix byte plus four frequency
                // bytes, five in all.
                freqexp = StringFormatter.format(Locale.CHINESE, "%s%02X %02X %02X %02X", dl, ba[3], ba[2], ba[1], ba[0]);

                // extraData here is 5E 44 BB followed by 02 01 01, a different array from the
                // rate-byte branch.
                byte[] bytes = new byte[6];
                bytes[0] = 0x5e;
                bytes[1] = (byte) 0x44;
                bytes[2] = (byte) (ByteUtils.toUnsignedInt(bytes[1]) ^ (byte) 0xff);

                bytes[3] = 2;
                bytes[4] = 1;
                bytes[5] = 1;

                CommandEntry cmd = new CommandEntry();
                cmd.type = 1;
                cmd.command = encodeCommand("44", freqexp, 1);
                cmd.extraData = bytes;
                cmd.extraLength = cmd.extraData.length;
                cmd.timeout = 10;
                cmd.retryDelay = 30;
                cmd.description = "设置电台信息";
                commandTypes.add(cmd);
            } else {
                // A set rate index follows the frequency as one more byte, so index 2 appends 02.
                freqexp = StringFormatter.format(Locale.CHINESE, "%s%02X %02X %02X %02X %02X", dl, ba[3], ba[2], ba[1], ba[0], index);

                // extraData for this branch is 5E 44 BB followed by 03 01 01 01.
                byte[] bytes = new byte[7];
                bytes[0] = 0x5e;
                bytes[1] = (byte) 0x44;
                bytes[2] = (byte) (ByteUtils.toUnsignedInt(bytes[1]) ^ (byte) 0xff);

                bytes[3] = 3;

                bytes[4] = 1;
                bytes[5] = 1;
                bytes[6] = 1;

                CommandEntry cmd = new CommandEntry();
                cmd.type = 1;
                cmd.command = encodeCommand("44", freqexp, 1);
                cmd.extraData = bytes;
                cmd.extraLength = cmd.extraData.length;
                cmd.timeout = 10;
                cmd.retryDelay = 30;
                cmd.description = "设置电台信息";
                commandTypes.add(cmd);
            }
        }

        // Reached by SATEL or HX after one entry, or with no entry added for any other radio.name.
        return commandTypes;
    }

    //串口
    public ArrayList buildSerialCommands(SerialConfig channel, boolean reset) {
        // Appends without clearing; 1B with first payload byte 01 targets the radio, while
        // buildNetworkCommands uses 00 for the network module.
        CommandEntry command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("1B", "01 01", 0x01);
        command.extraData = buildRawFrame("1B");
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "打开电台";
        commandTypes.add(command);

        String data;
        // Baud rates map to codes 00 (4800) through 05 (115200); anything else, such as 14400,
        // falls back to 04, the code also used for 57600.
        if (channel.baudRate == 115200) {
            data = "05";
        } else if (channel.baudRate == 57600) {
            data = "04";
        } else if (channel.baudRate == 38400) {
            data = "03";
        } else if (channel.baudRate == 19200) {
            data = "02";
        } else if (channel.baudRate == 9600) {
            data = "01";
        } else if (channel.baudRate == 4800) {
            data = "00";
        } else {
            data = "04";
        }

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("73", data, 0x01);
        command.extraData = buildRawFrame("73");
        command.extraLength = command.extraData.length;
        command.timeout = 3;
        command.retryDelay = 9;
        command.description = "设置外接串口波特率";
        // The description shows the requested rate, not the mapped code, so 14400 reads [14400]
        // while 04 is sent.
        command.description += StringFormatter.format(Locale.CHINESE, "[%d]", channel.baudRate);
        commandTypes.add(command);

        return commandTypes;
    }

    /**
     * Returns null like several overrides here, so callers get no list and must handle null.
     */
    @Override
    public ArrayList buildStringCommands(boolean write, String val) {
        return null;
    }

    @Override
    public ArrayList buildRemoteCommands(boolean getRemoteParameter, UploadConfig val) {
        return null;
    }

    @Override
    public ArrayList buildSensorCommands(String type, boolean reset) {
        return null;
    }

    
    public ArrayList buildTripleStringCommands(boolean t, String lat, String lon, String alt) {
        return null;
    }

    
    public ArrayList buildExtendCommands(boolean reset, String val) {
        return null;
    }

    
    public ArrayList buildFlagCommands(boolean io, boolean logFile, boolean binary) {
        return null;
    }

    @Override
    public ArrayList buildNameCommands(String val) {
        return null;
    }

    @Override
    public ArrayList getStatusList() {
        return null;
    }

    
    /**
     * Returns null and adds nothing; buildDataLinkCommands calls it for ExtendSource, so that link
     * type gets no link-specific entries.
     */
    public ArrayList buildStatusCommands(boolean reset) {
        return null;
    }

    @Override
    public ArrayList buildDataLinkCommands(CommunicationConfig config, boolean reset, boolean base) {
        // Only a reset clears the list and queues the 08 frame; callers passing false, as
        // buildRoverModeCommands and buildBaseModeCommands do, get just the link-specific entries.
        if (reset) {
            commandTypes.clear();
            //启动数据链
            int flag = getDeviceFlags(base, config);
            CommandEntry command = new CommandEntry();
            command.type = 1;
            // The single payload byte is the getDeviceFlags value, so a rover on UHF sends 12.
            command.command = encodeCommand("08", StringFormatter.format(Locale.CHINESE, "%02X", flag), 0x01);
            command.extraData = buildRawFrame("08");
            command.extraLength = command.extraData.length;
            command.retryDelay = 15;
            command.timeout = 5;
            command.description = "设置数据链";
            commandTypes.add(command);
        }

        // Dispatches on link type; DataLinkType.None adds nothing past the reset frame, and the
        // base flag is forwarded to buildNetworkCommands as its enable argument.
        if (config.type == DataLinkType.UHF) {
            buildRadioCommands(config.radio, reset);
        } else if (config.type == DataLinkType.Network) {
            buildNetworkCommands(config.correction, reset, base);
        } else if (config.type == DataLinkType.ExtendSerialPort) {
            buildSerialCommands(config.serial, reset);
        } else if (config.type == DataLinkType.ExtendSource) {
            buildStatusCommands(reset);
        }

        return commandTypes;
    }

    @Override
    public ArrayList buildPowerCommands(boolean reset) {
        return null;
    }

    @Override
    public ArrayList buildRoverModeCommands(RtkConfig rover, CommunicationConfig channel, CommandContext ctx) {
        // Clears the list, then queues link shutdown, mode disconnect, rover-mode set, link setup,
        // cutoff set, a Network-only 08 22 and a final mode read.
        commandTypes.clear();

        //数据链
        if (channel.type == DataLinkType.UHF) {
            CommandEntry command = new CommandEntry();
            command.type = 1;
            command.command = encodeCommand("1B", "01 00", 0x1);
            command.extraData = buildRawFrame("1B");
            command.extraLength = command.extraData.length;
            command.timeout = 5;
            command.retryDelay = 15;
            command.description = "断开内置电台";
            commandTypes.add(command);
        } else if (channel.type == DataLinkType.Network) {
            CommandEntry command = new CommandEntry();
            command.type = 1;
            command.command = encodeCommand("1B", "00 00", 1);
            command.extraData = buildRawFrame("1B");
            command.extraLength = command.extraData.length;
            command.timeout = 10;
            command.retryDelay = 30;
            command.description = "断开网络";
            commandTypes.add(command);
        }

        CommandEntry command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("08", "00", 0x01);
        command.extraData = buildRawFrame("08");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "断开当前工作模式";
        commandTypes.add(command);

        int flag = getDeviceFlags(false, channel);
        // Rover payload is flag, 01, FF, rover.interval, 05; a rover on UHF with interval 15 gives
        // 12 01 FF 0F 05.
        String data = StringFormatter.format(Locale.CHINESE, "%02X %02X FF %02X %02X", flag, 1, rover.interval, 5);
        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("08", data, 1);
        command.extraData = buildRawFrame("08");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "设置移动站模式";
        commandTypes.add(command);

        // reset false means no clearing and no extra 08 frame; only the radio, network or serial
        // setup entries follow, and a Custom network source gets type byte 01.
        buildDataLinkCommands(channel, false, false);

        // rover.interval is sent again under id 70 with the same trailing 05, and the description
        // reports it as the cutoff angle.
        data = StringFormatter.format(Locale.CHINESE, "%02X %02X", rover.interval, 5);
        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("70", data, 1);
        command.extraData = buildRawFrame("70");
        command.extraLength = command.extraData.length;
        command.timeout = 10;
        command.retryDelay = 30;
        command.description = StringFormatter.format(Locale.CHINESE, "设置移动站,截止角 %d", rover.interval);
        commandTypes.add(command);

        // 22 equals getDeviceFlags(false, channel) for a Network link, the rover bit 2 plus 0x20.
        if (channel.type == DataLinkType.Network) {
            command = new CommandEntry();
            command.type = 1;
            command.command = encodeCommand("08", "22", 1);
            command.extraData = buildRawFrame("08");
            command.extraLength = command.extraData.length;
            command.timeout = 10;
            command.retryDelay = 30;
            command.description = "设置移动站网络";
            commandTypes.add(command);
        }

        command = new CommandEntry();
        // An empty payload makes this a read of the working mode, 5E 08 F7 00 A1, placed last
        // after every setting above.
        command.command = encodeCommand("08", "", 1);
        command.extraData = buildRawFrame("08");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取工作模式";
        commandTypes.add(command);

        return commandTypes;
    }

    //查询
    @Override
    public ArrayList buildQueryCommands(boolean reset) {
        // reset false lets these reads append to an existing sequence.
        if (reset) {
            commandTypes.clear();
        }

        CommandEntry command = new CommandEntry();
        command.type = 1;
        // Every entry in this method has an empty payload, so each frame is marker, id, inverted
        // id, length 00 and checksum A1.
        command.command = encodeCommand("38", "", 1);
        command.extraData = buildRawFrame("38");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取网络参数";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("22", "", 1);
        command.extraData = buildRawFrame("22");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取APN";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("42", "", 1);
        command.extraData = buildRawFrame("42");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取内置电台信息";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("70", "", 1);
        command.extraData = buildRawFrame("70");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取截止角PDOP值";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("71", "", 1);
        command.extraData = buildRawFrame("71");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取差分格式";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("08", "", 1);
        command.extraData = buildRawFrame("08");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取工作模式";
        commandTypes.add(command);

        command = new CommandEntry();
        // The data-link read is the only entry in this method with type 0; the others use type 1.
        command.type = 0;
        command.command = encodeCommand("1A", "", 0x1);
        command.timeout = 3;
        command.retryDelay = 9;
        command.extraData = buildRawFrame("1A");
        command.extraLength = command.extraData.length;
        command.description = "读取数据链";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("73", "", 1);
        command.extraData = buildRawFrame("73");
        command.extraLength = command.extraData.length;
        command.timeout = 5;
        command.retryDelay = 15;
        command.description = "读取外置电台波特率";
        commandTypes.add(command);

        return commandTypes;
    }

    @Override
    public ArrayList buildStaticModeCommands(ReceiverConfig rx, CommandContext ctx) {
        return null;
    }

    //注册
    @Override
    public ArrayList buildRegisterCommands(String code) {
        // The list is cleared before the length check, so a rejected code leaves commandTypes
        // empty as well as returning null.
        commandTypes.clear();

        CommandEntry command = new CommandEntry();
        String sn = "";
        // Exactly 24 characters are required, read below as eight three-digit decimal groups.
        if (code.length() != 24) {
            return null;
        }

        // Each group becomes one hex byte via Integer.valueOf, so 255 gives FF and 016 gives 10; a
        // non-digit group throws NumberFormatException.
        while (code.length() >= 3) {
            String item = "";
            item = code.substring(0, 3);
            code = code.substring(3);
            sn = sn + StringFormatter.format("%02X", Integer.valueOf(item));
        }

        // The write uses this fixed six-byte array as its extraData instead of a header from
        // buildRawFrame.
        final byte[] xD = new byte[]{0x53, 0x64, (byte)0x9B, 1, 1, (byte)0xA1};
        command.type = 1;
        // Eight groups make an eight-byte payload, so the frame is 13 bytes long.
        command.command = encodeCommand("64", sn, 1);
        command.extraData = xD;
        command.extraLength = xD.length;
        command.timeout = 3;
        command.retryDelay = 9;
        command.description = "仪器注册";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        // The same id with no payload queries the registration time after the write.
        command.command = encodeCommand("64", "", 1);
        command.extraData = buildRawFrame("64");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "查询注册时间";
        commandTypes.add(command);

        return commandTypes;
    }

    @Override
    public ArrayList getAlarmList() {
        return null;
    }

    
    /**
     * Queues eight reads with empty payloads; only the registration-time read under id 64 uses
     * type 1, the rest type 0.
     */
    public ArrayList buildGetAllCommands(boolean reset) {
        if (reset) {
            commandTypes.clear();
        }

        CommandEntry command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("06", "", 0x01);
        command.extraData = buildRawFrame("06");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "读取主板信息";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("02", "", 0x01);
        command.extraData = buildRawFrame("02");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "读取硬件版本";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("03", "", 0x01);
        command.extraData = buildRawFrame("03");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "读取主机串号";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("64", "", 0x01);
        command.extraData = buildRawFrame("64");
        command.extraLength = command.extraData.length;
        command.timeout = 3;
        command.retryDelay = 9;
        command.description = "读取主机注册时间";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("70", "", 0x01);
        command.extraData = buildRawFrame("70");
        command.extraLength = command.extraData.length;
        command.timeout = 3;
        command.retryDelay = 9;
        command.description = "读取截止角PDOP值";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("01", "", 0x01);
        command.extraData = buildRawFrame("01");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "读取固件版本";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("1A", "", 0x01);
        command.extraData = buildRawFrame("1A");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "读取数据链";
        commandTypes.add(command);

        command = new CommandEntry();
        command.type = 0;
        command.command = encodeCommand("08", "", 0x01);
        command.extraData = buildRawFrame("08");
        command.extraLength = command.extraData.length;
        command.retryDelay = 9;
        command.timeout = 3;
        command.description = "读取工作模式";
        commandTypes.add(command);

        return commandTypes;
    }

    @Override
    public ArrayList buildBaseModeCommands(BaseConfig base, RtkConfig rover, CommunicationConfig channel, CommandContext ctx) {
        commandTypes.clear();

        // stationId goes through NumberParser.toInt and is later written with %02X, so one byte
        // holds ids up to 255.
        int id = NumberParser.toInt(base.stationId);
        int rtk = 0;
        // Maps rover.format to a one-byte code: RTCM_RTK and RTCM_RTD give 0, the CMR group and
        // ROX give 2, RTCA 3, NOVATELX 4, and any other format 1.
        switch (rover.format) {
            case RTCM_RTK:
            case RTCM_RTD:
                rtk = 0;
                break;
            case CMR:
            case sCMRx:
            case ROX:
            case CMRPlus:
                rtk = 2;
                break;
            case NOVATELX:
                rtk = 4;
                break;
            case RTCA:
                rtk = 3;
                break;
            default:
                rtk = 1;
                break;
        }

        // Link setup is queued first and passed base true, so a Custom network source gets type
        // byte 03; no 08 frame is added because reset is false.
        buildDataLinkCommands(channel, false, true);

        String dlt;
        int len;
        // With format 0 each value is printed as text and every character is sent as one byte.
        if ( format == 0 ) {
            // lonS holds the latitude and latS the longitude, so latitude goes first; both get ten
            // decimals and a trailing space, and altitude gets three decimals.
            String lonS = StringFormatter.format(Locale.CHINESE, "%.10f ", base.position.getDLatitude());
            String latS = StringFormatter.format(Locale.CHINESE, "%.10f ", base.position.getDLongitude());
            String altS = StringFormatter.format(Locale.CHINESE, "%.3f", base.position.getDAltitude());

            // Latitude 31.5, longitude 121.25 and altitude 10 give 14 + 15 + 6 = 35 characters,
            // sent as length byte 23.
            len = lonS.length() + latS.length() + altS.length();
            dlt = "";
            for (int i = 0; i < lonS.length(); i++) {
                dlt = dlt + StringFormatter.format(Locale.CHINESE, "%02X ", (int) lonS.charAt(i));
            }
            for (int i = 0; i < latS.length(); i++) {
                dlt = dlt + StringFormatter.format(Locale.CHINESE, "%02X ", (int) latS.charAt(i));
            }
            for (int i = 0; i < altS.length(); i++) {
                dlt = dlt + StringFormatter.format(Locale.CHINESE, "%02X ", (int) altS.charAt(i));
            }
        } else if ( format == 1 ) {
            double rLat = base.position.getDLatitude();
            double rLon = base.position.getDLongitude();
            double alt = base.position.getDAltitude();

            // With format 1 latitude and longitude are converted from degrees to radians, altitude
            // is kept as is, and each becomes eight bytes via NumberParser.doubleToBytes.
            byte[] bn = NumberParser.doubleToBytes(base.position.getDLatitude() * Math.PI / (double)180.0F);
            byte[] bs = NumberParser.doubleToBytes(base.position.getDLongitude() * Math.PI / (double)180.0F);
            byte[] bh = NumberParser.doubleToBytes(base.position.getDAltitude());

            String nS = "";
            String sS = "";
            String hS = "";
            for (int i = 0; i < 8; i++) {
                // Bytes are printed in lowercase hex; encodeCommand parses pairs with radix 16, so
                // case does not matter.
                nS = nS + StringFormatter.format("%02x ", bn[i]);
                sS = sS + StringFormatter.format("%02x ", bs[i]);
                hS = hS + StringFormatter.format("%02x ", bh[i]);
            }

            // 32 counts the fixed eight-byte prefix plus three eight-byte values.
            len = 32;
            dlt = StringFormatter.format(Locale.CHINESE, "%s%s%s%s", "31 20 20 20 20 20 20 20 ", nS, sS, hS);
        } else {
            // Any other format sends length 0 and no coordinate bytes.
            dlt = "";
            len = 0;
        }

        // Payload for 72 is format code, station id, coordinate length, then the coordinate bytes;
        // this frame is queued before the 08 base-mode frame.
        String data = StringFormatter.format(Locale.CHINESE, "%02X %02X %02X %s", rtk, id, len, dlt);

        CommandEntry command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("72", data, 0x01);
        command.extraData = buildRawFrame("72");
        command.extraLength = command.extraData.length;
        command.timeout = 10;
        command.retryDelay = 30;
        command.description = "设置启动基站坐标";
        commandTypes.add(command);

        //基站
        int flag = getDeviceFlags(true, channel);
        // Base mode payload: flag, format code, station id, elevation, PDOP limit. For example, a base
        // on Network gives a flag of 21.
        data = StringFormatter.format(Locale.CHINESE, "%02X %02X %02X %02X %02X", flag, rtk, id, rover.interval, (int) base.pdopLimit);

        // The base-mode frame repeats the format code and station id from the 72 payload and adds
        // rover.interval and the PDOP limit truncated to an int.
        command = new CommandEntry();
        command.type = 1;
        command.command = encodeCommand("08", data, 1);
        command.extraData = buildRawFrame("08");
        command.extraLength = command.extraData.length;
        command.timeout = 10;
        command.retryDelay = 30;
        command.description = "设置基站站模式";
        commandTypes.add(command);

        return commandTypes;
    }

    // Frame: 0x5E, id, inverted id, payload length, payload bytes, XOR checksum; returned as spaced hex
    private String encodeCommand(String id, String data, int mode) {
        // Spaces are stripped and the rest is read as two-digit hex pairs; an odd trailing digit
        // is not counted in the length and is not copied.
        String payload = data.replace(" ", "");
        int length = payload.length() / 2;
        // Frame size is four header bytes plus the payload plus one checksum byte, so one payload
        // byte gives 6.
        int size = length + 6 - 1;
        byte[] frame = new byte[size];
        String result = "";
        frame[0] = 94;
        // Byte.parseByte requires an id no larger than 7F; every id passed in this class stays
        // within that.
        frame[1] = Byte.parseByte(id, 16);
        frame[2] = (byte) (ByteUtils.toUnsignedInt(frame[1]) ^ 0xff);
        // The length is stored in one byte, so a payload over 255 bytes wraps.
        frame[3] = (byte) length;
        int index = 0;
        while (payload.length() >= 2) {
            String item = payload.substring(0, 2);
            payload = payload.substring(2);
            frame[index + 4] = Integer.valueOf(item, 16).byteValue();
            index++;
        }
        int checksum = 0;
        // The checksum XORs marker, id, inverted id, length and payload; since an id and its
        // inverse XOR to FF, it equals A1 XOR length XOR payload, so every empty payload ends in
        // 00 A1.
        for (int i = 0; i < length + 4; i++) {
            checksum ^= frame[i];
        }
        frame[length + 4] = (byte) checksum;
        for (int i = 0; i < size; i++) {
            // Each byte is formatted with %02X and a trailing space, and trim removes the last
            // space.
            result = result + StringFormatter.format(Locale.CHINESE, "%02X ", frame[i]);
        }
        return result.trim();
    }

    // Expected reply header: 0x5E, id, inverted id
    private byte[] buildRawFrame(String id) {
        // Same three leading bytes as encodeCommand produces; id 1B gives 5E 1B E4.
        byte[] frame = new byte[3];
        frame[0] = 94;
        frame[1] = Integer.valueOf(id, 16).byteValue();
        frame[2] = (byte) (ByteUtils.toUnsignedInt(frame[1]) ^ 0xff);
        return frame;
    }

    // Low bits: 1 = base, 2 = rover; high bits: data link type
    private int getDeviceFlags(boolean base, CommunicationConfig config) {
        int flags;
        // The role bit is ORed with one link bit: None adds 0, UHF 0x10, Network 0x20,
        // ExtendSource 0x40, ExtendSerialPort 0x80; a rover on ExtendSerialPort gives 82.
        if (base) {
            flags = 1;
        } else {
            flags = 2;
        }
        if (config.type == DataLinkType.None) {
            return flags | 0;
        } else if (config.type == DataLinkType.UHF) {
            return flags | 0x10;
        } else if (config.type == DataLinkType.Network) {
            return flags | 0x20;
        } else if (config.type == DataLinkType.ExtendSerialPort) {
            return flags | 0x80;
        } else if (config.type == DataLinkType.ExtendSource) {
            return flags | 0x40;
        }
        // Any link type not tested above is treated like UHF and gets 0x10.
        return flags | 0x10;
    }
}
