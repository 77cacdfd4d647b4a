/*
 * Holds three editable labels and returns one as a string rounded to a number of decimals picked
 * by column. Column 0 maps to the first label, column 1 to the second, and every other index,
 * negatives included, to the default. So roundLabel for columns 3 to 6 always rounds the default
 * label. The decimal count depends on the column and, for columns 4 to 6, also on a cell code or a
 * calculate flag.
 */
package com.bratania.survey.electric;

import com.bratania.base.NumberParser;

public class TowerLabels {
    public String firstLabel = "J1";
    public String secondLabel = "Z1";
    public String defaultLabel = "1";

    public String getLabel(int columnIndex) {
        if (columnIndex == 0) {
            return firstLabel;
        } else if (1 == columnIndex) {
            return secondLabel;
        } else {
            return defaultLabel;
        }
    }

    public void setLabel(int columnIndex, String label) {
        if (columnIndex == 0) {
            firstLabel = label;
        } else if (1 == columnIndex) {
            secondLabel = label;
        } else {
            defaultLabel = label;
        }
    }

    public String roundLabel(int columnIndex, int cell, int calculate) {
        // Stays empty for column 5 or 6 when calculate matches none of their cases, and that empty
        // string is what gets returned.
        String roundVal = "";
        String label = getLabel(columnIndex);

        // Column 3 always uses 2 decimals; column 4 picks 4, 5 or 7 for the listed cell codes and
        // 2 for any other code.
        if (columnIndex == 3) {
            roundVal = NumberParser.roundToDecimals(label, 2);
        } else if (columnIndex == 4) {
            if (cell == 1000) {
                roundVal = NumberParser.roundToDecimals(label, 4);
            } else if (cell == 201 || cell == 203 ||
                    cell == 211 || cell == 212 ||
                    cell == 213 || cell == 206) {
                roundVal = NumberParser.roundToDecimals(label, 7);
            } else if (cell == 1191 || cell == 1175) {
                roundVal = NumberParser.roundToDecimals(label, 5);
            } else if (cell == 173 || cell == 175 ||
                    cell == 183 || cell == 183 ||
                    cell == 184 || cell == 185 ||
                    cell == 186 || cell == 191 ||
                    cell == 408 || cell == 710) {
                roundVal = NumberParser.roundToDecimals(label, 4);
            } else if (cell == 906 || cell == 905 ||
                    cell == 904) {
                roundVal = NumberParser.roundToDecimals(label, 5);
            } else {
                roundVal = NumberParser.roundToDecimals(label, 2);
            }
        } else if (columnIndex == 5) {
            // Column 5 uses 1 decimal when calculate is 0 and, when it is 1, the column 4 cell
            // lists for 4, 5 or 7 decimals, with 4 as the fallback.
            if (calculate == 0) {
                roundVal = NumberParser.roundToDecimals(label, 1);
            } else if (calculate == 1) {
                if (cell == 1000) {
                    roundVal = NumberParser.roundToDecimals(label, 4);
                } else if (cell == 201 || cell == 203 ||
                        cell == 211 || cell == 212 ||
                        cell == 213 || cell == 206) {
                    roundVal = NumberParser.roundToDecimals(label, 7);
                } else if (cell == 1191 || cell == 1175) {
                    roundVal = NumberParser.roundToDecimals(label, 5);
                } else {
                    roundVal = NumberParser.roundToDecimals(label, 4);
                }
            }
        } else if (columnIndex == 6) {
            // Column 6 uses 1 decimal for calculate 0 or 1 and 7 for 2; any column not handled
            // above uses 1.
            if (calculate == 0 || calculate == 1) {
                roundVal = NumberParser.roundToDecimals(label, 1);
            } else if (calculate == 2) {
                roundVal = NumberParser.roundToDecimals(label, 7);
            }
        } else {
            roundVal = NumberParser.roundToDecimals(label, 1);
        }
        return roundVal;
    }
}
