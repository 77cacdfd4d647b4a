/*
 * Checks how SpeechAnnouncer uses a TextToSpeech engine that the test registers as a system
 * service. Nothing is spoken before init, and two messages that differ only in letter case are
 * spoken once, in lower case. The fix code "RTK" is spoken letter by letter.
 */
package com.bratania.speech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.tts.TextToSpeech;
import com.bratania.survey.ScFeature;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechAnnouncerTest {
    @Test
    public void speaksAfterInitWithoutRepeatsAndSpellsFixCodesForPico() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a resolve info with FLAG_SYSTEM for the TTS service intent, so the package
        // manager reports this engine as installed.
        ResolveInfo pico = new ResolveInfo();
        pico.serviceInfo = new ServiceInfo();
        pico.serviceInfo.packageName = "com.svox.pico";
        pico.serviceInfo.name = "com.svox.pico.PicoService";
        pico.serviceInfo.applicationInfo = new ApplicationInfo();
        pico.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), pico);
        SpeechAnnouncer announcer = SpeechAnnouncer.getInstance(app);
        ShadowTextToSpeech tts = shadowOf(announcer.tts);
        // Spoken before init, this text never reaches the engine, even after init arrives.
        announcer.speak(ScFeature.scStakeout, "Too early");
        assertTrue(tts.getSpokenTextList().isEmpty());
        // Init success is fired by hand through the shadow's listener.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        announcer.speak(ScFeature.scStakeout, "Point REACHED");
        announcer.speak(ScFeature.scStakeout, "point reached");
        announcer.speak(ScFeature.scGNSSFix, "RTK");
        // "RTK" comes out as lower-case letters, each followed by a space.
        assertEquals(Arrays.asList("point reached", "r t k "), tts.getSpokenTextList());
    }
}
