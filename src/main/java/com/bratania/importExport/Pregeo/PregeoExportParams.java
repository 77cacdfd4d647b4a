/*
 * Holds the values of the Pregeo export form, written and read by Gson through its @Expose fields
 * so it can pass between activities as JSON. The constructor sets defaults, with today's date
 * taken from Calendar. The precision getters and setters translate between the stored values and
 * the spinner indexes 0 and 1.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;

import java.util.Calendar;

public final class PregeoExportParams {
    @com.google.gson.annotations.Expose
    public int year;
    @com.google.gson.annotations.Expose
    public int month;
    @com.google.gson.annotations.Expose
    public int day;
    @com.google.gson.annotations.Expose
    public int protocolNumber;
    @com.google.gson.annotations.Expose
    public String technicianName;
    @com.google.gson.annotations.Expose
    public String qualification;
    @com.google.gson.annotations.Expose
    public String technicianProvince;
    @com.google.gson.annotations.Expose
    public String province;
    @com.google.gson.annotations.Expose
    public String comune;
    @com.google.gson.annotations.Expose
    public String sheetNumber;
    @com.google.gson.annotations.Expose
    public String mapIds;
    @com.google.gson.annotations.Expose
    public int avgZ;
    @com.google.gson.annotations.Expose
    public int avgX;
    @com.google.gson.annotations.Expose
    public int linearPrecision;
    @com.google.gson.annotations.Expose
    public int angularPrecision;
    @com.google.gson.annotations.Expose
    public String updateType;
    @com.google.gson.annotations.Expose
    public String note;
    @com.google.gson.annotations.Expose
    public int gnssBaseIndex;
    @com.google.gson.annotations.Expose
    public String gnssBaseId;

    public int getLinearPrecisionIndex() {
        // Any value other than 10 maps to index 1, the entry for 100.
        return this.linearPrecision == 10 ? 0 : 1;
    }

    public boolean setLinearPrecision(int index) {
        // Index 1 leaves the switch and sets 100; any other index returns false and leaves the
        // value as it was.
        switch (index) {
            default: {
                return false;
            }
            case 0: {
                this.linearPrecision = 10;
                return true;
            }
            case 1:
        }
        this.linearPrecision = 100;
        return true;
    }

    public int getAngularPrecisionIndex() {
        // Any value other than 200 maps to index 1, the entry for 20.
        return this.angularPrecision == 200 ? 0 : 1;
    }

    public boolean setAngularPrecision(int index) {
        // Index 0 sets 200 and index 1 falls through to 20; other indexes return false and change
        // nothing.
        switch (index) {
            default: {
                return false;
            }
            case 0: {
                this.angularPrecision = 200;
                return true;
            }
            case 1:
        }
        this.angularPrecision = 20;
        return true;
    }

    public PregeoExportParams(Context context) {
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January is 0; the form adds 1 for display.
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.protocolNumber = 1;
        this.technicianName = "NERI PAOLO";
        this.qualification = "GEOMETRA";
        this.technicianProvince = "MILANO";
        this.province = "MILANO";
        this.comune = "MILANO (<F205>)";
        this.sheetNumber = "1";
        this.mapIds = "1";
        this.avgZ = 0;
        this.avgX = 0;
        this.linearPrecision = 10;
        this.angularPrecision = 20;
        this.updateType = "FR";
        this.note = "Nota: ";
        this.gnssBaseIndex = 0;
        this.gnssBaseId = "";
    }

    // Extracts the code between "(<" and ">)" in the comune text
    public String getComuneCode() {
        int start = this.comune.indexOf("(<");
        int end = this.comune.indexOf(">)");
        // Example: in "MILANO (<F205>)" the "(<" is at 7 and the ">)" at 13, so substring(9, 13)
        // gives "F205". Text without both markers gives "".
        if (start >= 0 && start + 2 <= end) {
            return this.comune.substring(start + 2, end);
        }
        return "";
    }
}
