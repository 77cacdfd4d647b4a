/*
 * Walks an unregistered app from the splash screen to the licence server's refusal. Each step
 * opens the next screen the way the framework would: next takes the intent the parent last started
 * for a result, builds that activity from it and stores the intent in the one-element request
 * array. reply then hands the child's result back to the parent under that same intent. Because of
 * this, every next call must follow the parent's start-for-result, and its reply must come before
 * the parent's following next. The licence server URL is pointed at a local server so the
 * registration request can be counted.
 */
package com.bratania.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratania.base.AuthRegistrationState;
import com.bratania.base.LicenseManager;
import com.bratania.software.LicenseConstants;
import com.bratania.software.PermissionsQueryActivity;
import com.bratania.software.register.StxSoftDeployAuthRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.LicenseServerStandIn;

/** Launcher path of an unregistered app: splash, permissions, EULA, registration refused. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** Starts the activity that from asked for, and hands its result back to from. */
    static <T extends Activity> T next(Activity from, Class<T> cls, Intent[] request) {
        // Pops the most recent start-for-result from the parent. If the parent started nothing,
        // this returns null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        // The array works as an out parameter, so the caller can pass the same intent to reply and
        // match the pending request code.
        request[0] = started.intent;
        // The child is built from the exact intent the parent sent, so its extras reach the child.
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    static void reply(Activity from, Intent request, Activity child) {
        // receiveResult matches the intent to the parent's pending request and calls its
        // onActivityResult with the child's result code and data.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Running the looper lets the parent act on the result, for example by starting the next
        // screen, before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unregisteredAppShowsTheLicenceServersRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LicenseManager is initialised before the splash reads the registration state.
        LicenseManager.initialize(app);
        // The permissions are granted in advance, so the permissions screen ends with RESULT_OK
        // without prompting, as the check after it asserts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LicenseServerStandIn server = new LicenseServerStandIn(0);
        // The license server URL is a static field, so the registration request goes to this local
        // server's /register path.
        LicenseConstants.licenseServerUrl = server.url("/register");
        Intent[] request = new Intent[1];

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        VideoView video = (VideoView) splash.findViewById(R.id.videoView);
        // Ending the video makes the splash show the user's state and start the permissions
        // screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(app.getString(R.string.auth_unregistered),
                ((TextView) splash.findViewById(R.id.textViewUserInfo)).getText().toString());

        PermissionsQueryActivity permissions = next(splash, PermissionsQueryActivity.class, request);
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        reply(splash, request[0], permissions);

        EULAActivity eula = next(splash, EULAActivity.class, request);
        eula.findViewById(R.id.btnAcceptEula).performClick();
        reply(splash, request[0], eula);

        Bratania_CubeA_v3_AuthActivity auth = next(splash, Bratania_CubeA_v3_AuthActivity.class, request);
        ((EditText) auth.findViewById(R.id.editTextName)).setText("Ada");
        auth.findViewById(R.id.btnRegister).performClick();
        StxSoftDeployAuthRequest ask = next(auth, StxSoftDeployAuthRequest.class, request);
        // The request activity finishes after work done off the main thread. The loop polls up to
        // 250 times at 20 ms, about five seconds, and runs the main looper each time so posted
        // callbacks can reach finish().
        for (int i = 0; i < 250 && !ask.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request must reach the server.
        assertEquals(1, server.requests);
        reply(auth, request[0], ask);
        server.close();

        assertEquals(app.getString(R.string.auth_refused),
                ((TextView) auth.findViewById(R.id.textViewAuthStatus)).getText().toString());
        // A refusal keeps the auth screen open with no OK result. No seed is stored in the
        // preferences file, and the stored state stays not registered.
        assertFalse(auth.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertFalse(app.getSharedPreferences("scubesp3.dat", Context.MODE_PRIVATE).contains("cubea_auth_v3_seed"));
        assertEquals(AuthRegistrationState.acrNotRegistered, LicenseManager.getAuthState(auth, null));
    }
}
