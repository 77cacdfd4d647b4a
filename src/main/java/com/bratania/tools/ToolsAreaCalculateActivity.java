/*
 * Builds an ordered list of survey points and reports the area and perimeter of the polygon they
 * form. Points enter the list from the project library through a multi-choice screen, from a
 * CSV/DAT/TXT file, or from a point editor, and each route comes back through onActivityResult
 * keyed by request codes 1 to 4. PointBuffer is the shared hand-off: its secondary items hold the
 * candidates offered to the selection screen, and its items hold the points picked there. Both are
 * emptied when this activity is destroyed. Up and Down reorder the list, which sets the vertex
 * order the calculation receives.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.mapoverlay.AreaCalculator;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointManager;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ToolsAreaCalculateActivity extends CommonListActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layouts are assigned before super.onCreate so the inherited fields already hold
        // them when the base class's creation step runs.
        layoutRes = R.layout.activity_tools_area_calcilate;
        itemLayoutRes = R.layout.data_surveyarea;
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Button button = findViewById(R.id.btn_Close);
        // Each button is looked up and null-checked on its own, so a layout lacking one of them
        // still wires the rest.
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Select);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Edit);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Delete);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Calculate);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Up);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Down);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Add);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.btn_Import);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // Offer the project's points as candidates in the selection screen
        ArrayList<com.bratania.project.data.SurveyPoint> pointList = PointManager.getInstance().getPoints();
        // Each project point is copied into a new export-type SurveyPoint (name, X, Y, height,
        // code) and added to the buffer's candidate pool, which the Select screen later reads.
        for (int index = 0; index < pointList.size(); index++) {
            com.bratania.project.data.SurveyPoint surveyPoint = pointList.get(index);
            SurveyPoint point = new SurveyPoint();
            point.name = surveyPoint.getName();
            point.coord.setDx(surveyPoint.getX());
            point.coord.setDy(surveyPoint.getY());
            point.coord.setDh(surveyPoint.getHeight());
            point.code = surveyPoint.getCode();
            PointBuffer.getInstance().addSecondaryItem(point);
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes used by the launched screens are 1 for library selection, 2 for editing
        // the selected point, 3 for file import and 4 for adding a point; onActivityResult
        // dispatches on the same numbers.
        switch (v.getId()) {
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_Select:
                selectPointsFromLibrary();
                break;
            case R.id.btn_Edit:
                editSelectedPoint();
                break;
            case R.id.btn_Delete:
                confirmDelete();
                break;
            case R.id.btn_Calculate:
                calculateArea();
                break;
            case R.id.btn_Up:
                moveSelectedUp();
                break;
            case R.id.btn_Down:
                moveSelectedDown();
                break;
            case R.id.btn_Add:
                openAddPointEditor();
                break;
            case R.id.btn_Import:
                importPointsFromFile();
                break;
            default:
                break;
        }
    }

    private void openAddPointEditor() {
        Intent intent = new Intent();
        intent.setClass(this, EditLinePointActivity.class);
        intent.putExtra("HeadTitle", this.getString(R.string.title_library_coordinate_point));
        // ExistFlag false opens the editor with nothing to prefill; its result comes back under
        // request code 4 and is appended to the end of the list.
        intent.putExtra("ExistFlag", false);
        startActivityForResult(intent, 4);
    }

    private void importPointsFromFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> list = new ArrayList<>();
        // Only these three extensions are offered; the chosen path returns under request code 3 in
        // the RootPath extra.
        list.add("*.csv");
        list.add("*.dat");
        list.add("*.txt");
        intent.putExtra("RootPath", ProjectManager.getInstance().getAppCoordinateDir());
        intent.putStringArrayListExtra("FileFormatList", list);
        startActivityForResult(intent, 3);
    }

    private void moveSelectedDown() {
        int position = getSelectedPosition();
        if (position == -1) {
            showToastResourceWithGravity(R.string.toast_select_point_first, Gravity.CENTER);
        } else if (position >= 0 && position < points.size() && points.size() > 1) {
            SurveyPoint surveyPoint = points.get(position);
            int i = position + 1;
            // Moving the last point down wraps it to the front: with 4 points and position 3
            // selected, it swaps with position 0 and the selection follows to 0.
            if (i >= points.size()) {
                i = 0;
            }
            // This is a swap, not a shift: only the two entries trade places and every other point
            // keeps its index.
            points.set(position, points.get(i));
            points.set(i, surveyPoint);
            setSelectedPosition(i);
            refreshList();
        }
    }

    private void moveSelectedUp() {
        int position = getSelectedPosition();
        if (position == -1) {
            showToastResourceWithGravity(R.string.toast_select_point_first, Gravity.CENTER);
        } else if (position >= 0 && position < points.size() && points.size() > 1) {
            SurveyPoint surveyPoint = points.get(position);
            int i = position - 1;
            // Moving the first point up wraps to the end: with 4 points and position 0 selected,
            // it swaps with position 3.
            if (i < 0) {
                i = points.size() - 1;
            }
            points.set(position, points.get(i));
            points.set(i, surveyPoint);
            setSelectedPosition(i);
            refreshList();
        }
    }

    private void calculateArea() {
        // A polygon needs three vertices, so with fewer points only a toast is shown.
        if (points.size() < 3) {
            showToastResourceWithGravity(R.string.toast_calculate_area_point_must_more_than_three, Gravity.CENTER);
            return;
        }
        AreaCalculator areaCalculator = new AreaCalculator();
        // Coordinates are copied into new xyhCoord objects in list order, so the list's current
        // order is the vertex order handed to AreaCalculator.
        for (int index = 0; index < points.size(); index++) {
            xyhCoord coord = new xyhCoord();
            coord.setDx((points.get(index)).coord.getDx());
            coord.setDy((points.get(index)).coord.getDy());
            coord.setDh((points.get(index)).coord.getDh());
            areaCalculator.addPoint(coord);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.button_result);
        double peri = NumberParser.roundValue(areaCalculator.getPerimeter());
        double area = NumberParser.roundValue(NumberParser.roundValue(areaCalculator.getArea()));
        String text1 = getResources().getString(R.string.textview_area);
        String text2 = getResources().getString(R.string.textview_perimeter);
        String areaUnit;
        String lenUnit;
        // Unit type 0 labels the results in metres and any other value labels them in feet; only
        // the labels change, not the numbers.
        if (AppContext.getInstance().getUnitType() == 0) {
            areaUnit = "m^2";
            lenUnit = "m";
        } else {
            areaUnit = "ft^2";
            lenUnit = "ft";
        }
        String resultText;
        if (LicenseManager.isDefaultLanguage()) {
            // area also shown in mu
            double mu = areaCalculator.getArea() * 0.0015;
            // The default-language branch prints three lines (area, area in the second unit,
            // perimeter), and the other branch prints two; each value has three decimals.
            resultText = StringFormatter.formatLocale(Locale.CHINESE, "\r\n%s%.3f  %s\r\n%s%.3f  %s\r\n%s%.3f  %s\r\n", text1, area, areaUnit, text1, mu,
                    "\u4ea9", text2, peri, lenUnit);
        } else {
            resultText = StringFormatter.formatLocale(Locale.CHINESE, "\r\n%s%.3f %s\r\n%s%.3f %s\r\n", text1, area, areaUnit, text2, peri, lenUnit);
        }
        builder.setMessage(resultText);
        builder.setPositiveButton(R.string.button_ok, new AreaResultOkListener(this));
        builder.create().show();
    }

    private void editSelectedPoint() {
        int position = getSelectedPosition();
        if (position == -1) {
            showToastResourceWithGravity(R.string.toast_select_point_first, Gravity.CENTER);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, EditLinePointActivity.class);
            intent.putExtra("HeadTitle", this.getString(R.string.title_library_coordinate_point));
            intent.putExtra("ExistFlag", true);
            // The selected point's name and N/E/Z go to the editor, but its code does not; request
            // code 2 later writes the edited point back at the same position.
            SurveyPoint surveyPoint = points.get(position);
            intent.putExtra("LineName", surveyPoint.name);
            intent.putExtra("point_N", surveyPoint.coord.getDx());
            intent.putExtra("point_E", surveyPoint.coord.getDy());
            intent.putExtra("point_Z", surveyPoint.coord.getDh());
            startActivityForResult(intent, 2);
        }
    }

    private void selectPointsFromLibrary() {
        Intent intent = new Intent();
        intent.setClass(this, ToolsAreaCalculateAddPointActivity.class);
        // The selection screen reads its candidates from PointBuffer's secondary items, so those
        // must be filled before this call; the picked points return under request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    protected ArrayList loadItems(View view) {
        // The six views line up by index with the six strings built in loadChildren: sequence
        // number, name, X, Y, H and code.
        ArrayList list = new ArrayList();
        list.add(view.findViewById(R.id.seq_no));
        list.add(view.findViewById(R.id.point_name_temp));
        list.add(view.findViewById(R.id.coor_x));
        list.add(view.findViewById(R.id.coor_y));
        list.add(view.findViewById(R.id.coor_h));
        list.add(view.findViewById(R.id.code));
        return list;
    }

    @Override
    protected int getCount() {
        return points.size();
    }

    @Override
    protected ArrayList loadChildren(int position) {
        ArrayList list = new ArrayList();
        if (position > points.size()) {
            return list;
        }
        SurveyPoint point = points.get(position);
        // The sequence number is the zero-based list position, so the first point shows 0.
        list.add(position + "");
        list.add(point.name);
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDx())));
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDy())));
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDh())));
        list.add(point.code);
        return list;
    }

    @Override
    protected void refreshData() {
        // This empties only this screen's list and leaves the PointBuffer contents as they are.
        points.clear();
        refreshList();
    }

    @Override
    protected void deleteItem(int position) {
        // Removal is by position; later points move up one index and their shown sequence numbers
        // change with them.
        points.remove(position);
        refreshList();
    }

    /**
     * This is the working polygon: its order is the vertex order, and it is the list that
     * getCount, loadChildren and calculateArea read.
     */
    private ArrayList<SurveyPoint> points = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The buffer is a shared instance reached through getInstance, so both of its lists are
        // emptied here to keep this screen's candidates and picks from reaching the next use.
        PointBuffer.getInstance().clearSecondaryItems();
        PointBuffer.getInstance().clearItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                // A null intent means the screen was closed without a result, as the selection
                // screen's Close does, and nothing changes.
                if (intent == null)
                    return;
                // Picked points are appended after the existing ones; the list is not checked for
                // them, so a point picked again appears twice.
                for (int i = 0; i < PointBuffer.getInstance().getItemCount(); i++) {
                    SurveyPoint point = PointBuffer.getInstance().getItem(i);
                    points.add(point);
                }
                refreshList();
                break;
            case 2:
                if (intent == null)
                    return;
                SurveyPoint p = new SurveyPoint();
                // The editor returns the name under the lowercase key linename, and any missing
                // coordinate extra defaults to 0.
                p.name = intent.getStringExtra("linename");
                p.coord.setDx(intent.getDoubleExtra("point_N", 0));
                p.coord.setDy(intent.getDoubleExtra("point_E", 0));
                p.coord.setDh(intent.getDoubleExtra("point_Z", 0));
                // The entry at the still-selected position is replaced by a point built from the
                // name and coordinates only, so the old code is not kept.
                points.set(getSelectedPosition(), p);
                refreshList();
                break;
            case 3:
                if (intent == null)
                    return;
                // The file screen reports a chosen file with result code 2 and a RootPath extra;
                // any other result is ignored.
                if (resultCode == 2) {
                    String path = intent.getStringExtra("RootPath");
                    if (path != null) {
                        // Loading replaces the list and then opens the selection screen, so the
                        // points actually added arrive later through request code 1.
                        loadPointsFromFile(path);
                        refreshList();
                    }
                }
                break;
            case 4:
                if (intent == null)
                    return;
                SurveyPoint point2 = new SurveyPoint();
                point2.name = intent.getStringExtra("linename");
                point2.coord.setDx(intent.getDoubleExtra("point_N", 0));
                point2.coord.setDy(intent.getDoubleExtra("point_E", 0));
                point2.coord.setDh(intent.getDoubleExtra("point_Z", 0));
                // A new point goes to the end of the list and becomes the last vertex.
                points.add(point2);
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for an empty path or a missing file and true otherwise; IO errors are only
     * printed, so they still end in true.
     */
    public boolean loadPointsFromFile(String dir) {
        dir.trim();
        if (dir.isEmpty()) {
            return false;
        } else {
            // The list is cleared before the existence check, so even a missing file leaves the
            // list empty.
            points.clear();
            File file = new File(dir);
            if (!file.exists())
                return false;
            try {
                FileInputStream inputStream = new FileInputStream(dir);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int len;
                // The whole file is read into memory in 1 KB chunks before any parsing starts.
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }

                inputStream.close();
                byteArrayOutputStream.close();
                // The bytes are decoded with the platform default charset, and records are
                // separated by CRLF or LF.
                String[] sArray = (new String(byteArrayOutputStream.toByteArray())).split("\r?\n");

                // Each line: name,N,E,Z[,code]
                for (int index = 0; index < sArray.length; ++index) {
                    // For example, "P1,100.0,200.0,10.5,FENCE" gives name P1, N 100.0, E 200.0, Z
                    // 10.5 and code FENCE. A line with fewer than four fields, such as a blank
                    // line, is skipped.
                    String[] sub = sArray[index].split(",");
                    if (sub != null && sub.length >= 4) {
                        SurveyPoint p = new SurveyPoint();
                        p.name = sub[0];
                        p.coord.setDx(NumberParser.parseDouble(sub[1]));
                        p.coord.setDy(NumberParser.parseDouble(sub[2]));
                        p.coord.setDh(NumberParser.parseDouble(sub[3]));
                        if (sub.length > 4) {
                            p.code = sub[4];
                        }
                        // Parsed points join the project points already in the candidate pool
                        // instead of going straight into the list.
                        PointBuffer.getInstance().addSecondaryItem(p);
                    }
                }
                // The selection screen is opened so the user picks which candidates to use.
                selectPointsFromLibrary();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
