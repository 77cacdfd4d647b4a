package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.location.LocationManager2;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Survey-screen jobs: the demo receiver connected, point survey opened as the main menu opens it. */
public abstract class SurveyJobBase extends DeviceJobBase {

    protected MainSurveyActivity survey;

    protected void openSurvey() throws Exception {
        openSurvey(true);
    }

    protected void openSurvey(boolean withReceiver) throws Exception {
        if (withReceiver)
            connectDemo();
        Intent intent = new Intent(main, MainSurveyActivity.class);   // MainMenuController, point survey
        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getValue());
        survey = Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
        shadowOf(survey).clearNextStartedActivities();
    }

    /**
     * The program's events reach the screens through the main looper. Tests of this class share the
     * event bus, so the next test must not find one of this test's deliveries still pending.
     */
    @After
    @Override
    public void disconnect() {
        super.disconnect();
        try {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The demo receiver's epoch number in its minute: its altitude climbs 0.201 m an epoch from 30 m. */
    protected static int epoch() {
        return (int) Math.round((LocationManager2.getInstance().getAltitude() - 30) / 0.201);
    }

    /** Picks a record mode from the title popup (its settings screen, if any, is started next). */
    protected void chooseMode(int id) {
        survey.findViewById(R.id.title_btn).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.title_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((PointEntry) list.getAdapter().getItem(i)).id == id) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("record mode " + id + " not offered");
    }

    /** A record mode the title popup offers only behind an edition gate, chosen as its item would choose it. */
    protected void chooseGatedMode(int id) {
        new ItemSelectListener(survey).onItemSelected(new PointEntry(survey, "", 0, id), 0);
    }

    /**
     * The next screen the activity started (waited for), checked by class and built with its intent.
     * On the first fix the program may ask for the central meridian: that screen is not the job's.
     */
    protected <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && !intent.getComponent().getClassName().endsWith("ProjectParameterActivity"))
                started[0] = intent;
            return started[0] != null;
        });
        Intent intent = started[0];
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen laid out and drawn: the text a user sees there in a text view (a list row's column, a label). */
    public static TextView seenText(Activity screen, String text) {
        show(screen);
        TextView found = find(screen.getWindow().getDecorView(), text);
        assertTrue(text + " not on the screen", found != null);
        return seen(found);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
