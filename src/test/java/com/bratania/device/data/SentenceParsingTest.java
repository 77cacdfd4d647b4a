/*
 * Feeds hand-built receiver text through RawDataCallback, the path raw bytes take from the
 * connector, and checks the parsed results in LocationManager2 and ReceiverState. withChecksum
 * appends the checksum and line end a sentence needs to be accepted, and feed passes text in as
 * one read. The first test depends on order: GSA sets the used satellites and DOPs before the GGA
 * that follows it, and the GSV lists are read after both. The second test drives CommandManager's
 * queue directly.
 */
package com.bratania.device.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.device.config.ReceiverMode;
import com.bratania.device.location.LocationManager2;
import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateSysType;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.parse.VectorGnssSateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the receiver's sentences become once they pass the connector's raw-data path. */
@RunWith(RobolectricTestRunner.class)
public class SentenceParsingTest {

    /**
     * XORs every character after the leading '$' or '@' and appends it as two hex digits, then CR
     * LF. For example "$A" gives 0x41 and becomes "$A*41\r\n".
     */
    private static String withChecksum(String body) {
        int sum = 0;
        for (int i = 1; i < body.length(); i++)
            sum ^= body.charAt(i);
        return String.format("%s*%02X\r\n", body, sum);
    }

    /**
     * The whole text arrives as a single read of bytes.length bytes, encoded with the platform's
     * default charset.
     */
    private static void feed(RawDataCallback raw, String text) {
        byte[] bytes = text.getBytes();
        raw.onData(bytes.length, bytes);
    }

    @Test
    public void ggaGsvAndRepliesAreParsedAndBadChecksumsDropped() {
        org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        // The parser is initialized before any bytes reach it.
        DeviceDataManager.getInstance().parser.Initialize();
        RawDataCallback raw = new RawDataCallback(DeviceDataManager.getInstance());
        LocationManager2 location = LocationManager2.getInstance();

        // GGA: ddmm.mmmm to degrees, S/W negative, quality 4 = RTK fixed, age and station id
        feed(raw, withChecksum("$GPGGA,101010.00,4530.000000,S,00915.000000,W,4,12,0.8,120.5,M,47.1,M,3,0021"));
        assertEquals(-45.5, location.getLatitude(), 1e-9);
        assertEquals(-9.25, location.getLongitude(), 1e-9);
        assertEquals(120.5, location.getAltitude(), 1e-9);
        assertEquals(GnssSolutionStatus.ST_RTK_FIX, location.getSolutionType());
        assertEquals(3, location.getAgeOfDiff());
        assertEquals(21, location.getNBaseId());

        // a sentence with a wrong checksum is dropped; one split over two reads still counts
        feed(raw, "$GPGGA,101011.00,4600.000000,N,01000.000000,E,5,12,0.8,1.0,M,0.0,M,1,0001*00\r\n");
        assertEquals(-45.5, location.getLatitude(), 1e-9);
        // GSA marks the satellites used and gives the DOPs of the next position
        feed(raw, withChecksum("$GNGSA,M,3,10,12,,,,,,,,,,,1.2,0.8,0.9,1"));
        String gga = withChecksum("$GPGGA,101012.00,4600.000000,N,01000.000000,E,5,12,0.8,1.0,M,0.0,M,1,0001");
        // The first 20 characters end mid-sentence. The callback has to keep them until the rest
        // arrives, or the position would not change to 46.0.
        feed(raw, gga.substring(0, 20));
        feed(raw, gga.substring(20));
        assertEquals(46.0, location.getLatitude(), 1e-9);
        assertEquals(GnssSolutionStatus.ST_FRTK_FIX, location.getSolutionType());
        // The PDOP comes from the earlier GSA (1.2, then HDOP 0.8 and VDOP 0.9), not from the
        // GGA's own 0.8.
        assertEquals(1.2f, location.getPdop(), 1e-6);

        // GSV lists the satellites in view of each system
        feed(raw, withChecksum("$GPGSV,1,1,03,10,33,326,47,12,26,117,45,14,09,267,,1"));
        feed(raw, withChecksum("$GLGSV,1,1,01,66,42,014,50,1"));
        VectorGnssSateInfo sats = location.getSatInfoList().getSateInfoList();
        // GPS lists satellites 10, 12 and 14 and GLONASS lists 66, so 3 + 1 = 4, with the GLONASS
        // one last.
        assertEquals(4, sats.size());
        GnssSateInfo first = sats.get(0);
        assertEquals(10, first.getPrn());
        assertEquals(33, first.getElevation());
        assertEquals(326, first.getAzimuth());
        assertEquals(47, first.getSnr1());
        assertEquals(GnssSateSysType.SATSYS_GLONASS, sats.get(3).getType());
        // Only 10 and 12 were marked used by the GSA, so 2 are in lock even though 3 GPS
        // satellites are in view.
        assertEquals(2, location.getSatInfoList().getGpsInLock());

        // receiver replies go to the receiver state
        feed(raw, withChecksum("@GNSS,GET,DEVICE.SYS_MODE,OK,BASE"));
        assertEquals(ReceiverMode.Base, ReceiverState.getInstance().gpsInfo.mode);
        feed(raw, withChecksum("@GNSS,SET,DEVICE.RECORD.POINTNAME,P7,OK"));
        // The point name set by the reply is stored in receiverConfig.radioId.
        assertEquals("P7", ReceiverState.getInstance().gpsInfo.receiverConfig.radioId);
        assertTrue(ReceiverState.getInstance().isDirty());
    }

    @Test
    public void replyBytesCompleteTheFirstQueuedCommand() {
        // An entry whose expected reply is extraData. When bytes equal to it arrive through
        // onReceivedBytes, that entry is complete and leaves the queue.
        CommandEntry entry = new CommandEntry();
        entry.command = "X";
        entry.extraData = new byte[] {0x24, 0x06, 0x01};
        entry.extraLength = entry.extraData.length;
        java.util.ArrayList queue = new java.util.ArrayList();
        queue.add(entry);
        CommandManager.getInstance().setCommandQueue(queue);
        CommandManager.getInstance().startSending();
        // The length argument tells how many bytes of the array are valid; here all 3.
        CommandManager.getInstance().onReceivedBytes(new byte[] {0x24, 0x06, 0x01}, 3);
        assertEquals(0, CommandManager.getInstance().getQueueSize());
    }
}
