/*
 * Loads a six-value affine matrix from a text file into one reusable AffineMatrix. The matrix is
 * reset first, then filled only if the first six non-blank lines all parse as numbers. The result
 * is the matrix's own validity, or false when the file holds too few lines or one fails to parse.
 */
package com.bratania.cube.entity;

import com.bratania.photoandsketch.NumberText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CalibrationLoader {

    protected AffineMatrix store = new AffineMatrix();

    public boolean loadFromFile(File f) {
        AffineMatrix affineMatrix;
        store.reset();

        // A missing file returns the validity of the freshly reset matrix.
        if (!f.exists()) {
            return store.isValid();
        }

        try {
            InputStream fis = new FileInputStream(f);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String[] lines = new String[6];
            int li = 0;

            try {
                String line;
                do {
                    // Reading stops after six kept lines, so anything further in the file is
                    // ignored.
                    if (li == 6) break; //got 6 lines, we are done
                    if ((line = br.readLine()) == null) break; //end of file, exit
                    line = line.trim(); //strip spaces
                    if (line.isEmpty()) continue; //skip empty lines
                    lines[li++] = line;
                } while (true);
            } finally {
                fis.close();
            }

            if (li < 6) { //less than 6 significant lines
                return false;
            }

            double[] m = new double[6];
            for (li = 0; li < 6; li++) {
                m[li] = NumberText.parseDoubleOr(lines[li], Double.NaN);
                // NaN marks a parse failure, so a line that parses to NaN is refused too.
                if (Double.isNaN(m[li])) { //reading error
                    break;
                }
            }

            if (li < 6) {
                return false;
            }

            store.setValues(m);
            affineMatrix = store;

        } catch (Exception e) {
            // I/O errors are printed, and the matrix's current validity is returned.
            e.printStackTrace();
            affineMatrix = store;
        }

        return affineMatrix.isValid();
    }

    public final AffineMatrix getStore() {
        return store;
    }
}
