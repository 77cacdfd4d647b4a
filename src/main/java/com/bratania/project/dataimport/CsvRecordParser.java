/*
 * Turns one CSV row into a PointRecord according to the import format code. Cells are matched by
 * their index, not their position: 1 and 2 give the name and remark, 10–12 grid coordinates, 20–22
 * geographic coordinates and 30–32 ECEF X/Y/Z. Rows that yield usable coordinates are appended to
 * the points list of the ImportContext passed as the first element of the context array.
 */
package com.bratania.project.dataimport;

import com.bratania.base.AngleConverter;
import com.bratania.base.AngleFormat;
import com.bratania.importExport.csv.Cell;
import com.bratania.importExport.csv.RowListener;

import java.util.ArrayList;
import java.util.Locale;

final class CsvRecordParser extends RowListener {
    CsvRecordParser(int rowOffset) {
        super(rowOffset);
    }

    @Override
    public boolean onRow(int rowIndex, int colCount, ArrayList<Cell> row, Object[] context) {
        // Only a row with a usable point is stored; the return value shows only whether the format
        // code was recognised.
        boolean recognizeOk = false;
        PointRecord pr = new PointRecord();
        // Both grid formats read the same cell indexes, so the column order in the file must
        // already be mapped onto indexes 10, 11 and 12.
        if (lineOffset == CsvImporter.gridEnCode || lineOffset == CsvImporter.gridNeCode) {
            for (Cell c : row) {
                switch (c.index) {
                    case 1:
                        pr.name = c.getString();
                        break;
                    case 2:
                        pr.remark = c.getString();
                        break;
                    case 10:
                        // A null cell leaves the field at the NaN set by the PointRecord
                        // constructor, which marks it as missing.
                        if (!c.isNull) {    // easting
                            pr.easting = c.getDouble();
                        }
                        break;
                    case 11:
                        if (!c.isNull) {    // northing
                            pr.northing = c.getDouble();
                        }
                        break;
                    case 12:
                        if (!c.isNull) {    // grid height
                            pr.gridHeight = c.getDouble();
                        }
                        break;
                }
            }
            // The height is optional: a row with easting and northing but no height is still
            // accepted.
            recognizeOk = pr.hasGridCoords();
        } else if (lineOffset == CsvImporter.geogBlhCode || lineOffset == CsvImporter.geogDmsCode || lineOffset == CsvImporter.geogXyzCode) {
            // NaN marks an ECEF component that was not supplied.
            double x = Double.NaN;
            double y = Double.NaN;
            double z = Double.NaN;

            for (Cell c : row) {
                switch (c.index) {
                    case 1:
                        pr.name = c.getString();
                        break;
                    case 2:
                        pr.remark = c.getString();
                        break;
                    case 20:                // latitude
                        if (!c.isNull) {
                            if (lineOffset == CsvImporter.geogDmsCode) {
                                double angle = c.getDouble();
                                // The DMS value is written with ten decimals in an English locale,
                                // so the decimal separator is always a dot whatever the device
                                // locale; 30.5 becomes "30.5000000000" before parseAngle converts
                                // it.
                                String angletem=String.format(Locale.ENGLISH,"%.10f",angle);
                                pr.latitude = AngleConverter.parseAngle(angletem, AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode());//将度分秒转换为度制
                            } else {
                                pr.latitude = c.getDouble();
                            }
                        }
                        break;
                    case 21:                // longitude
                        if (!c.isNull) {
                            if (lineOffset == CsvImporter.geogDmsCode) {
                                double angle = c.getDouble();
                                String angletem=String.format(Locale.ENGLISH,"%.10f",angle);
                                pr.longitude = AngleConverter.parseAngle(angletem, AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode());//将度分秒转换为度制
                            } else {
                                pr.longitude = c.getDouble();
                            }
                        }
                        break;
                    case 22:                // ellipsoidal height
                        if (!c.isNull) {
                            pr.ellipsoidalHeight = c.getDouble();
                        }
                        break;
                    case 30:                // X
                        if (!c.isNull) {
                            x = c.getDouble();
                        }
                        break;
                    case 31:                // Y
                        if (!c.isNull) {
                            y = c.getDouble();
                        }
                        break;
                    case 32:                // Z
                        if (!c.isNull) {
                            z = c.getDouble();
                        }
                        break;
                }
            }

            // ECEF XYZ given: convert to geographic coordinates
            if (!(Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z))) {
                // If the conversion fails, the values from cells 20–22 are kept, and the check
                // below decides whether the row is kept.
                pr.convertToGeographic(x, y, z);
            }
            recognizeOk = pr.hasGeoCoords();
        } else {
            // Returning false happens only for a format code that matches none of the registered
            // constants.
            return false;
        }

        if (recognizeOk) {
            ImportContext ic = (ImportContext) context[0];
            ic.points.add(pr);
        }

        // A row whose point is rejected still returns true.
        return true;
    }
}
