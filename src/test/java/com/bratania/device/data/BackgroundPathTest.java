package com.bratania.device.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.bratania.device.DeviceJobBase;
import com.bratania.device.location.LocationManager2;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** In the background: the fix from the stream is announced, the receiver is polled. (Alone in its class: the app's
 * speech engine is made once per process.) */
public class BackgroundPathTest extends DeviceJobBase {

    @Test
    public void backgroundPathAnnouncesTheFixAndPollsTheReceiver() throws Exception {
        // the device's speech engine, ready
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.svox.pico";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        connectDemo();
        // the solution of the first fix is spoken (a change from no fix)
        String solution = LocationManager2.getInstance().getDisplaySolutionText();
        waitFor(() -> shadowOf(speech).getSpokenTextList().size() > 0);
        assertTrue(shadowOf(speech).getSpokenTextList().get(0)
                .replace(" ", "").equalsIgnoreCase(solution.replace(" ", "")));
        // about every 31 s the poll asks for the receiver's power level
        received.setLength(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        waitFor(() -> received.toString().contains("@GNSS,GET,DEVICE.POWER_LEVEL,OK,94"));
    }
}
