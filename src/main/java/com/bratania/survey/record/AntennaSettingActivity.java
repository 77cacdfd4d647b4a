/*
 * Lets the user view and change the antenna measurement type and height. Values are read from the
 * AntennaConfig singleton into the local MeasureHeightBase copy and edited there. Choosing a type
 * in the drop-down updates that copy and redisplays the corrected antenna height. Only the OK
 * button writes the type and height back to AntennaConfig and saves them; both cancel buttons
 * close the screen without writing.
 */
package com.bratania.survey.record;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;

import java.util.ArrayList;
import java.util.Locale;

public class AntennaSettingActivity extends GeoBaseActivity  implements View.OnClickListener, DropDownSelectListener
{
    EditText_new measuringHeightInput;
    EditText_new antennaHeightInput;
    private GeoDropDownSpinner typeSpinner;
    /**
     * Working copy of the settings; AntennaConfig does not change until OK is pressed.
     */
    MeasureHeightBase settings = new MeasureHeightBase();
    private ArrayList typeValues;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antenna_setting);

        findViewById(R.id.activity_antenna_setting_button_cancel).setOnClickListener(this);
        findViewById(R.id.activity_antenna_setting_button_ok).setOnClickListener(this);
        findViewById(R.id.button_Cannel).setOnClickListener(this);
        
        // Must run after setContentView, because loadSettings looks up its views with
        // findViewById.
        loadSettings();
    }

    /**
     * 读取天线配置信息
     */
    private void loadSettings()
    {
        settings.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        settings.setHeight(AntennaConfig.getInstance().getHeight());

        measuringHeightInput = (EditText_new)findViewById(R.id.editText_Measuringheight);
        antennaHeightInput = (EditText_new)findViewById(R.id.edittext7);

        //修改测量高度后更新天线高
        measuringHeightInput.addTextChangedListener(new HeightTextWatcher(this));

        double h = NumberParser.convert(settings.getHeight());
        measuringHeightInput.setText(String.valueOf(h));

        double fh = NumberParser.convert(settings.getCorrectedHeight());
        antennaHeightInput.setText(String.valueOf(fh));

        typeSpinner = (GeoDropDownSpinner)findViewById(R.id.activity_antenna_setting_spinner_type);
        typeSpinner.setSelectListener(this);

        typeValues = settings.loadMeasureTypes();
        String[] types = settings.getMeasureTypeLabels();
        // Item values are list positions 0..n-1. onDropDownSelected uses them as an index into
        // typeValues, so names and values must have the same length and order.
        int value = 0;
        for (String t : types) typeSpinner.addItem(t, value++);

        int type = settings.getSelectedIndex();
        // Works as a position lookup because each item's value is its index in the list.
        typeSpinner.selectByValue(type);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.activity_antenna_setting_button_cancel:
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.activity_antenna_setting_button_ok: {
                // Type and height are copied into the config before saveConfig, so the save
                // includes this screen's values.
                AntennaConfig.getInstance().setMeasureType(settings.getMeasureType());
                AntennaConfig.getInstance().setHeight(settings.getHeight());
                AntennaConfig.getInstance().saveConfig();
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDropDownSelected(View v, String mode, int state)
    {
        // state is the selected item's value, which is its position in typeValues; the raw list
        // element is unboxed through the Integer cast.
        int value = (Integer) typeValues.get(state);

        settings.setMeasureType(MeasureType.fromCode(value));

        double h = NumberParser.convert(settings.getCorrectedHeight());
        // After a type change the height is always shown with three decimals (1.8 becomes
        // "1.800"), whereas loadSettings used String.valueOf.
        antennaHeightInput.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", h));
    }
}
