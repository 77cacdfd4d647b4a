/*
 * Edits the conversion settings stored in the ConvertConfig singleton: transform mode,
 * seven-parameter mode, four-parameter mode, height-fitting mode and two limits. loadSettings
 * fills each GeoDropDownSpinner, selects the stored value and shows the limits in display units.
 * onClick writes everything back and calls saveConfig on btn_l; on btn_r it closes without
 * writing.
 */
package com.bratania.setting.correct;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.ConvertConfig;

/**
 * 转换模型设置对话框
 */
public class TransformParameterSettingActivity extends GeoBaseActivity
        implements View.OnClickListener
{
    private EditText limitHEdit;
    private EditText limitVEdit;

    /**
     * Created along with the activity and attached only to the transform-type spinner; the other
     * spinners have no listener.
     */
    DropDownSelectListener spinnerListener = new SpinnerModeChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transform_setting_new);
        loadSettings();
    }

    protected void loadSettings()
    {
        ConvertConfig config = ConvertConfig.getInstance();
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_transform_type);
        // The order of items defines their values. selectByValue takes the stored int and
        // getSelectedValue returns one on save, so reordering these addItem calls changes what
        // each stored value means.
        spinner.addItem(getString(R.string.string_transform_mode_1));
        spinner.addItem(getString(R.string.string_transform_mode_2));
        spinner.addItem(getString(R.string.string_transform_mode_3));
        spinner.setSelectListener(spinnerListener);
        spinner.selectByValue(config.getNConvertMode());

        spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_seven_mode);
        // These three strings are in the same order as the result screen's seven-mode cases 0 to
        // 2, so the two screens stay consistent only while both orders match.
        spinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
        spinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
        spinner.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
        spinner.selectByValue(config.getNMode_SevenPar());

        spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_four_mode);
        spinner.addItem(getString(R.string.string_four_par_type_1));
        spinner.addItem(getString(R.string.string_four_par_type_2));
        spinner.selectByValue(config.getNMode_FourPar());

        spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_height_fitting_type);
        spinner.addItem(getString(R.string.string_nihe_mode_1));
        spinner.addItem(getString(R.string.string_nihe_mode_2));
        spinner.addItem(getString(R.string.string_nihe_mode_3));
        spinner.addItem(getString(R.string.string_nihe_mode_4));
        spinner.addItem(getString(R.string.string_nihe_mode_5));
        spinner.selectByValue(config.getNHeightFittingMode());

        limitHEdit = (EditText) findViewById(R.id.et1);
        limitVEdit = (EditText) findViewById(R.id.et2);

        findViewById(R.id.btn_l).setOnClickListener(this);
        findViewById(R.id.btn_r).setOnClickListener(this);
        // Limits are shown through toDisplayLength and read back through parseLength, so the field
        // holds a display-unit value and not the stored one.
        limitHEdit.setText("" + NumberParser.toDisplayLength(config.getDLimitH()));
        limitVEdit.setText("" + NumberParser.toDisplayLength(config.getDLimitV()));


    }

    @Override
    public void onClick(View v)
    {
        // All setters run before saveConfig, so the saved state includes every spinner and both
        // limits; then the toast is shown and the screen closes.
        if (R.id.btn_l == v.getId()) {
            ConvertConfig config = ConvertConfig.getInstance();
            GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_transform_type);
            config.setNConvertMode(spinner.getSelectedValue());

            spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_seven_mode);
            config.setNMode_SevenPar(spinner.getSelectedValue());

            spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_four_mode);
            config.setNMode_FourPar(spinner.getSelectedValue());

            spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_height_fitting_type);
            config.setNHeightFittingMode(spinner.getSelectedValue());

            // Text is trimmed before parsing, so leading or trailing spaces typed by the user do
            // not reach parseLength.
            config.setDLimitH(NumberParser.parseLength(limitHEdit.getText().toString().trim()));
            config.setDLimitV(NumberParser.parseLength(limitVEdit.getText().toString().trim()));
            config.saveConfig();
            Toast.makeText(this, R.string.toast_saved, Toast.LENGTH_SHORT).show();
            finish();
        } else if (R.id.btn_r == v.getId()) {
            // Discards any edits; ConvertConfig is left untouched because nothing is set or saved
            // on this path.
            finish();
        }
    }
}
