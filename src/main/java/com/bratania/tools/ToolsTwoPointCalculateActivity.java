/*
 * Computes a new plane point from two known points in one of three ways chosen by the
 * "CalculateMode" extra: mode 0 intersects two distances, mode 1 intersects two deflection angles,
 * and mode 2 goes a distance at an offset angle from point 2. Each known point is typed in, picked
 * from the point library or measured through a LandformRecorder whose accept callback fills the
 * fields. OK runs validateInput and then the mode's calculation, which leaves its answer in
 * resultNorth, resultEast and resultHeight for a prompt dialog. saveResult stores that answer, and
 * in mode 0 saveAuxPoints then stores both known points and a CalcPtInfo row that needs the saved
 * record's id.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPredicate;

import java.util.Locale;

public class ToolsTwoPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener, RecordPredicate {
    /**
     * Name for the new point; read only in mode 0, where it must be non-empty and not yet used in
     * the project database.
     */
    private String newPointName;
    /**
     * Database id of known point 1, with −1 meaning it has none yet; library picks and GPS
     * captures set it, and saveAuxPoints sets it after inserting the point.
     */
    private long aux1Id = -1;
    private String aux1Name;
    private double point1North;
    private double point1East;
    private long aux2Id = -1;
    private String aux2Name;
    private double point2North;
    private double point2East;
    private double point1Height;
    private double point2Height;
    private double resultNorth;
    private double resultEast;
    private double resultHeight;
    private SurveyPoint point1Node;
    private SurveyPoint point2Node;
    /**
     * Distances parsed in mode 0 and kept so saveAuxPoints can write them into CalcPtInfo.
     */
    private double length1;
    private double length2;
    /**
     * Result record created by saveResult; saveAuxPoints reads its pointId, so it stays null until
     * a result is saved.
     */
    private PointRecord record = null;
    /**
     * Calculation mode from the launching intent, 0, 1 or 2, and −1 until onCreate reads it.
     */
    private int calculateMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        calculateMode = intent.getIntExtra("CalculateMode", -1);
        // The layout chosen here decides which views bindButtons and the input readers find; the
        // rest of the class uses the same view ids for all three layouts.
        switch (calculateMode) {
            case 0:
                setContentView(R.layout.tool_twopoint_twoline_calculate);
                break;
            case 1:
                setContentView(R.layout.tool_twopoint_twoangle_calculate);
                break;
            case 2:
                setContentView(R.layout.tool_twopoint_angle_line_calculate);
                break;
        }
        bindButtons();
    }

    private void bindButtons() {
        Button btn = (Button) findViewById(R.id.btn_back);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.btn_OK);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        // Unlike back and OK, the four point-source buttons are used without a null check, so
        // every layout must contain them.
        ImageButton ib = (ImageButton) findViewById(R.id.btn_from_lib1);
        ib.setOnClickListener(this);

        ib = (ImageButton) findViewById(R.id.btn_from_lib2);
        ib.setOnClickListener(this);

        ib = (ImageButton) findViewById(R.id.btn_from_gps1);
        ib.setOnClickListener(this);

        ib = (ImageButton) findViewById(R.id.btn_from_gps2);
        ib.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // The 1 or 2 passed on names the known point whose fields get filled.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_OK:
                performCalculation();
                break;

            case R.id.btn_from_lib1:
                openPointLibrary(1);
                break;

            case R.id.btn_from_lib2:
                openPointLibrary(2);
                break;

            case R.id.btn_from_gps1:
                requestGpsPoint(1);
                break;

            case R.id.btn_from_gps2:
                requestGpsPoint(2);
                break;
        }
    }

    private void requestGpsPoint(int pointNum) {
        // Without a valid receiver connection nothing is recorded and a centred toast explains
        // why.
        if (!LocationManager2.getInstance().isValid()) {
            showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
            return;
        }
        LandformRecorder r = new LandformRecorder(this);
        r.recording = true;
        r.callback = this;
        // The point number travels with the recorder and comes back in accept()
        r.comment = StringFormatter.format("%d", pointNum);
        // The recorder is registered as the current record instance before it starts, and its
        // callback makes accept run when a point is captured.
        PointRecordBase.setInstance(r);
        r.onRecordStart();
    }

    @Override
    public boolean accept(final PointRecordBase r) {
        // Decodes the number stored in comment, so "2" gives 2, and fills that point's fields; it
        // returns true whether or not a pending record arrived.
        LandformRecorder lr = (LandformRecorder) r;
        if (lr != null && lr.pendingRecord != null) {
            int pointNum = Integer.decode(lr.comment);
            fillPointFields(pointNum, lr);
        }
        return true;
    }

    private void fillPointFields(int pointNum, LandformRecorder lr) {
        // North, east and height come from the captured record's Dx, Dy and Dh, each turned into a
        // display value with three decimals.
        String name = lr.pendingRecord.config.name;
        String n = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(lr.pendingRecord.config.xyh.getDx()));
        String e = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(lr.pendingRecord.config.xyh.getDy()));
        String h = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(lr.pendingRecord.config.xyh.getDh()));

        if (pointNum == 1) {
            setTextById(R.id.editText_Aux1Name, name);
            setTextById(R.id.editText_North1, n);
            setTextById(R.id.editText_East1, e);
            setTextById(R.id.editText_Height1, h);
            // Keeping the record's id lets validateInput accept this name as belonging to the same
            // point, and the library node is dropped because the fields no longer come from it. A
            // point number other than 1 or 2 changes nothing.
            aux1Id = lr.pendingRecord.config.pointId;
            point1Node = null;
        } else if (pointNum == 2) {
            setTextById(R.id.editText_Aux2Name, name);
            setTextById(R.id.editText_North2, n);
            setTextById(R.id.editText_East2, e);
            setTextById(R.id.editText_Height2, h);
            aux2Id = lr.pendingRecord.config.pointId;
            point2Node = null;
        }
    }

    private void performCalculation() {
        // Nothing is computed until validateInput passes; an unknown mode leaves resultOk false,
        // so no dialog appears.
        if (!validateInput()) {
            return;
        }
        boolean resultOk = false;
        switch (calculateMode) {
            case 0:
                resultOk = calculateTwoLines();
                break;
            case 1:
                resultOk = calculateTwoAngles();
                break;
            case 2:
                resultOk = calculateAngleLine();
                break;
        }
        if (resultOk) {
            showMessageDialog(StringFormatter.formatLocale(Locale.CHINESE, getString(R.string.dialog_message_prompt_cal4pt), NumberParser.toDisplayValue(resultNorth), NumberParser.toDisplayValue(resultEast), NumberParser.toDisplayValue(resultHeight)));
        }
    }

    // Intersects the circles of radius length1 around point 1 and length2 around point 2,
    // choosing the solution by its bearing relative to the line from point 1 to point 2.
    private boolean calculateTwoLines() {
        resultNorth = 0;
        resultEast = 0;
        resultHeight = 0;

        length1 = NumberParser.parseDouble(getTextById(R.id.editText_L1));
        length2 = NumberParser.parseDouble(getTextById(R.id.editText_L2));
        point1North = NumberParser.parseDouble(getTextById(R.id.editText_North1));
        point1East = NumberParser.parseDouble(getTextById(R.id.editText_East1));
        point2North = NumberParser.parseDouble(getTextById(R.id.editText_North2));
        point2East = NumberParser.parseDouble(getTextById(R.id.editText_East2));
        // Plane distance between the two known points, used by the length check below.
        final double distance = Math.sqrt(Math.pow(point2North - point1North, 2) + Math.pow(point2East - point1East, 2));

        // Both lengths must exceed 1e-6, neither circle may enclose the other without touching,
        // and the circles may not lie apart. With d = 10, lengths 3 and 15 differ by 12 > 10 and
        // are refused.
        if (length1 < 1.0E-6 || length2 < 1.0E-6 || Math.abs(length1 - length2) - distance > 1.0E-6 || distance - (length1 + length2) > 1.0E-6) {
            showToastResource(R.string.toast_length_setting_error);
            return false;
        }

        // When the east values differ, subtracting one circle equation from the other gives east
        // as a line in north, E = k2 + b·N; putting that into circle 1 yields the quadratic a·N² +
        // bb·N + cc = 0, whose roots n2 and n3 give the candidates (n2, e2) and (n3, e3). Tangent
        // circles give dd = 0, so both candidates coincide.
        if (Math.abs(point1East - point2East) > 1.0E-6) {
            final double k1 = Math.pow(point2North, 2) - Math.pow(point1North, 2) + Math.pow(point2East, 2) - Math.pow(point1East, 2);
            final double k2 = (Math.pow(length2, 2) - Math.pow(length1, 2) - k1) / ((point1East - point2East) * 2);
            final double b = (point2North - point1North) / (point1East - point2East);
            final double v = k2 - point1East;
            final double a = Math.pow(b, 2) + 1;
            final double bb = 2 * (v * b - point1North);
            final double cc = Math.pow(point1North, 2) + Math.pow(v, 2) - Math.pow(length1, 2);
            final double dd = Math.sqrt(Math.pow(bb, 2) - 4 * a * cc);
            final double n2 = (-bb + dd) / (2 * a);
            final double n3 = (-bb - dd) / (2 * a);
            final double e2 = k2 + b * n2;
            final double e3 = k2 + b * n3;
            // Bearings are measured clockwise from north, as atan2(dE, dN).
            final double radian1 = Math.atan2(point2East - point1East, point2North - point1North);
            double radian2 = radian1;
            // atan2 returns values in (−π, π]; adding 2π to values below 1e-6 lifts every bearing
            // above zero for the comparisons below, so due north reads as 2π.
            if (radian2 < 1.0E-6) {
                radian2 += 6.283185307179586;
            }
            double radian3 = Math.atan2(e2 - point1East, n2 - point1North);
            if (radian3 < 1.0E-6) {
                radian3 += 6.283185307179586;
            }
            // n4 is the back bearing from point 2 towards point 1, wrapped to stay within 2π.
            double n4 = radian2 + Math.PI;
            if (n4 - 6.283185307179586 > 1.0E-6) {
                n4 -= 6.283185307179586;
            }

            // flag is set when the bearing to (n2, e2) lies in the half turn sweeping clockwise
            // from radian2 to n4, that is, right of the line from point 1 to point 2; the second
            // branch covers a half turn that passes north. The other root is then taken, so the
            // result is the intersection left of that line. Example: point 1 at N0 E0, point 2 at
            // N0 E10, both lengths √50: roots N5 and N−5 at E5; the bearing to (5, 5) is π/4,
            // outside π/2 to 3π/2, so (5, 5) is kept.
            boolean flag = false;
            if (radian2 - n4 < 1.0E-6) {
                if (radian3 - radian2 > 1.0E-6 && radian3 - n4 < 1.0E-6) {
                    flag = true;
                }
            } else if ((radian3 - radian2 > 1.0E-6 && radian3 - 6.283185307179586 < 1.0E-6) || (radian3 > 1.0E-6 && radian3 - n4 < 1.0E-6)) {
                flag = true;
            }

            if (flag) {
                resultNorth = n3;
                resultEast = e3;
            } else {
                resultNorth = n2;
                resultEast = e2;
            }

        } else {
            // With equal east values the roles swap: north becomes a line in east, N = k4 + a2·E,
            // and the quadratic is solved for east, with out1 and e4 the east roots and out2 and
            // out3 their norths.
            if (Math.abs(point1North - point2North) > 1.0E-6) {
                final double k3 = Math.pow(point1North, 2) - Math.pow(point2North, 2) + Math.pow(point1East, 2) - Math.pow(point2East, 2);
                final double k4 = (Math.pow(length1, 2) - Math.pow(length2, 2) - k3) / ((point2North - point1North) * 2);
                final double a2 = (point1East - point2East) / (point2North - point1North);
                final double v2 = k4 - point1North;
                final double a3 = Math.pow(a2, 2) + 1;
                final double b2 = 2 * (v2 * a2 - point1East);
                final double b3 = Math.pow(point1East, 2) + Math.pow(v2, 2) - Math.pow(length1, 2);
                final double dd2 = Math.sqrt(Math.pow(b2, 2) - 4 * a3 * b3);
                final double out1 = (-b2 + dd2) / (2 * a3);
                final double e4 = (-b2 - dd2) / (2 * a3);
                final double out2 = k4 + a2 * out1;
                final double out3 = k4 + a2 * e4;
                final double pointTo1 = Math.atan2(point2East - point1East, point2North - point1North);

                double radian5 = pointTo1;
                if (radian5 < 1.0E-6) {
                    radian5 += 6.283185307179586;
                }
                // Same side test as above, with radian6 the bearing from point 1 to (out2, out1).
                double radian6 = Math.atan2(out1 - point1East, out2 - point1North);
                if (radian6 < 1.0E-6) {
                    radian6 += 6.283185307179586;
                }
                double n5 = radian5 + Math.PI;
                if (n5 - 6.283185307179586 > 1.0E-6) {
                    n5 -= 6.283185307179586;
                }

                boolean flag2 = false;
                if (radian5 - n5 < 1.0E-6) {
                    if (radian6 - radian5 > 1.0E-6 && radian6 - n5 < 1.0E-6) {
                        flag2 = true;
                    }
                } else if ((radian6 - radian5 > 1.0E-6 && radian6 - 6.283185307179586 < 1.0E-6) || (radian6 > 1.0E-6 && radian6 - n5 < 1.0E-6)) {
                    flag2 = true;
                }

                if (flag2) {
                    resultNorth = out3;
                    resultEast = e4;
                } else {
                    resultNorth = out2;
                    resultEast = out1;
                }
            } else {
                // Reached when the two points match within 1e-6 in both north and east; it returns
                // false without a toast, so no dialog appears.
                return false;
            }
        }
        // Heights are read only once a plane solution exists; the result height is their mean, and
        // point1Height and point2Height are kept for saveAuxPoints.
        point1Height = NumberParser.parseDouble(getTextById(R.id.editText_Height1));
        point2Height = NumberParser.parseDouble(getTextById(R.id.editText_Height2));
        resultHeight = (point1Height + point2Height) * 0.5;
        return true;
    }

    // Intersects the two rays leaving point 1 and point 2 at the given deflection angles.
    private boolean calculateTwoAngles() {
        resultNorth = 0;
        resultEast = 0;
        resultHeight = 0;
        point1North = NumberParser.parseDouble(getTextById(R.id.editText_North1));
        point1East = NumberParser.parseDouble(getTextById(R.id.editText_East1));
        point2North = NumberParser.parseDouble(getTextById(R.id.editText_North2));
        point2East = NumberParser.parseDouble(getTextById(R.id.editText_East2));

        double theta1;
        double theta2;
        double angle;
        // Both deflection angles come from the L1 and L2 fields and are converted from degrees to
        // radians.
        theta1 = AngleConverter.parseAngle(getTextById(R.id.editText_L1), 0) * Math.PI / 180.0;
        theta2 = AngleConverter.parseAngle(getTextById(R.id.editText_L2), 0) * Math.PI / 180.0;
        // Each angle must exceed 1e-6 radians, so zero or negative entries are refused.
        if (theta1 < 1.0E-6) {
            showToastResource(R.string.toast_deflection_angle1_could_not_be_less_than0);
            return false;
        } else if (theta2 < 1.0E-6) {
            showToastResource(R.string.toast_deflection_angle2_could_not_be_less_than0);
            return false;
        } else {
            // The sum must stay below π by more than 1e-6, since rays whose angles reach 180°
            // together never meet; 100° plus 80° gives 0 here and is refused.
            angle = theta1 + theta2 - Math.PI;
            if (angle > 1.0E-6 || Math.abs(angle) < 1.0E-6) {
                showToastResource(R.string.toast_sum_of_angles_must_be_less_than_180_degrees);
                return false;
            }

            // From here on angle holds the east difference from point 1 to point 2.
            angle = point2East - point1East;
            // Points closer than 1e-4 in both north and east leave no usable baseline.
            if (Math.abs(angle) < 1.0E-4 && Math.abs(point2North - point1North) < 1.0E-4) {
                showToastResource(R.string.toast_Starting_and_ending_coordinates_coincide);
                return false;
            }

            if (theta1 < 1.0E-6 || theta2 < 1.0E-6 || theta1 + theta2 - 180.0 > 1.0E-6) {
                showToastResource(R.string.toast_declination_input_error);
                return false;
            }

            // n1 is the bearing from point 1 to point 2, lifted above zero as in
            // calculateTwoLines.
            double n1 = Math.atan2(angle, point2North - point1North);
            if (n1 < 1.0E-6) {
                n1 += 6.283185307179586;
            }

            // n2, the ray from point 1, turns theta1 anticlockwise from the baseline, and n3, the
            // ray from point 2, turns theta2 clockwise from the back bearing n1 + π, so both rays
            // head to the left of the line from point 1 to point 2.
            double n2 = n1 - theta1;
            if (n2 > 6.283185307179586) {
                n2 -= 6.283185307179586;
            }
            if (n2 < 1.0E-6) {
                n2 += 6.283185307179586;
            }
            double n3 = theta2 + Math.PI + n1;
            if (n3 > 6.283185307179586) {
                n3 -= 6.283185307179586;
            }

            // A ray bearing π/2 or 3π/2 runs due east or west, where tan is unbounded; the result
            // keeps that ray's start north and takes its east from the other ray alone.
            if (Math.abs(n2 - 1.5707963267948966) < 1.0E-6 || Math.abs(n2 - 4.71238898038469) < 1.0E-6) {
                n1 = Math.tan(n3);
                resultNorth = point1North;
                resultEast = point2East - n1 * (point2North - resultNorth);
            } else if (Math.abs(n3 - 1.5707963267948966) < 1.0E-6 || Math.abs(n3 - 4.71238898038469) < 1.0E-6) {
                n1 = Math.tan(n2);
                resultNorth = point2North;
                resultEast = point1East - n1 * (point1North - resultNorth);
            } else {
                // Each ray obeys E − Ei = tan(bearing)·(N − Ni), and equating the two gives north.
                // Example: point 1 at N0 E0, point 2 at N0 E10, both angles 45°: n2 = π/4, n3 =
                // 7π/4, tangents 1 and −1, so north = (10 − 0 + 0)/(1 + 1) = 5 and east = 0 + 1·5
                // = 5.
                final double n4 = Math.tan(n2);
                final double n5 = Math.tan(n3);
                resultNorth = (angle - n5 * point2North + n4 * point1North) / (n4 - n5);
                resultEast = point1East + n4 * (resultNorth - point1North);
            }
            final double height1 = NumberParser.parseDouble(getTextById(R.id.editText_Height1));
            final double height2 = NumberParser.parseDouble(getTextById(R.id.editText_Height2));
            resultHeight = (height1 + height2) * 0.5;

            return true;
        }
    }

    // Projects a point from point 2 by the given distance, at the given offset from the bearing point 1 -> point 2.
    private boolean calculateAngleLine() {
        resultNorth = 0;
        resultEast = 0;
        resultHeight = 0;
        point1North = NumberParser.parseDouble(getTextById(R.id.editText_North1));
        point1East = NumberParser.parseDouble(getTextById(R.id.editText_East1));
        point2North = NumberParser.parseDouble(getTextById(R.id.editText_North2));
        point2East = NumberParser.parseDouble(getTextById(R.id.editText_East2));

        // The offset angle comes from L2 and the distance from L1, matching the prompts in
        // validateInput; neither value is range-checked.
        double angleRad = AngleConverter.parseAngle(getTextById(R.id.editText_L2), 0) * Math.PI / 180.0;
        double distance = NumberParser.parseDouble(getTextById(R.id.editText_L1));

        double pointToXaxis = Math.atan2(point2East - point1East, point2North - point1North);
        // The offset is added to the bearing from point 1 to point 2, so positive offsets turn
        // clockwise.
        angleRad += pointToXaxis;

        // Bearings count from north, so north takes the cosine and east the sine. Example: point 1
        // at N0 E0, point 2 at N0 E10, offset 90°, distance 5: bearing π, result N−5 E10.
        resultNorth = point2North + distance * Math.cos(angleRad);
        resultEast = point2East + distance * Math.sin(angleRad);
        resultHeight = NumberParser.parseDouble(getTextById(R.id.editText_Height2));
        return true;
    }

    private boolean validateInput() {
        ProjectDatabase db;
        // Name checks run only in mode 0, the one mode whose saving stores the known points under
        // their own names.
        if (calculateMode == 0) {
            newPointName = getTextById(R.id.editText_NewPtName).trim();
            if (newPointName.isEmpty()) {
                showToastResource(R.string.toast_enternewpointname);
                return false;
            }

            db = ProjectDatabase.getInstance();
            if (db.hasPointNamed(newPointName)) {
                showToast(StringFormatter.format(getString(R.string.toast_apointwithsamenameexists), newPointName));
                return false;
            }

            aux1Name = getTextById(R.id.editText_Aux1Name).trim();
            if (aux1Name.isEmpty()) {
                showToastResource(R.string.toast_enteraux1pointname);
                return false;
            } else {
                long newID = db.getPointIdByName(aux1Name);
                // A name found under another id is refused only when this known point already has
                // an id; a typed-in point with id −1 passes here and is inserted by saveAuxPoints.
                if (newID >= 0 && newID != aux1Id && aux1Id != -1) {
                    showToast(StringFormatter.format(getString(R.string.toast_apointwithsamenameexists), aux1Name));
                    return false;
                }
            }

            aux2Name = getTextById(R.id.editText_Aux2Name).trim();
            if (aux2Name.isEmpty()) {
                showToastResource(R.string.toast_enteraux2pointname);
                return false;
            } else {
                long newID = db.getPointIdByName(aux2Name);
                if (newID >= 0 && newID != aux2Id && aux2Id != -1) {
                    showToast(StringFormatter.format(getString(R.string.toast_apointwithsamenameexists), aux2Name));
                    return false;
                }
            }
        }


        // In every mode both points need north and east text and L1 and L2 must be filled; the
        // toast names the missing value as the current mode uses it. Heights are not checked.
        if (getTextById(R.id.editText_North1).isEmpty() || getTextById(R.id.editText_East1).isEmpty()) {
            showToastResource(R.string.toast_not_set_the_coordinate_points_a);
            return false;
        } else if (getTextById(R.id.editText_North2).isEmpty() || getTextById(R.id.editText_East2).isEmpty()) {
            showToastResource(R.string.toast_not_set_the_coordinate_points_b);
            return false;
        } else if (getTextById(R.id.editText_L1).isEmpty()) {
            switch (calculateMode) {
                case 0:
                    showToastResource(R.string.toast_input_length1);
                    break;
                case 1:
                    showToastResource(R.string.toast_input_angle1);
                    break;
                case 2:
                    showToastResource(R.string.toast_input_length);
                    break;
            }
            return false;
        } else if (getTextById(R.id.editText_L2).isEmpty()) {
            switch (calculateMode) {
                case 0:
                    showToastResource(R.string.toast_input_length2);
                    break;
                case 1:
                    showToastResource(R.string.toast_input_angle2);
                    break;
                case 2:
                    showToastResource(R.string.toast_input_offset_angle);
                    break;
            }
            return false;
        }
        return true;
    }

    private void showMessageDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.menu_icon_3_pressed);
        dialog.setTitle(R.string.dialog_prompt).setMessage(message);
        dialog.setPositiveButton(R.string.button_ok, new ConfirmClickListener(this));
        dialog.setNegativeButton(R.string.button_cancel, new TwoPointCancelListener(this));
        dialog.show();
    }

    /**
     * Doubles every single quote so a name can sit inside a quoted SQL literal, e.g. A'1 becomes
     * A''1; null stays null.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void saveAuxPoints() {
        String sql;
        // Runs only in mode 0. Each known point without an id is inserted as a disabled point of
        // type 3, code Aux1 or Aux2, with BLH converted from its plane coordinates, and the
        // record's pointId after the insert is kept for the CalcPtInfo row.
        if (calculateMode == 0) {
            if (aux1Id < 0) {
                PointRecord r = new PointRecord();
                r.xyh.setDx(point1North);
                r.xyh.setDy(point1East);
                r.xyh.setDh(point1Height);
                r.coordinateType = 0;
                r.pointType = 3;
                r.enabled = false;
                r.name = aux1Name;
                r.code = "Aux1";

                r.blh = CoordinateSystemManager.getInstance().xyhToBlh(r.xyh.getDx(), r.xyh.getDy(), r.xyh.getDh());

                ProjectDatabase.getInstance().insertPointRecord(r);
                aux1Id = r.pointId;
            }

            if (aux2Id < 0) {
                PointRecord r = new PointRecord();
                r.xyh.setDx(point2North);
                r.xyh.setDy(point2East);
                r.xyh.setDh(point2Height);
                r.coordinateType = 0;
                r.pointType = 3;
                r.enabled = false;
                r.name = aux2Name;
                r.code = "Aux2";

                r.blh = CoordinateSystemManager.getInstance().xyhToBlh(r.xyh.getDx(), r.xyh.getDy(), r.xyh.getDh());

                ProjectDatabase.getInstance().insertPointRecord(r);
                aux2Id = r.pointId;
            }

            // Row layout: result id and mode 0, the two names plus four empty strings, east, north
            // and height of both points, the two lengths and two zeros, then both point ids and
            // four zeros. record must already hold the saved result, so this runs only after
            // saveResult's insert.
            final String valuesStr = StringFormatter.formatLocale(Locale.ENGLISH, "%d,%d,'%s','%s','%s','%s','%s','%s',%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%d,%d,%d,%d,%d,%d", record.pointId, 0, escapeSql(aux1Name), escapeSql(aux2Name), "", "", "", "", point1East, point1North, point1Height, point2East, point2North, point2Height, length1, length2, 0.0, 0.0, aux1Id, aux2Id, 0, 0, 0, 0);
            sql = StringFormatter.formatLocale(Locale.CHINESE, "insert into CalcPtInfo (%s) values (%s);", "[PointID],[CalcMode],[ParamS1],[ParamS2],[ParamS3],[ParamS4],[ParamS5],[ParamS6],[ParamF1],[ParamF2],[ParamF3],[ParamF4],[ParamF5],[ParamF6],[ParamF7],[ParamF8],[ParamF9],[ParamF10],[ParamI1],[ParamI2],[ParamI3],[ParamI4],[ParamI5],[ParamI6]", valuesStr);
            ProjectDatabase.getInstance().getDatabase().execute(sql);
        }
    }

    final void saveResult() {
        // The result is stored as a disabled point of type 4, named by mode: the entered name in
        // mode 0 and a fixed name in modes 1 and 2.
        record = new PointRecord();
        record.xyh.setDx(resultNorth);
        record.xyh.setDy(resultEast);
        record.xyh.setDh(resultHeight);
        record.coordinateType = 0;
        record.pointType = 4;
        record.enabled = false;
        switch (calculateMode) {
            case 0:
                record.name = newPointName;
                record.code = "2Pt2Distance";
                break;
            case 1:
                record.name = "Cal_2Pt2Angle";
                record.code = "2Pt2Angle";
                break;
            case 2:
                record.name = "Cal__2PtDistanceAngle";
                record.code = "2PtDistanceAngle";
                break;
        }

        // BLH is derived from the plane result through the project's coordinate system before the
        // insert.
        record.blh = CoordinateSystemManager.getInstance().xyhToBlh(record.xyh.getDx(), record.xyh.getDy(), record.xyh.getDh());

        // A non-null insert result counts as success: the point is added to PointManager, the mode
        // 0 extras are saved and the screen closes; on failure a toast is shown and the screen
        // closes as well.
        if (ProjectDatabase.getInstance().insertPointRecord(record) != null) {
            PointManager pm = PointManager.getInstance();
            SurveyPoint ppt = record.toProjectPoint();
            if (ppt != null) {
                pm.addPoint(ppt, true);
            }
            saveAuxPoints();
            finish();
        } else {
            showToastResourceWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER);
            finish();
        }
    }

    private void openPointLibrary(int flag) {
        final Intent intent = new Intent();
        // The request code carries 1 or 2, which onActivityResult uses to pick the fields to fill.
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null) {
            return;
        }
        // Only result code 10 fills anything; coordinates are shown with three decimals, the id
        // defaults to −1 when absent, and the library's point node is kept alongside.
        if (resultCode == 10) {
            String pointN = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(intent.getDoubleExtra("point_N", 0)));
            String pointE = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(intent.getDoubleExtra("point_E", 0)));
            String pointH = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(intent.getDoubleExtra("point_Z", 0)));
            String pointName = intent.getStringExtra("point_name");
            long pointID = intent.getLongExtra("point_id", -1L);
            SurveyPoint point = (SurveyPoint) intent.getSerializableExtra("point_PointNode");
            if (requestCode == 1) {
                setTextById(R.id.editText_North1, pointN);
                setTextById(R.id.editText_East1, pointE);
                setTextById(R.id.editText_Height1, pointH);
                aux1Name = pointName;
                setTextById(R.id.editText_Aux1Name, aux1Name);
                aux1Id = pointID;
                point1Node = point;
            } else if (requestCode == 2) {
                setTextById(R.id.editText_North2, pointN);
                setTextById(R.id.editText_East2, pointE);
                setTextById(R.id.editText_Height2, pointH);
                aux2Name = pointName;
                setTextById(R.id.editText_Aux2Name, aux2Name);
                aux2Id = pointID;
                point2Node = point;
            }
        }
    }
}
