/*
 * Converts a measured height of the chosen measure type into an antenna height using the
 * receiver's antenna data. It also picks which measure types the current app and device offer and
 * turns them into localized picker labels, tracking which entry matches the chosen type.
 * loadMeasureTypes must run first, or getMeasureTypeLabels returns an empty array.
 */
package com.bratania.device.config;

import com.bratania.base.AppId;
import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;

public class MeasureHeightBase {
    protected int selectedIndex;
    /**
     * Raw list of boxed MeasureType codes; the label order follows it and selectedIndex points
     * into it.
     */
    protected ArrayList measureTypes;
    protected MeasureType measureType;
    protected double height;
    protected double slantLength;

    public MeasureHeightBase(){
        selectedIndex = 0;
        measureTypes = new ArrayList();
        measureType = MeasureType.Upright;
        height = 0.0;
        slantLength = 0.0;
    }

    public MeasureType getMeasureType(){
        return measureType;
    }

    public void setMeasureType(MeasureType type){
        measureType = type;
    }

    public double getHeight(){
        return height;
    }

    public void setHeight(double h){
        height = h;
    }

    public double getSlantLength(){
        return slantLength;
    }

    public void setSlantLength(double s) {
        slantLength = s;
    }

    /**
     * Combines the singleton's antenna data, read at call time, with the stored type and height.
     */
    public double getCorrectedHeight() {
        ReceiverState state = ReceiverState.getInstance();
        HeightMeasurement info = state.satelliteInfo.antenna;
        return computeHeight(info, getMeasureType(), getHeight());
    }

    /**
     * The parameter shadows the height field, so only the local value changes and the field is
     * never touched. For Slanting, height 1.5 and radius 0.9 give sqrt(1.44) = 1.2 plus the base
     * height.
     */
    public double computeHeight(HeightMeasurement info, MeasureType type, double height) {
        double baseHeight;
        baseHeight = info.baseHeight;
        if (type == MeasureType.Pole) {
            height = height + info.heightOffset + baseHeight;
        } else if (type == MeasureType.Upright) {
            // the measured height is used unchanged
        } else if (type == MeasureType.Slanting) {
            double value = height * height - info.slantRadius * info.slantRadius;
            // At or below 1e-6 the square root is skipped, which also keeps negative differences
            // out of Math.sqrt.
            if (value > 1e-6)
                height = Math.sqrt(value) + baseHeight;
            else
                height = baseHeight;
        } else if (type == MeasureType.AltimetryTablet) {
            // Uses a fixed 0.0144 in place of the squared radius: height 0.13 gives 0.05 plus the
            // offset and the base height.
            double value = height * height - 0.0144;
            if (value > 1e-6)
                height = Math.sqrt(value) +  info.heightOffset + baseHeight;
            else
                height = info.heightOffset + baseHeight;
        } else {
            height = 0.0;
        }
        return height;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String[] getMeasureTypeLabels() {
        String[] types = {
                LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_pole),
                LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_upright),
                LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_slanting),
                LicenseManager.getLocalizedString(R.string.spinner_item_measure_type_altimetrytablet)
        };
        // The label array is indexed by code, so this relies on Pole through AltimetryTablet
        // having codes 0 to 3.
        int cur = measureType.getCode();

        String[] labels = new String[measureTypes.size()];
        for (int i=0; i< measureTypes.size(); i++) {
            labels[i] = types[(int)measureTypes.get(i)];
            // If the current type is absent, selectedIndex keeps its earlier value; list [0, 2]
            // with Slanting gives two labels and index 1.
            if (cur == (int)measureTypes.get(i)) {
                selectedIndex = i;
            }
        }
        return labels;
    }

    public ArrayList loadMeasureTypes() {
        // The hemisphere app, or a device type flagged as reduced, gets only Pole and Slanting;
        // all others get four types.
        if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
            measureTypes = hemisphereMeasureTypes();
        } else {
            if (DeviceManager.getInstance().getDeviceType().hasReducedMeasureTypes()) {
                measureTypes = hemisphereMeasureTypes();
            } else {
                measureTypes = defaultMeasureTypes();
            }
        }
        return measureTypes;
    }

    protected ArrayList hemisphereMeasureTypes(){
        ArrayList types = new ArrayList();
        types.add(MeasureType.Pole.getCode());
        types.add(MeasureType.Slanting.getCode());
        return types;
    }

    protected ArrayList defaultMeasureTypes() {
        ArrayList types = new ArrayList();
        types.add(MeasureType.Pole.getCode());
        types.add(MeasureType.Upright.getCode());
        types.add(MeasureType.Slanting.getCode());
        types.add(MeasureType.AltimetryTablet.getCode());
        return types;
    }

    /**
     * Same calculation, but with antenna data supplied by the caller instead of the singleton.
     */
    public double computeHeightFromInfo(HeightMeasurement info) {
        return computeHeight(info, measureType, height);
    }
}
