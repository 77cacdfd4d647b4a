/*
 * Draws a grouped bar chart of each satellite's signal values, taken from the LocationManager2
 * singleton's satellite list. onCreateView inflates the layout, and onActivityCreated then calls
 * refresh. On first use, refresh sets up the chart from that view. It then rebuilds the x-axis
 * labels and three parallel entry lists, wraps them in three colored data sets and redraws the
 * chart. Labels and entry lists are fields kept across refreshes and cleared at the start of each
 * one, so calling refresh again redraws with the latest satellite data.
 */
package com.bratania.device.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSateSysType;
import com.pellatec.parse.VectorGnssSateInfo;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;

import java.util.ArrayList;

public class SateBarChartFragment extends SateFragment {
    private BarChart chart;

    /**
     * X-axis labels, one per charted satellite; a label's index is the x position that the
     * matching BarEntry in each of the three value lists points to.
     */
    private ArrayList satelliteLabels;

    /**
     * Values from getSnr1, getSnr2 and getSnr3 in turn, each entry built with the same x index as
     * its label so the three bars group under one satellite.
     */
    private ArrayList snr1Entries;
    private ArrayList snr2Entries;
    private ArrayList snr3Entries;

    private ArrayList dataSets;

    private BarDataSet l1Dataset;
    private BarDataSet l2Dataset;
    private BarDataSet l5Dataset;

    private BarData barData;

    private View view;

    protected Activity activity;

    public SateBarChartFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the view that initChart searches is already inflated.
        refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gps_state_sate_barchart, container, false);

        return view;
    }

    @Override
    public void refresh() {
        // initChart reads the inflated view, so refresh must not run before onCreateView.
        if (chart == null) {
            initChart();
        }

        if (satelliteLabels == null) {
            satelliteLabels = new ArrayList<String>();
        }
        satelliteLabels.clear();

        if (snr1Entries == null)
            snr1Entries = new ArrayList();
        snr1Entries.clear();
        if (snr2Entries == null)
            snr2Entries = new ArrayList();
        snr2Entries.clear();
        if (snr3Entries == null)
            snr3Entries = new ArrayList();

        snr1Entries.clear();
        snr2Entries.clear();
        snr3Entries.clear();

        // If no satellite list is available, the method stops here with labels and entries
        // cleared, without calling setData or redrawing the chart.
        LocationManager2 locationManager2 = LocationManager2.getInstance();
        GnssSateInfoList list = locationManager2.getSatInfoList();
        if (list == null) {
            return;
        }

        VectorGnssSateInfo sateInfo = list.getSateInfoList();
        // Only SATSYS_GPS, SATSYS_GLONASS and SATSYS_BD satellites get a label and bars; other
        // types match no case and are left out. PRNs below 10 are zero padded, e.g. GPS PRN 7
        // becomes G07 while PRN 12 becomes G12.
        for (int idx = 0; idx < sateInfo.size(); idx ++) {
            GnssSateInfo info = sateInfo.get(idx);
            GnssSateSysType type = info.getType();
            switch (type) {
                case SATSYS_GPS:
                    if (info.getPrn() < 10)
                        satelliteLabels.add("G0" + info.getPrn());
                    else
                        satelliteLabels.add("G" + info.getPrn());

                    // The x index is the position of the label just added, e.g. the third charted
                    // satellite gets index 2 in all three lists.
                    snr1Entries.add(new BarEntry(info.getSnr1(), satelliteLabels.size() - 1));
                    snr2Entries.add(new BarEntry(info.getSnr2(), satelliteLabels.size() - 1));
                    snr3Entries.add(new BarEntry(info.getSnr3(), satelliteLabels.size() - 1));

                    break;
                case SATSYS_GLONASS:
                    if (info.getPrn() < 10)
                        satelliteLabels.add("R0" + info.getPrn());
                    else
                        satelliteLabels.add("R" + info.getPrn());

                    snr1Entries.add(new BarEntry(info.getSnr1(), satelliteLabels.size() - 1));
                    snr2Entries.add(new BarEntry(info.getSnr2(), satelliteLabels.size() - 1));
                    snr3Entries.add(new BarEntry(info.getSnr3(), satelliteLabels.size() - 1));

                    break;
                case SATSYS_BD:
                    if (info.getPrn() < 10)
                        satelliteLabels.add("C0" + info.getPrn());
                    else
                        satelliteLabels.add("C" + info.getPrn());

                    snr1Entries.add(new BarEntry(info.getSnr1(), satelliteLabels.size() - 1));
                    snr2Entries.add(new BarEntry(info.getSnr2(), satelliteLabels.size() - 1));
                    snr3Entries.add(new BarEntry(info.getSnr3(), satelliteLabels.size() - 1));

                    break;
            }
        }

        // L1/B1
        l1Dataset = new BarDataSet(snr1Entries, "L1/B1");
        l1Dataset.setColor(Color.rgb(104, 241, 175));

        // L2/B2
        l2Dataset = new BarDataSet(snr2Entries, "L2/B2");
        l2Dataset.setColor(Color.rgb(164, 228, 251));

        // L5/B3
        l5Dataset = new BarDataSet(snr3Entries, "L5/B3");
        l5Dataset.setColor(Color.rgb(242, 247, 158));

        // DataSet
        dataSets = new ArrayList();
        dataSets.add(l1Dataset);
        dataSets.add(l2Dataset);
        dataSets.add(l5Dataset);

        // Pairs the labels with the three data sets in the order added, so each satellite shows up
        // to three side-by-side bars: L1/B1, L2/B2, L5/B3.
        barData = new BarData(satelliteLabels, dataSets);

        String avg = "";
        avg = barData.getYMin() + "，" + barData.getYMax();
        barData.setGroupSpace(100f);

        // setData installs the new data, and notifyDataSetChanged plus invalidate make the chart
        // recompute from it and draw it again.
        chart.setData(barData);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * Looks up the chart in the inflated layout and sets it up once. Touch, drag and zoom are
     * enabled. The x labels are black, size 10, centered and at the bottom. There is no grid
     * background and no value text on the bars, and a legend names the three bands.
     */
    private void initChart() {
        chart = (BarChart) view.findViewById(R.id.chart1);

        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        XLabels xl = chart.getXLabels();
        xl.setTextColor(Color.BLACK);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTextSize(10f);
        xl.setCenterXLabelText(true);

        chart.setDrawGridBackground(false);
        chart.setValueFormatter(new LargeValueFormatter());

        chart.setDrawYValues(false);
        chart.setHighlightEnabled(true);
        chart.setDrawLegend(true);
    }
}
