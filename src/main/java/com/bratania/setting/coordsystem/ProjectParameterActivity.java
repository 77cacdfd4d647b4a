/*
 * Edits map-projection parameters for either the current coordinate system or an RTCM converter,
 * chosen in onCreate from intent extras. onCreate picks the parameter object to show,
 * populateViews fills the projection-type spinner and formats every field, and onDropDownSelected
 * shows only the rows the selected projection uses. saveParameters parses all fields back into the
 * manager's project parameter and stores it with the manager or the converter, and in edit mode
 * also saves the coordinate system. In edit mode a local-check flag on DeviceDataManager is set in
 * onCreate and cleared in onDestroy, so both calls must stay paired.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectionNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectParameterActivity extends GeoBaseActivity implements View.OnClickListener, DropDownSelectListener {
    /**
     * Set from the "EditProjectParameter" extra; controls the ignore-local-check pairing and
     * whether saveParameters also calls saveCoordinateSystem.
     */
    boolean editMode = false;
    /**
     * Object whose values populateViews displays: the converter's projection parameter in RTCM
     * mode, otherwise the manager's project parameter.
     */
    private CoordinateSystem_ProjectParameter projectPar = null;
    /**
     * Non-null only in RTCM mode; saveParameters uses the null check to decide whether the result
     * goes to the manager or to the converter.
     */
    private CRtcm31Convert rtcmConvert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coor_sys_common_project);

        // The local-check flag is switched on only in edit mode and switched off in onDestroy
        // under the same condition.
        editMode = getIntent().getBooleanExtra("EditProjectParameter", false);
        if (editMode)
            DeviceDataManager.getInstance().setIgnoreLocalCheck(true);

        // The "UseRtem1021_1027" extra selects RTCM mode, which shows the use-input row and reads
        // its initial state from the converter.
        boolean bRtcmMessage = getIntent().getBooleanExtra("UseRtem1021_1027", false);
        if (bRtcmMessage) {
            setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
            ToggleButton toggleUseInput = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
            toggleUseInput.setOnCheckedChangeListener(new ProjectParameterCheckedListener(this));

            rtcmConvert = CoordinateSystemManager.getInstance().getRtcmConverter();
            boolean useInput = rtcmConvert.isUseInputProjectPar();
            // The listener is already attached, so setChecked may invoke it when the stored flag
            // differs from the toggle's state; setFieldsEnabled is still called directly because
            // no callback runs when the state is unchanged.
            toggleUseInput.setChecked(useInput);
            setFieldsEnabled(useInput);
            projectPar = rtcmConvert.getProjectionPar();
        } else {
            // Outside RTCM mode setFieldsEnabled is never called, so all fields keep their layout
            // enabled state and the use-input row its layout visibility.
            rtcmConvert = null;
            projectPar = CoordinateSystemManager.getInstance().getProjectPar();
        }

        populateViews();
    }

    /**
     * Enables or disables every parameter input together and hides the GPS button (the image view
     * with id CentralMeridian) when disabled, so the meridian cannot be filled from GPS while the
     * fields are locked.
     */
    void setFieldsEnabled(boolean enabled) {
        setEnabledById(R.id.geo_spinner_project_type, enabled);
        setEnabledById(R.id.et_ProjectParameter_CentralMeridian, enabled);
        setEnabledById(R.id.et_ProjectParameter_Tx, enabled);
        setEnabledById(R.id.et_ProjectParameter_Ty, enabled);
        setEnabledById(R.id.et_ProjectParameter_TK, enabled);
        setEnabledById(R.id.et_ProjectParameter_ProjectionHeight, enabled);
        setEnabledById(R.id.et_ProjectParameter_ReferenceLongitude, enabled);
        setEnabledById(R.id.et_ProjectParameter_ReferenceLatitude, enabled);
        setEnabledById(R.id.et_ProjectParameter_Parallel1, enabled);
        setEnabledById(R.id.et_ProjectParameter_Parallel2, enabled);
        setEnabledById(R.id.et_ProjectParameter_Azimuth, enabled);
        setEnabledById(R.id.et_ProjectParameter_GridAngle, enabled);
        setVisibilityById(R.id.CentralMeridian, enabled ? View.VISIBLE : View.GONE);
    }

    private void populateViews() {
        ImageView imgBtnGps = (ImageView) findViewById(R.id.CentralMeridian);
        imgBtnGps.setOnClickListener(this);
        Button btnConfirm = (Button) findViewById(R.id.btn_l);
        btnConfirm.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_r);
        btnCancel.setOnClickListener(this);

        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
        spinner.setSelectListener(this);

        // The list order is the spinner order; limited editions omit south transverse Mercator and
        // the five types in the second conditional block.
        List<Integer> projectionTypeValues = new ArrayList<Integer>();
        projectionTypeValues.add(CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue());
        projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
        projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
        if (!LicenseManager.isLimitedEdition()) {
            projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue());
        }
        projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue());

        projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue());

        if (!LicenseManager.isLimitedEdition()) {
            projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue());
            projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue());
            projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue());
            projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_OMERC.swigValue());
            projectionTypeValues.add(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
        }

        // Each type gets its label from ProjectionNames when that class supports it, and otherwise
        // from a string resource chosen in the switch below.
        for(int type : projectionTypeValues) {
            if (!ProjectionNames.isSupported(type)) {
                CoordinateSystem_ProjectType projectType = CoordinateSystem_ProjectType.swigToEnum(type);

                int strid;
                switch (projectType) {
                    case ProjectType_GAUSS:
                        strid = R.string.spinner_item_projection_type_gaussian;
                        break;
                    case PRJ_UTM:
                        strid = R.string.spinner_item_projection_type_utm;
                        break;
                    case PRJ_TRANSVERSE_MERCATOR:
                        strid = R.string.spinner_item_projection_type_tm;
                        break;
                    case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                        strid = R.string.spinner_item_projection_type_tm_south;
                        break;
                    case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                        strid = R.string.spinner_item_projection_type_Lambert_1;
                        break;
                    case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                        strid = R.string.spinner_item_projection_type_Lambert_2;
                        break;
                    case PRJ_STERE:
                        strid = R.string.spinner_item_projection_type_stereo;
                        break;
                    case PRJ_STEREA:
                        strid = R.string.spinner_item_projection_type_stereoa;
                        break;
                    case PRJ_CASSINI:
                        strid = R.string.spinner_item_projection_type_cassini_soldner;
                        break;
                    case PRJ_SOMERC:
                        strid = R.string.spinner_item_projection_type_oblique_mercator;
                        break;
                    case PRJ_OMERC:
                        strid = R.string.spinner_item_projection_type_hotine_oblique_mercator;
                        break;
                    case PRJ_KROVAK:
                        strid = R.string.spinner_item_projection_type_krovak_oblique_conic_conformal;
                        break;
                    // This continue applies to the enclosing for loop, so a type without a string
                    // resource is skipped and never added.
                    default:
                        continue;
                }

                spinner.addItem(getString(strid), projectType.swigValue());
            } else {
                String name = ProjectionNames.getFullName(type);
                // A supported type whose full name is empty is left out of the spinner.
                if (!name.isEmpty()) {
                    spinner.addItem(name, type);
                }
            }
        }

        // The stored type is selected by its value; a type left out by the edition check or by a
        // missing name has no item to match.
        spinner.selectByValue(projectPar.getNType());

        // The central meridian is written to both the central meridian and reference longitude
        // fields; saveParameters reads back whichever of the two the selected type uses.
        String centralMeridian = AngleConverter.formatAngle(projectPar.getDCentralMeridian(), 0, 6);
        setTextById(R.id.et_ProjectParameter_CentralMeridian, centralMeridian);
        setTextById(R.id.et_ProjectParameter_ReferenceLongitude, centralMeridian);
        // Tx, Ty and projection height go through toDisplayLength here and parseLength on save,
        // while the scale TK is shown with eight decimals and parsed with parseDouble. A fixed
        // locale keeps the decimal separator independent of the device locale.
        setTextById(R.id.et_ProjectParameter_Tx, StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(projectPar.getDTx())));
        setTextById(R.id.et_ProjectParameter_Ty, StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(projectPar.getDTy())));
        setTextById(R.id.et_ProjectParameter_TK, StringFormatter.formatLocale(Locale.CHINESE, "%.8f", projectPar.getDTK()));
        setTextById(R.id.et_ProjectParameter_ProjectionHeight, StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(projectPar.getDProjectionHeight())));
        // Angles are formatted with formatAngle(value, 0, 6) and parsed back with parseAngle(text,
        // 0) in saveParameters.
        setTextById(R.id.et_ProjectParameter_ReferenceLatitude, AngleConverter.formatAngle(projectPar.getDReferenceLatitude(), 0, 6));
        setTextById(R.id.et_ProjectParameter_Parallel1, AngleConverter.formatAngle(projectPar.getDParallel1(), 0, 6));
        setTextById(R.id.et_ProjectParameter_Parallel2, AngleConverter.formatAngle(projectPar.getDParallel2(), 0, 6));
        setTextById(R.id.et_ProjectParameter_Azimuth, AngleConverter.formatAngle(projectPar.getDAzimuth(), 0, 6));
        setTextById(R.id.et_ProjectParameter_GridAngle, AngleConverter.formatAngle(projectPar.getDGridAngle(), 0, 6));
    }

    /**
     * Dispatches the GPS button, confirm and cancel; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.CentralMeridian) {//自动计算中央经线
            fillCentralMeridianFromGps();
        } else if (id == R.id.btn_l) {//保存参数
            saveParameters();
        } else if (id == R.id.btn_r) {//放弃更改
            finish();
        }
    }

    /**
     * Clears the flag set in onCreate for edit mode before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (editMode)
            DeviceDataManager.getInstance().setIgnoreLocalCheck(false);
        super.onDestroy();
    }

    /**
     * Computes a zone central meridian from the current location for the projection type currently
     * selected in the spinner, not the saved one. An invalid location or a longitude within 1e-8
     * of zero shows an error toast and changes nothing.
     */
    private void fillCentralMeridianFromGps() {
        LocationManager2 lm = LocationManager2.getInstance();
        if (!lm.isValid() || Math.abs(lm.getLongitude()) <= 1e-08) {
            Toast.makeText(getApplicationContext(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
            return;
        }

        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
        double longitude = 0;
        int type = spinner.getSelectedValue();
        // UTM uses 6-degree zones centred on odd multiples of 3, and the int cast truncates toward
        // zero, so the half-zone offset is subtracted for west and added for east: 116.4 / 6 =
        // 19.4, cast 19, plus 0.5 is 19.5, times 6 is 117; -74 / 6 = -12.33, cast -12, minus 0.5
        // is -12.5, times 6 is -75.
        if (type == CoordinateSystem_ProjectType.PRJ_UTM.swigValue()) {
            if (lm.getLongitude() < 0) {
                longitude = (int) (lm.getLongitude() / 6.0) - 0.5;
                longitude *= 6.0;
            } else {
                longitude = (int) (lm.getLongitude() / 6.0) + 0.5;
                longitude *= 6.0;
            }
        } else {
            // Other types use 3-degree zones centred on multiples of 3, and shifting by 1.5 before
            // the truncating cast rounds to the nearest zone: 116.4 + 1.5 = 117.9, / 3 = 39.3,
            // cast 39, times 3 = 117; -74 - 1.5 = -75.5, / 3 = -25.17, cast -25, times 3 = -75.
            if (lm.getLongitude() < 0) {
                longitude = (int) ((lm.getLongitude() - 1.5) / 3.0);
                longitude *= 3;
            } else {
                longitude = (int) ((lm.getLongitude() + 1.5) / 3.0);
                longitude *= 3;
            }
        }

        // Only the central meridian field is written; the reference longitude field, which
        // saveParameters reads for some types, keeps its old text.
        setTextById(R.id.et_ProjectParameter_CentralMeridian, AngleConverter.formatAngle(longitude, 0, 6));
    }

    /**
     * Writes the parsed field values into the object returned by the manager's getProjectPar, in
     * both RTCM and normal mode, then stores it and closes the screen.
     */
    private void saveParameters() {
        CoordinateSystemManager cm = CoordinateSystemManager.getInstance();
        CoordinateSystem_ProjectParameter parameter = cm.getProjectPar();

        int nType = ((GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type)).getSelectedValue();
        parameter.setNType(nType);

        String centralMeridian = getTextById(R.id.et_ProjectParameter_CentralMeridian);
        // Lambert 2SP, OMERC, SOMERC and Krovak take their central meridian from the reference
        // longitude field; these are the types whose rows in onDropDownSelected hide Value1 and
        // show Value1_2.
        if (CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() == nType ||
        	CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() == nType ||
        	CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue() == nType ||
        	CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue() == nType)
            centralMeridian = getTextById(R.id.et_ProjectParameter_ReferenceLongitude);
        parameter.setDCentralMeridian(AngleConverter.parseAngle(centralMeridian, 0));

        // Every field is parsed and saved, including those hidden for the selected type, so hidden
        // fields resave whatever text they hold.
        parameter.setDTx(NumberParser.parseLength(getTextById(R.id.et_ProjectParameter_Tx)));
        parameter.setDTy(NumberParser.parseLength(getTextById(R.id.et_ProjectParameter_Ty)));
        parameter.setDTK(NumberParser.parseDouble(getTextById(R.id.et_ProjectParameter_TK)));
        parameter.setDProjectionHeight(NumberParser.parseLength(getTextById(R.id.et_ProjectParameter_ProjectionHeight)));
        parameter.setDReferenceLatitude(AngleConverter.parseAngle(getTextById(R.id.et_ProjectParameter_ReferenceLatitude), 0));
        parameter.setDParallel1(AngleConverter.parseAngle(getTextById(R.id.et_ProjectParameter_Parallel1), 0));
        parameter.setDParallel2(AngleConverter.parseAngle(getTextById(R.id.et_ProjectParameter_Parallel2), 0));
        parameter.setDAzimuth(AngleConverter.parseAngle(getTextById(R.id.et_ProjectParameter_Azimuth), 0));
        parameter.setDGridAngle(AngleConverter.parseAngle(getTextById(R.id.et_ProjectParameter_GridAngle), 0));
    	// The south flag is true only for south transverse Mercator and Krovak and is reset to
    	// false for every other type.
    	if (CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue() == parameter.getNType() ||
    		CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue() == parameter.getNType()) {
			parameter.setBSouth(true);
    	}else{
    		parameter.setBSouth(false);
    	}
        // The toggle is read in both modes but used only when a converter is present.
        boolean bUseInput = isToggleCheckedById(R.id.mTogUseInputBtn);
        if (rtcmConvert == null) {
            cm.setProjectPar(parameter);
        } else {
            // In RTCM mode the converter receives the parameter together with the use-input flag,
            // and the manager's saveParametersToSettings is called after it.
            rtcmConvert.setProjectPar(bUseInput, parameter);
            cm.saveParametersToSettings();
        }
        // Runs after either store path above, so the parameter has already been handed on when the
        // coordinate system is saved.
        if (editMode) {
            //保存已存在坐标系
        	cm.saveCoordinateSystem();
        }

        // Result code 10 reports a save to the caller; cancel finishes without setting a result.
        setResult(10, new Intent());

        finish();
    }

    /**
     * Shows only the input rows the chosen projection uses: UTM rows 1 to 3; transverse Mercator,
     * its south form, Lambert 1SP and both stereographic types add 4 and 6; Cassini 1 to 3 and 6;
     * Lambert 2SP 2, 3, 1_2, 6, 7 and 8; SOMERC 2 to 4, 1_2 and 6; OMERC adds 9 and 10 to that;
     * Krovak 2, 3, 1_2, 6 and 9; any other type rows 1 to 6.
     */
    @Override
    public void onDropDownSelected(View spinner, String item, int value) {
        CoordinateSystem_ProjectType type = CoordinateSystem_ProjectType.swigToEnum(value);
        switch (type) {
            case PRJ_UTM: {
                setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.GONE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
                setVisibilityById(R.id.linearLayout_Value6, View.GONE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.GONE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
            case PRJ_STERE:
            case PRJ_STEREA: {
                setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.GONE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP: {
                setVisibilityById(R.id.linearLayout_Value1, View.GONE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.GONE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value8, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value9, View.GONE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
            case PRJ_CASSINI: {
                setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.GONE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.GONE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
            case PRJ_SOMERC: {
                setVisibilityById(R.id.linearLayout_Value1, View.GONE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.GONE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
            case PRJ_OMERC: {
                setVisibilityById(R.id.linearLayout_Value1, View.GONE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value10, View.VISIBLE);
            }
            break;
            case PRJ_KROVAK: {
            	setVisibilityById(R.id.linearLayout_Value1, View.GONE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.GONE);
                setVisibilityById(R.id.linearLayout_Value5, View.GONE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
            // Gauss is the only type added to the spinner without its own case, so it lands here.
            default: {
            	setVisibilityById(R.id.linearLayout_Value1, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value2, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value3, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value4, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value5, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value1_2, View.GONE);
                setVisibilityById(R.id.linearLayout_Value6, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Value7, View.GONE);
                setVisibilityById(R.id.linearLayout_Value8, View.GONE);
                setVisibilityById(R.id.linearLayout_Value9, View.GONE);
                setVisibilityById(R.id.linearLayout_Value10, View.GONE);
            }
            break;
        }
    }
}
