package com.bratania.coordinate;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.xyhCoord;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Converts between ETRS89 and the Dutch RD (Rijksdriehoeksmeting, oblique stereographic on the
 * Bessel ellipsoid) with NAP heights. The datum shift is the published Bessel to ETRS89 Helmert
 * set of RD (EPSG 28992), the NAP height comes from the quasi-geoid grid "nlgeo04.grd" that the
 * FileOpener supplies (48-byte little-endian header: lon min, lon max, lat min, lat max, lon
 * step, lat step; then the heights row by row, as in the Romanian grids). Returns 0 on success.
 */
public class CoordinateConverter {

    private static final String GEOID_GRID = "nlgeo04.grd";

    private final FileOpener fileOpener;
    /** Bessel (source) to ETRS89 (destination): BLHToBLH goes to ETRS89, BLHToBLH_2 back. */
    private final CCoordinateConvert datum = new CCoordinateConvert();
    /** RD projection on the Bessel ellipsoid. */
    private final CCoordinateConvert projection = new CCoordinateConvert();

    public CoordinateConverter(FileOpener fileOpener) {
        this.fileOpener = fileOpener;

        CoordinateSystem_EllipsoidParameter bessel = new CoordinateSystem_EllipsoidParameter();
        bessel.setStrName("Bessel 1841");
        bessel.setDa(6377397.155);
        bessel.setDf(299.1528128);
        CoordinateSystem_EllipsoidParameter grs80 = new CoordinateSystem_EllipsoidParameter();
        grs80.setStrName("GRS80");
        grs80.setDa(6378137.0);
        grs80.setDf(298.257222101);

        CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
        seven.setBUse(true);
        seven.setNMode(2);
        seven.setDdX(565.417);
        seven.setDdY(50.3319);
        seven.setDdZ(465.552);
        seven.setDRX(-0.398957 / 3600);
        seven.setDRY(0.343988 / 3600);
        seven.setDRZ(-1.8774 / 3600);
        seven.setDK(4.0725e-6);
        datum.SetSouceEllipsoid(bessel);
        datum.SetDestinationEllipsoid(grs80);
        datum.SetSevenParameter(seven);

        CoordinateSystem_ProjectParameter rd = new CoordinateSystem_ProjectParameter();
        rd.setNType(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue());
        rd.setDReferenceLatitude(52.15616055555555);
        rd.setDCentralMeridian(5.38763888888889);
        rd.setDTK(0.9999079);
        rd.setDTy(155000);
        rd.setDTx(463000);
        projection.SetDestinationEllipsoid(bessel);
        projection.SetProjection(rd);
    }

    /** ETRS89 latitude, longitude (degrees) and ellipsoidal height to RD x (E), y (N) and NAP. */
    public int convertEtrs89ToRdNap(double lat, double lon, double h, double[] e, double[] n, double[] nap) {
        double geoid = geoidHeight(lat, lon);
        if (Double.isNaN(geoid)) {
            return 1;
        }
        BLHCoord etrs = new BLHCoord();
        etrs.setDLatitude(lat);
        etrs.setDLongitude(lon);
        etrs.setDAltitude(h);
        BLHCoord bessel = new BLHCoord();
        datum.BLHToBLH_2(etrs, bessel);
        xyhCoord xyh = new xyhCoord();
        projection.BLH2xyh(bessel, xyh);
        e[0] = xyh.getDy();
        n[0] = xyh.getDx();
        nap[0] = h - geoid;
        return 0;
    }

    /** RD x (E), y (N) and NAP height to ETRS89 latitude, longitude (degrees) and height. */
    public int convertRdNapToEtrs89(double x, double y, double nap, double[] lat, double[] lon, double[] h) {
        xyhCoord xyh = new xyhCoord();
        xyh.setDx(y);
        xyh.setDy(x);
        BLHCoord bessel = new BLHCoord();
        projection.xyh2BLH(xyh, bessel);
        BLHCoord etrs = new BLHCoord();
        datum.BLHToBLH(bessel, etrs);
        double geoid = geoidHeight(etrs.getDLatitude(), etrs.getDLongitude());
        if (Double.isNaN(geoid)) {
            return 1;
        }
        lat[0] = etrs.getDLatitude();
        lon[0] = etrs.getDLongitude();
        h[0] = nap + geoid;
        return 0;
    }

    /** Bilinear quasi-geoid height at (lat, lon); NaN without the grid or outside it. */
    private double geoidHeight(double lat, double lon) {
        RandomAccessFile file = fileOpener == null ? null : fileOpener.openFile(GEOID_GRID, "r");
        if (file == null) {
            return Double.NaN;
        }
        try {
            double[] head = new double[6];
            for (int i = 0; i < 6; i++) {
                head[i] = readDouble(file);
            }
            long nx = Math.round((head[1] - head[0]) / head[4] + 1.0);
            long ny = Math.round((head[3] - head[2]) / head[5] + 1.0);
            double fx = (lon - head[0]) / head[4];
            double fy = (lat - head[2]) / head[5];
            if (fx < 0 || fy < 0 || fx >= nx - 1 || fy >= ny - 1) {
                return Double.NaN;
            }
            long col = (long) fx;
            long row = (long) fy;
            double u = fx - col;
            double v = fy - row;
            double[] z = new double[4];
            for (int k = 0; k < 4; k++) {
                file.seek(48 + 8 * ((row + k / 2) * nx + col + k % 2));
                z[k] = readDouble(file);
            }
            return (1 - v) * ((1 - u) * z[0] + u * z[1]) + v * ((1 - u) * z[2] + u * z[3]);
        } catch (IOException e) {
            return Double.NaN;
        } finally {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static double readDouble(RandomAccessFile file) throws IOException {
        return Double.longBitsToDouble(Long.reverseBytes(file.readLong()));
    }
}
