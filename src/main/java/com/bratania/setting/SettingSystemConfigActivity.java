/*
 * Settings screen that loads system options from the shared AppContext and the receiver state into
 * toggles, radios, check boxes and spinners, lets the user edit them, and on OK writes them back
 * and queues receiver commands. Eleven point-key fields each hold an int code: -1 for none, 24 or
 * 25 for the volume keys, 0 while waiting for a key press, or another Android key code. onClick
 * opens a picker, onResult records the choice, and onKeyDown fills a field left at 0 with the next
 * accepted key. pointLabel turns these codes into the labels that are shown in the fields and
 * compared across those methods. saveSettings checks the time zone, stores the settings through
 * AppContext, then hands SET and GET command entries to CommandManager before closing the screen.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.ItemCallback;
import com.bratania.base.LicenseManager;
import com.bratania.base.ItemSelectDialog;
import com.bratania.base.MileageType;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.config.LevelMode;
import com.bratania.device.data.CommandEntry;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements View.OnClickListener for the OK, Back and point-key fields, and ItemCallback so that
 * the key-picker dialog can report the chosen item through onResult.
 */
public class SettingSystemConfigActivity extends GeoBaseActivity implements View.OnClickListener, ItemCallback {

    /**
     * Backlight switch: checked when AppContext reports a non-zero backlight, and saved as 1 or 0.
     */
    private ToggleButton toggleMain;
    /**
     * Checked when the stored map mode is 1; saveSettings stores 1 for checked and 0 otherwise.
     */
    private ToggleButton toggleGoogleMaps;
    /**
     * Mirrors LicenseManager's mock-location flag and is written back to it on save.
     */
    private ToggleButton toggleMockLocations;
    /**
     * The three sensor radios are enabled from the receiver's level mode and checked from the
     * stored SensorMode. On save they also pick the value of the SENSOR.FREQUENCY command.
     */
    private RadioButton radioDisabled;
    private RadioButton radioEBubble;
    private RadioButton radioTiltCorrection;
    /**
     * The Wi-Fi and TTS boxes can be used only while the device is connected and the receiver
     * reports Wi-Fi/TTS support. saveSettings sends their commands under the same two conditions.
     */
    private CheckBox checkWifi;
    private CheckBox checkTts;
    /**
     * Item values are solution types 0 and 1, plus 2 only when the receiver reported an RTK
     * quality level. The selected value drives both AppContext and the RTK commands.
     */
    private GeoDropDownSpinner solutionTypeSpinner;
    /**
     * Item values 0 to 2 match the three zone names; onCreate shows any stored value outside that
     * range as 0.
     */
    private GeoDropDownSpinner atlasZoneSpinner;
    /**
     * Plain spinner whose selected position is the unit index itself, so the order of
     * R.array.UnitType must match the stored unit numbers.
     */
    private Spinner unitSpinner;
    /**
     * Null until the window first gains focus. loadZoneTimeSpinner assigns it, and saveSettings
     * reads its text.
     */
    private GeoEditDropdownSpinner zoneTimeSpinner = null;
    /**
     * Guards loadZoneTimeSpinner so its items are added once, even though focus can change many
     * times.
     */
    private boolean zoneTimeLoaded = false;
    /**
     * Offsets in hours as decimal strings, from +14 down to -12, with fractions for zones that are
     * not whole hours, e.g. +5.75. loadZoneTimeSpinner adds them in reverse order.
     */
    private String[] timezoneOffsets = new String[] {"+14", "+13", "+12.75", "+12", "+11", "+10.5", "+10", "+9.5", "+9", "+8.75", "+8.5", "+8", "+7", "+6.5", "+6", "+5.75", "+5.5", "+5", "+4.5", "+4", "+3.5", "+3", "+2", "+1", "0", "-1", "-2", "-2.5", "-3", "-4", "-4.5", "-5", "-6", "-7", "-8", "-9", "-9.5", "-10", "-11", "-12"};
    /**
     * Labels from R.array.keyset. Indices 0, 1 and 2 stand for codes -1, 24 and 25 in both
     * pointLabel and onResult, and any later index puts a field into key-capture mode.
     */
    private String[] keySetNames;
    /**
     * Each point field holds a code: -1 for none, 24 or 25 for the volume keys, 0 while waiting
     * for a key press, or an Android key code. onCreate replaces the initial -1 with the stored
     * key.
     */
    private int landformPoint = -1;
    private int controlPoint = -1;
    private int quickPoint = -1;
    private int continuumPoint = -1;
    private int houseCornerPoint = -1;
    private int tiltPoint = -1;
    private int farthestPoint = -1;
    private int latestPoint = -1;
    private int surveyPoint = -1;
    private int lastPoint = -1;
    private int nextPoint = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configure_systemset_new);

        AppContext appCtx = AppContext.getInstance();

        Button btn = (Button) findViewById(R.id.button_OK);
        Button btnBack = (Button) findViewById(R.id.button_Back);
        btn.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        toggleMain = (ToggleButton) findViewById(R.id.mTogBtn);
        toggleGoogleMaps = (ToggleButton) findViewById(R.id.mTogBtn_GoogleMaps);
        toggleMockLocations = (ToggleButton) findViewById(R.id.mTogBtn_mocklocations);
        // A backlight value of 0 means off; any other value checks the toggle.
        if(appCtx.getBackLight() == 0)
            toggleMain.setChecked(false);
        else
            toggleMain.setChecked(true);

        if(appCtx.getMapMode() == 1)
            toggleGoogleMaps.setChecked(true);
        else
            toggleGoogleMaps.setChecked(false);

        if (LicenseManager.isMockLocationsEnabled(this))
            toggleMockLocations.setChecked(true);
        else
            toggleMockLocations.setChecked(false);

        radioDisabled = (RadioButton) findViewById(R.id.radio0);
        radioEBubble = (RadioButton) findViewById(R.id.radio1);
        radioTiltCorrection = (RadioButton) findViewById(R.id.radio2);
        // Radios are enabled by level mode only while connected: Incline allows all three,
        // E_Bubble allows the first two, and None allows none. Any other level mode leaves their
        // enabled state as inflated from the layout.
        if(ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState()) {
            if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline) {
                radioDisabled.setEnabled(true);
                radioEBubble.setEnabled(true);
                radioTiltCorrection.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble) {
                radioDisabled.setEnabled(true);
                radioEBubble.setEnabled(true);
                radioTiltCorrection.setEnabled(false);
            } else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.None) {
                radioDisabled.setEnabled(false);
                radioEBubble.setEnabled(false);
                radioTiltCorrection.setEnabled(false);
            }
        } else {
            radioDisabled.setEnabled(false);
            radioEBubble.setEnabled(false);
            radioTiltCorrection.setEnabled(false);
        }

        checkWifi = (CheckBox) findViewById(R.id.checkBox_wifi);
        checkTts = (CheckBox) findViewById(R.id.checkBox_tts);
        // Both boxes start unchecked, so a disconnected or unsupported receiver shows no tick.
        // They reflect the receiver's Wi-Fi and TTS flags only when the device is connected and
        // the receiver supports them.
        checkWifi.setChecked(false);
        checkTts.setChecked(false);
        if(ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState()) {
            if(ReceiverState.getInstance().isWifiTtsSupported()) {
                checkWifi.setEnabled(true);
                checkTts.setEnabled(true);
                if(ReceiverState.getInstance().satelliteInfo.wifiEnabled) {
                    checkWifi.setChecked(true);
                } else {
                    checkWifi.setChecked(false);
                }
                if(ReceiverState.getInstance().satelliteInfo.ttsEnabled) {
                    checkTts.setChecked(true);
                } else {
                    checkTts.setChecked(false);
                }
            } else {
                checkWifi.setEnabled(false);
                checkTts.setEnabled(false);
            }
        } else {
            checkWifi.setEnabled(false);
            checkTts.setEnabled(false);
        }

        // A sensor mode other than these three leaves every radio unchecked, and saveSettings then
        // stores that as tilt correction.
        if(appCtx.getSensorMode() == SensorMode.smDisabled)
            radioDisabled.setChecked(true);
        else if (appCtx.getSensorMode() == SensorMode.smEBubble)
            radioEBubble.setChecked(true);
        else if (appCtx.getSensorMode() == SensorMode.smTiltCorrection)
            radioTiltCorrection.setChecked(true);

        solutionTypeSpinner = (GeoDropDownSpinner)this.findViewById(R.id.spinner_SoluType);
        solutionTypeSpinner.addItem(getString(R.string.string_solu_type_normal), 0);
        solutionTypeSpinner.addItem(getString(R.string.string_solu_type_strict), 1);
        // The stored type is the default, but a receiver that reports EXTRA_SAFE overrides it with
        // 2, so the spinner shows the mode the device reports.
        int solutionType = appCtx.getSolutionType();
        String rtkquality = ReceiverState.getInstance().gpsInfo.rtkConfig.qualityLevel;
        // An empty quality level means the receiver gave none, so the extra-safe option is not
        // offered at all.
        if(rtkquality.length() > 0) {
            solutionTypeSpinner.addItem(getString(R.string.string_solu_type_extra_safe), 2);
            if(rtkquality.equals("EXTRA_SAFE"))
                solutionType = 2;
        }
        solutionTypeSpinner.selectByValue(solutionType);

        atlasZoneSpinner = (GeoDropDownSpinner)this.findViewById(R.id.spinner_AtlasLbandZone);
        atlasZoneSpinner.addItem("EURO", 0);
        atlasZoneSpinner.addItem("APAC", 1);
        atlasZoneSpinner.addItem("AMERICAS", 2);
        int atlasZone = appCtx.getAtlasZone();
        // Values outside 0 to 2 fall back to 0 (EURO), so selectByValue is given a value whose
        // item exists.
        switch (atlasZone) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                atlasZone = 0;
                break;
        }
        atlasZoneSpinner.selectByValue(atlasZone);

        String[] unitNames = getResources().getStringArray(R.array.UnitType);
        unitSpinner = (Spinner)this.findViewById(R.id.spinner_Unit);
        SystemConfigAdapter unitAdapter = new SystemConfigAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, unitNames);
        unitSpinner.setAdapter(unitAdapter);
        // The stored unit number is used directly as the list position.
        unitSpinner.setSelection(appCtx.getUnit());

        // Each point field shows the label of its stored key code and opens the picker when
        // tapped. onClick maps each field to an action number.
        keySetNames = getResources().getStringArray(R.array.keyset);
        landformPoint = AppContext.getInstance().getLandformPointKey();
        setTextById(R.id.edittext_LandformPoint, pointLabel(landformPoint));
        findViewById(R.id.edittext_LandformPoint).setOnClickListener(this);

        controlPoint = AppContext.getInstance().getControlPointKey();
        setTextById(R.id.edittext_ControlPoint, pointLabel(controlPoint));
        findViewById(R.id.edittext_ControlPoint).setOnClickListener(this);

        quickPoint = AppContext.getInstance().getQuickPointKey();
        setTextById(R.id.edittext_QuickPoint, pointLabel(quickPoint));
        findViewById(R.id.edittext_QuickPoint).setOnClickListener(this);

        continuumPoint = AppContext.getInstance().getContinuumPointKey();
        setTextById(R.id.edittext_ContinuumPoint, pointLabel(continuumPoint));
        findViewById(R.id.edittext_ContinuumPoint).setOnClickListener(this);

        houseCornerPoint = AppContext.getInstance().getHouseCornerPointKey();
        setTextById(R.id.edittext_HouseCornerPoint, pointLabel(houseCornerPoint));
        findViewById(R.id.edittext_HouseCornerPoint).setOnClickListener(this);

        tiltPoint = AppContext.getInstance().getTiltPointKey();
        setTextById(R.id.edittext_TiltPoint, pointLabel(tiltPoint));
        findViewById(R.id.edittext_TiltPoint).setOnClickListener(this);

        farthestPoint = AppContext.getInstance().getFarthestPointKey();
        setTextById(R.id.edittext_farthest_point, pointLabel(farthestPoint));
        findViewById(R.id.edittext_farthest_point).setOnClickListener(this);

        latestPoint = AppContext.getInstance().getLatestPointKey();
        setTextById(R.id.edittext_latest_point, pointLabel(latestPoint));
        findViewById(R.id.edittext_latest_point).setOnClickListener(this);

        lastPoint = AppContext.getInstance().getLastPointKey();
        setTextById(R.id.edittext_last_point, pointLabel(lastPoint));
        findViewById(R.id.edittext_last_point).setOnClickListener(this);

        nextPoint = AppContext.getInstance().getNextPointKey();
        setTextById(R.id.edittext_next_point, pointLabel(nextPoint));
        findViewById(R.id.edittext_next_point).setOnClickListener(this);

        surveyPoint = AppContext.getInstance().getSurveyPointKey();
        setTextById(R.id.edittext_survey_point, pointLabel(surveyPoint));
        findViewById(R.id.edittext_survey_point).setOnClickListener(this);

        // The tilt point rows are hidden whenever the receiver's level mode is None; unlike the
        // radios, this check does not look at the connection state.
        if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.None) {
            setVisibilityById(R.id.TextView_TiltPoint, View.GONE);
            setVisibilityById(R.id.LinearLayout_TiltPoint, View.GONE);
        } else {
            setVisibilityById(R.id.TextView_TiltPoint, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_TiltPoint, View.VISIBLE);
        }

        // Each item's value is a MileageType code, so saveSettings can rebuild the type with
        // MileageType.fromCode.
        GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)this.findViewById(R.id.spinner_mileage_format);
        formatSpinner.addItem("K0+000.000", MileageType.Mileage_TYPE_K.getCode());
        formatSpinner.addItem("DK0+000.000", MileageType.Mileage_TYPE_KD.getCode());
        formatSpinner.addItem("0.000", MileageType.Mileage_TYPE_0.getCode());
        formatSpinner.addItem("0+00.000", MileageType.Mileage_TYPE_00.getCode());
        formatSpinner.addItem("0+000.000", MileageType.Mileage_TYPE_000.getCode());
        formatSpinner.selectByValue(appCtx.getMileageType().getCode());
    }

    // Display text for a key code assigned to a point type
    private String pointLabel(int point) {
        // Codes follow Android KeyEvent values: 7 to 16 are KEYCODE_0 to 9, shown as digits; 29 to
        // 54 are KEYCODE_A to Z, shown as letters; 131 to 136 are F1 to F6; and 24/25 are the
        // volume keys, which take the second and third keyset labels while -1 takes the first. For
        // example, 31 gives 'A'+2 = "C" and 133 gives "F3", while 141 (F11) or 0 fall through to
        // "(141)" or "(0)".
        String label;
        if (point == -1) {
            label = keySetNames[0];
        } else if (point == 24) {
            label = keySetNames[1];
        } else if (point == 25) {
            label = keySetNames[2];
        } else if (point >= 7 && point <= 16) {
            label = String.valueOf(point - 7);
        } else if (point >= 29 && point <= 54) {
            // The int sum is formatted with %c, which accepts a code point, so 'A' + point - 29
            // prints as a letter.
            label = StringFormatter.formatLocale(Locale.CHINESE, "%c", 'A' + point - 29);
        } else if (point >= 131 && point <= 136) {
            label = StringFormatter.formatLocale(Locale.CHINESE, "F%d", point -131+1);
        } else {
            label = StringFormatter.formatLocale(Locale.CHINESE, "(%d)", point);
        }

        return label;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The zone-time spinner is filled on the first focus gain rather than in onCreate. The
        // flag stops later focus changes from adding the offsets again.
        if(zoneTimeLoaded == false)
        {
            loadZoneTimeSpinner();
            zoneTimeLoaded = true;
        }
    }

    private void loadZoneTimeSpinner()
    {
        zoneTimeSpinner = (GeoEditDropdownSpinner)findViewById(R.id.spinner_ZoneTime);
        // Iterating backwards lists the offsets from -12 up to +14.
        for (int i = timezoneOffsets.length - 1; i >= 0 ; i--) {
            zoneTimeSpinner.addItem(timezoneOffsets[i]);
        }

        String zoneTime = AppContext.getInstance().getTimeZone();
        // Stored values carry no plus sign, so one is added unless the value is negative: "8"
        // shows as "+8" and "0" as "+0". A null or empty value shows as "0".
        if(zoneTime != null && zoneTime.isEmpty() == false)
        {
            if(zoneTime.indexOf("-") == -1)
                zoneTime = "+" + zoneTime;
        }
        else {
            zoneTime = "0";
        }
        // The text is set rather than an item selected because the spinner is editable and the
        // value may not be in the list; "+0", for example, is not one of the offsets.
        zoneTimeSpinner.setText(zoneTime);
    }

    @Override
    public void onResult(int action, int which, ArrayList strs) {
        // The picker index becomes a code: index 0 gives -1 (none), 1 gives 24 and 2 gives 25. Any
        // other index leaves the code at 0, so the field waits for onKeyDown to supply a key.
        int id = 0;

        if (which == 0) {
            id = -1;
        } else if (which == 1) {
            id = 24;
        } else if (which == 2) {
            id = 25;
        }

        // Action numbers match those passed by onClick. When id is 0, the field shows the
        // input-keycode prompt instead of the picked label. An action outside 1 to 11 changes
        // nothing.
        if (action == 1) {
            if (id == 0)  setTextById(R.id.edittext_LandformPoint, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_LandformPoint, (String)strs.get(which));

            landformPoint = id;
        } else if (action == 2) {
            if (id == 0)  setTextById(R.id.edittext_ControlPoint, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_ControlPoint, (String)strs.get(which));

            controlPoint = id;
        } else if (action == 3) {
            if (id == 0)  setTextById(R.id.edittext_QuickPoint, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_QuickPoint, (String)strs.get(which));

            quickPoint = id;
        } else if (action == 4) {
            if (id == 0)  setTextById(R.id.edittext_ContinuumPoint, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_ContinuumPoint, (String)strs.get(which));

            continuumPoint = id;
        } else if (action == 5) {
            if (id == 0)  setTextById(R.id.edittext_HouseCornerPoint, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_HouseCornerPoint, (String)strs.get(which));

            houseCornerPoint = id;
        } else if (action == 6) {
            if (id == 0)  setTextById(R.id.edittext_farthest_point, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_farthest_point, (String)strs.get(which));

            farthestPoint = id;
        } else if (action == 7) {
            if (id == 0)  setTextById(R.id.edittext_latest_point, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_latest_point, (String)strs.get(which));

            latestPoint = id;
        } else if (action == 8) {
            if (id == 0)  setTextById(R.id.edittext_survey_point, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_survey_point, (String)strs.get(which));

            surveyPoint = id;
        } else if (action == 9) {
            if (id == 0)  setTextById(R.id.edittext_last_point, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_last_point, (String)strs.get(which));

            lastPoint = id;
        } else if (action == 10) {
            if (id == 0)  setTextById(R.id.edittext_next_point, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_next_point, (String)strs.get(which));

            nextPoint = id;
        } else if (action == 11) {
            if (id == 0)  setTextById(R.id.edittext_TiltPoint, getString(R.string.string_input_keycode));
            else setTextById(R.id.edittext_TiltPoint, (String)strs.get(which));

            tiltPoint = id;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only volume up/down, F11, digits, letters and F1 to F6 are accepted. Any other key
        // leaves the code at 0, and a code of 0 assigns nothing.
        int keyPointCode = 0;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_F11 ||
                (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) ||
                (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) ||
                (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F6))
            keyPointCode = keyCode;

        // The label of the pressed key is compared case-insensitively with every field's text, and
        // a match clears the code, so a key press cannot bind a key that another field already
        // shows. For example, pressing A while the control field already shows "A" leaves the
        // waiting field untouched.
        String strKey = pointLabel(keyPointCode);
        if ((getTextById(R.id.edittext_LandformPoint).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_ControlPoint).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_QuickPoint).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_ContinuumPoint).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_HouseCornerPoint).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_farthest_point).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_latest_point).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_survey_point).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_last_point).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_next_point).equalsIgnoreCase(strKey)) ||
                (getTextById(R.id.edittext_TiltPoint).equalsIgnoreCase(strKey))) {
            keyPointCode = 0;
        }

        // Fields at 0 are waiting for a key. They are checked in this fixed order, only the first
        // one takes the key, and the event is then consumed by returning true.
        if (landformPoint == 0 && keyPointCode != 0) {
            landformPoint = keyPointCode;
            setTextById(R.id.edittext_LandformPoint, pointLabel(keyPointCode));
            return true;
        }

        if (controlPoint == 0 && keyPointCode != 0) {
            controlPoint = keyPointCode;
            setTextById(R.id.edittext_ControlPoint, pointLabel(keyPointCode));
            return true;
        }

        if (quickPoint == 0 && keyPointCode != 0) {
            quickPoint = keyPointCode;
            setTextById(R.id.edittext_QuickPoint, pointLabel(keyPointCode));
            return true;
        }

        if (continuumPoint == 0 && keyPointCode != 0) {
            continuumPoint = keyPointCode;
            setTextById(R.id.edittext_ContinuumPoint, pointLabel(keyPointCode));
            return true;
        }

        if (houseCornerPoint == 0 && keyPointCode != 0) {
            houseCornerPoint = keyPointCode;
            setTextById(R.id.edittext_HouseCornerPoint, pointLabel(keyPointCode));
            return true;
        }

        if (farthestPoint == 0 && keyPointCode != 0) {
            farthestPoint = keyPointCode;
            setTextById(R.id.edittext_farthest_point, pointLabel(keyPointCode));
            return true;
        }

        if (latestPoint == 0 && keyPointCode != 0) {
            latestPoint = keyPointCode;
            setTextById(R.id.edittext_latest_point, pointLabel(keyPointCode));
            return true;
        }

        if (surveyPoint == 0 && keyPointCode != 0) {
            surveyPoint = keyPointCode;
            setTextById(R.id.edittext_survey_point, pointLabel(keyPointCode));
            return true;
        }

        if (lastPoint == 0 && keyPointCode != 0) {
            lastPoint = keyPointCode;
            setTextById(R.id.edittext_last_point, pointLabel(keyPointCode));
            return true;
        }

        if (nextPoint == 0 && keyPointCode != 0) {
            nextPoint = keyPointCode;
            setTextById(R.id.edittext_next_point, pointLabel(keyPointCode));
            return true;
        }

        // The tilt field is checked last. A rejected 1, 2 or 3 is still consumed, so it neither
        // fills the field nor reaches the default key handling.
        if (tiltPoint == 0 && keyPointCode != 0) {
            // Keys 1, 2 and 3 are not accepted for the tilt point
            if(keyPointCode == KeyEvent.KEYCODE_1 || keyPointCode == KeyEvent.KEYCODE_2 || keyPointCode == KeyEvent.KEYCODE_3)
                return true;
            tiltPoint = keyPointCode;
            setTextById(R.id.edittext_TiltPoint, pointLabel(keyPointCode));
            return true;
        }

        // Reached when no field is waiting, or the key was not accepted or is already in use, so
        // volume and other keys keep their normal behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        // The numbers passed to showPointDialog must stay in step with the action branches in
        // onResult, which write the matching field and its code.
        switch (v.getId()) {
            case R.id.button_OK:
                saveSettings();
                break;
            case R.id.button_Back:
                finish();
                break;
            case R.id.edittext_LandformPoint:
                showPointDialog(1);
                break;
            case R.id.edittext_ControlPoint:
                showPointDialog(2);
                break;
            case R.id.edittext_QuickPoint:
                showPointDialog(3);
                break;
            case R.id.edittext_ContinuumPoint:
                showPointDialog(4);
                break;
            case R.id.edittext_HouseCornerPoint:
                showPointDialog(5);
                break;
            case R.id.edittext_farthest_point:
                showPointDialog(6);
                break;
            case R.id.edittext_latest_point:
                showPointDialog(7);
                break;
            case R.id.edittext_survey_point:
                showPointDialog(8);
                break;
            case R.id.edittext_last_point:
                showPointDialog(9);
                break;
            case R.id.edittext_next_point:
                showPointDialog(10);
                break;
            case R.id.edittext_TiltPoint:
                showPointDialog(11);
                break;
        }
    }

    private void showPointDialog(int action) {
        // The whole keyset list is offered, so indices 0 to 2 select fixed codes and later indices
        // start key capture in onResult.
        ArrayList<String> strs = new ArrayList<String>();

        String[] strAry = keySetNames;
        for (int i = 0; i < strAry.length; i ++) {
            strs.add(strAry[i]);
        }

        // The action number goes to the dialog with the list, and onResult's branches expect the
        // same numbers to tell which field the chosen index belongs to.
        ItemSelectDialog.newInstance(strs, action).show(getFragmentManager(), "Dialog");
    }

    private void saveSettings() {

        // Toggle states become 1 for checked and 0 for unchecked.
        int backLight = 0;
        if (toggleMain.isChecked() == true)
            backLight = 1;

        int googleMaps = 0;
        int _googleMaps = toggleGoogleMaps.isChecked()? 1 : 0;
        if (_googleMaps != googleMaps) {
            googleMaps = _googleMaps;
        }

        boolean mocked = toggleMockLocations.isChecked();
        // The mock-location flag is written before the time-zone check, so it is kept even when an
        // empty time zone stops the save.
        LicenseManager.setMockLocationsEnabled(this, mocked);
        String sztime = zoneTimeSpinner.getText();
        // An empty time zone shows a toast and returns without saving the other settings or
        // closing the screen.
        if(sztime == null || sztime.isEmpty())
        {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_timezone_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // The plus sign is dropped before storing, e.g. "+5.75" becomes "5.75";
        // loadZoneTimeSpinner adds it back for display.
        if(sztime.indexOf("+") != -1)
            sztime = sztime.replace("+", "");

        AppContext.getInstance().setTimeZone(sztime);
        // The same selected value goes both to AppContext and to DeviceDataManager's arithmetic
        // type.
        AppContext.getInstance().setSolutionType(solutionTypeSpinner.getSelectedValue());
        DeviceDataManager.getInstance().setArithmeticType(solutionTypeSpinner.getSelectedValue());
        AppContext.getInstance().setAtlasZone(atlasZoneSpinner.getSelectedValue());
        AppContext.getInstance().setBackLight(backLight);
        AppContext.getInstance().setUnit(unitSpinner.getSelectedItemPosition());

        // A field still at 0 never received a key, so the stored key for that point is left
        // unchanged.
        if(landformPoint != 0) {
            AppContext.getInstance().setLandformPointKey(landformPoint);
        }

        if(controlPoint != 0) {
            AppContext.getInstance().setControlPointKey(controlPoint);
        }

        if(quickPoint != 0) {
            AppContext.getInstance().setQuickPointKey(quickPoint);
        }

        if(continuumPoint != 0) {
            AppContext.getInstance().setContinuumPointKey(continuumPoint);
        }

        if(houseCornerPoint != 0) {
            AppContext.getInstance().setHouseCornerPointKey(houseCornerPoint);
        }

        if(farthestPoint != 0) {
            AppContext.getInstance().setFarthestPointKey(farthestPoint);
        }

        if(latestPoint != 0) {
            AppContext.getInstance().setLatestPointKey(latestPoint);
        }

        if(surveyPoint != 0) {
            AppContext.getInstance().setSurveyPointKey(surveyPoint);
        }

        if(lastPoint != 0) {
            AppContext.getInstance().setLastPointKey(lastPoint);
        }

        if(nextPoint != 0) {
            AppContext.getInstance().setNextPointKey(nextPoint);
        }

        if(tiltPoint != 0) {
            AppContext.getInstance().setTiltPointKey(tiltPoint);
        }

        // If neither of the first two radios is checked, tilt correction is stored, including the
        // case where no radio is checked at all.
        if (radioDisabled.isChecked())
            AppContext.getInstance().setSensorMode(SensorMode.smDisabled);
        else if (radioEBubble.isChecked())
            AppContext.getInstance().setSensorMode(SensorMode.smEBubble);
        else
            AppContext.getInstance().setSensorMode(SensorMode.smTiltCorrection);

        // The spinner is looked up again because onCreate kept it only in a local variable.
        GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)this.findViewById(R.id.spinner_mileage_format);
        AppContext.getInstance().setMileageType(MileageType.fromCode(formatSpinner.getSelectedValue()));
        AppContext.getInstance().setMapMode(googleMaps);

        // AppContext is saved before any command is built or queued.
        AppContext.getInstance().save();

        // Each CommandEntry pairs a command with the reply expected for it, built as
        // "@GNSS,<command>,OK". For example, "SET,SENSOR.FREQUENCY,1" expects
        // "@GNSS,SET,SENSOR.FREQUENCY,1,OK".
        ArrayList<CommandEntry> commandSet = new ArrayList<>();
        // The sensor command is added only when the receiver's level mode is not None, without a
        // connection check. Disabled sends 0, and either other radio sends 1.
        if (ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {
            CommandEntry senseCommand = new CommandEntry();
            if (radioDisabled.isChecked())
                senseCommand.command = "SET,SENSOR.FREQUENCY,0";
            else
                senseCommand.command = "SET,SENSOR.FREQUENCY,1";

            senseCommand.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", senseCommand.command);
            commandSet.add(senseCommand);
        }
        // Each solution type maps to one RTKQUALITYLEVEL and one RTKFIXMODE setting. Type 1 gives
        // SUREFIX with NORMAL quality, type 2 gives EXTRA_SAFE quality with NORMAL fix mode, and 0
        // or any other value sets both to NORMAL.
        if(solutionTypeSpinner.getItemCount() > 0) {

            CommandEntry commandFix = new CommandEntry();
            CommandEntry commandQua = new CommandEntry();
            // The default label comes first, but Java still matches 1 and 2 to their own cases,
            // and only other values take the default branch.
            switch (solutionTypeSpinner.getSelectedValue()) {
                default:
                    commandFix.command = "SET,GPS.RTKQUALITYLEVEL,NORMAL";
                    commandQua.command = "SET,GPS.RTKFIXMODE,NORMAL";
                    break;
                case 1:
                    commandFix.command = "SET,GPS.RTKFIXMODE,SUREFIX";
                    commandQua.command = "SET,GPS.RTKQUALITYLEVEL,NORMAL";
                    break;
                case 2:
                    commandFix.command = "SET,GPS.RTKQUALITYLEVEL,EXTRA_SAFE";
                    commandQua.command = "SET,GPS.RTKFIXMODE,NORMAL";
                    break;
            }
            commandFix.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", commandFix.command);
            commandSet.add(commandFix);

            commandQua.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", commandQua.command);
            commandSet.add(commandQua);

            // The two GET commands are queued after the SETs and read back the RTK quality level
            // and fix mode.
            CommandEntry cmdGetRTKQUALITYLEVEL = new CommandEntry();
            cmdGetRTKQUALITYLEVEL.command = "GET,GPS.RTKQUALITYLEVEL";
            cmdGetRTKQUALITYLEVEL.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdGetRTKQUALITYLEVEL.command);
            commandSet.add(cmdGetRTKQUALITYLEVEL);

            CommandEntry cmdGetRTKFIXMODE = new CommandEntry();
            cmdGetRTKFIXMODE.command = "GET,GPS.RTKFIXMODE";
            cmdGetRTKFIXMODE.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", cmdGetRTKFIXMODE.command);
            commandSet.add(cmdGetRTKFIXMODE);
        }

        // The Wi-Fi and TTS commands use the same connection and support checks that enabled the
        // boxes in onCreate. Each SET is followed by a GET of the same setting.
        if(ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState()) {
            if((ReceiverState.getInstance().isWifiTtsSupported())) {
                CommandEntry commandWifi = new CommandEntry();
                if (checkWifi.isChecked())
                    commandWifi.command = "SET,DEVICE.ENABLE_WIFI,YES";
                else
                    commandWifi.command = "SET,DEVICE.ENABLE_WIFI,NO";
                commandWifi.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", commandWifi.command);
                commandSet.add(commandWifi);

                CommandEntry commandGetWifi = new CommandEntry();
                commandGetWifi.command = "GET,DEVICE.ENABLE_WIFI";
                commandGetWifi.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", commandGetWifi.command);
                commandSet.add(commandGetWifi);

                CommandEntry commandTts = new CommandEntry();
                if (checkTts.isChecked())
                    commandTts.command = "SET,DEVICE.ENABLE_TTS,YES";
                else
                    commandTts.command = "SET,DEVICE.ENABLE_TTS,NO";
                commandTts.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", commandTts.command);
                commandSet.add(commandTts);

                CommandEntry commandGetTts = new CommandEntry();
                commandGetTts.command = "GET,DEVICE.ENABLE_TTS";
                commandGetTts.response = StringFormatter.formatLocale(Locale.CHINESE, "@GNSS,%s,OK", commandGetTts.command);
                commandSet.add(commandGetTts);
            }
        }

        // The queue is handed to CommandManager only when it has entries, and sending starts
        // straight away.
        if(commandSet.size() > 0) {
            CommandManager.getInstance().setCommandQueue(commandSet);
            CommandManager.getInstance().startSending();
        }

        // The screen closes right after the commands are handed over, whether or not any were
        // queued.
        finish();
    }
}
