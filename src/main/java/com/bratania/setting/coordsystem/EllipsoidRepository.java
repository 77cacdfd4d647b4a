/*
 * Loads the known ellipsoids from a localized CSV asset and serves them by index. Each line is
 * split on commas into name, semi-major axis and inverse flattening, and entries with an axis
 * below 6370000 are dropped. The list starts empty, so callers must run loadEllipsoids before
 * reading the count or any entry.
 */
package com.bratania.setting.coordsystem;

import android.content.res.AssetManager;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.base.StringTokens;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EllipsoidRepository {
    private ArrayList<Ellipsoid> ellipsoids = new ArrayList<Ellipsoid>();

    public EllipsoidRepository() {

    }

    public boolean loadEllipsoids() {
        // Clearing first makes a reload replace the list rather than append duplicates.
        ellipsoids.clear();

        String fileName = StringFormatter.localizeFileName("ellipsoid.csv");

        try {
            AssetManager am = LicenseManager.getMainActivity().getResources().getAssets();

            InputStream inputStream = am.open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            StringTokens tokens = new StringTokens();

            String text;
            while ((text = reader.readLine()) != null) {
                tokens.split(text, ",");

                Ellipsoid ellipsoid = new Ellipsoid(this);
                ellipsoid.name = tokens.get(0);
                ellipsoid.semiMajorAxis = tokens.getDouble(1);
                ellipsoid.inverseFlattening = tokens.getDouble(2);

                //跳过长半轴小于6370000米的椭球
                if (ellipsoid.semiMajorAxis < 6370000)
                    continue;

                // Only rows with a semi-major axis of at least 6370000 reach this point; for
                // example, 6378137 is kept while 6356752 is skipped.
                ellipsoids.add(ellipsoid);
            }

            inputStreamReader.close();

            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return true;
    }

    public int getCount() {
        return ellipsoids.size();
    }

    public Ellipsoid getEllipsoid(int index) {
        // Out-of-range indexes, including negative ones, yield null instead of throwing.
        if (index >= 0 && index < ellipsoids.size())
            return ellipsoids.get(index);

        return null;
    }
}
