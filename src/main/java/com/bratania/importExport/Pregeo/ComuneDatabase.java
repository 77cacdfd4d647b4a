/*
 * Reads comune records from the fixed-width asset Pregeo_Comunt.bin and serves them as sorted
 * "NAME (<CODE>)" strings. getComuni turns a province name into its code through ProsigleCatalog,
 * calls load when that province is not the one cached, and formats the records list. load skips
 * the header with HeaderSkipper, then readRecord reads one record at a time and keeps those of the
 * requested province through a shared builder. The cache, buffer and loaded flag are static and
 * shared by every caller, and init must run before getInstance returns an object.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ComuneDatabase {
    // Fixed-width record layout of Pregeo_Comunt.bin
    static int headOffset;
    static int headLength = 2;
    static int codeLength = 5;
    static int infoLength = 19;
    static int typeLength = 2;
    static int provinceLength = 2;
    static int nameLength = 34;
    static int extraLength = 4;
    /**
     * Holds the records of loadedProvince only; each load replaces the list.
     */
    public static List<ComuneRecord> records;
    public static ComuneDatabase instance;
    /**
     * Set to true, so the constructor does not load anything and the first getComuni call does the
     * load.
     */
    static boolean lazyLoad = true;
    static boolean loaded;
    static String loadedProvince = "";
    static int codeOffset = headOffset + headLength;
    static int infoOffset = codeOffset + codeLength;
    static int typeOffset = infoOffset + infoLength;
    static int provinceOffset = typeOffset + typeLength;
    static int nameOffset = provinceOffset + provinceLength;
    static int extraOffset = nameOffset + nameLength;
    /**
     * With headOffset at its default 0, the sums put code at 2, info at 7, type at 26, province at
     * 28, name at 30 and extra at 64, and a record spans 68 bytes.
     */
    static int recordSize = extraOffset + extraLength;
    /**
     * One shared buffer, reused for every record read.
     */
    private static byte[] recordBuffer = new byte[recordSize];
    private ComuneRecordBuilder builder = new ComuneRecordBuilder(this);

    /**
     * Each byte becomes one char as it is, with no charset decoding; the padding spaces are
     * trimmed at the end.
     */
    private String readString(byte[] buffer, int offset, int length) {
        String text = "";
        while (length > 0) {
            text = text + (char)buffer[offset];
            --length;
            ++offset;
        }
        return text.trim();
    }

    private ComuneDatabase(Context context) {
        if (!lazyLoad) {
            this.load(context, "");
        }
    }

    // Returns -1 at end of data, 0 if the record belongs to another province, 1 if read
    private int readRecord(InputStream inputStream, String province, ComuneRecord[] recordOut) throws IOException {
        // A partial record at the end of the stream counts as end of data.
        if (inputStream.available() < recordSize) {
            return -1;
        }
        if (inputStream.read(recordBuffer, 0, recordSize) != recordSize) {
            return -1;
        }
        this.builder.province = this.readString(recordBuffer, provinceOffset, provinceLength);
        // An empty province matches every record, so a load with "" keeps them all.
        if (!province.isEmpty() && !this.builder.province.equalsIgnoreCase(province)) {
            return 0;
        }
        this.builder.code = this.readString(recordBuffer, codeOffset, codeLength);
        this.builder.info = this.readString(recordBuffer, infoOffset, infoLength);
        this.builder.typeCode = this.readString(recordBuffer, typeOffset, typeLength);
        this.builder.name = this.readString(recordBuffer, nameOffset, nameLength);
        this.builder.extraCode = this.readString(recordBuffer, extraOffset, extraLength);
        // toRecord creates a new object, so stored records do not share the reused builder.
        recordOut[0] = this.builder.toRecord();
        return 1;
    }

    public static void init(Context context) {
        instance = new ComuneDatabase(context);
    }

    /**
     * Null until init has run.
     */
    public static ComuneDatabase getInstance() {
        return instance;
    }

    private void load(Context context, String province) {
        // Skips reading when the same province is already loaded.
        if (loaded && loadedProvince.equalsIgnoreCase(province)) {
            return;
        }
        String error = "";
        loaded = false;
        records = new ArrayList<>();
        loadedProvince = province;
        try {
            InputStream inputStream = context.getAssets().open("Pregeo_Comunt.bin");
            // If the header cannot be skipped, no records are read; the load still counts as done,
            // with an empty list.
            if (new HeaderSkipper(this).skipHeader(inputStream)) {
                ComuneRecord[] recordOut = new ComuneRecord[1];
                while (true) {
                    int result = this.readRecord(inputStream, province, recordOut);
                    if (result < 0) {
                        break;
                    }
                    if (result == 1) {
                        records.add(recordOut[0]);
                    }
                }
            }
            inputStream.close();
        }
        catch (Exception exception) {
            error = exception.toString();
        }
        // loaded becomes true only when no exception occurred; otherwise a toast reports the error
        // and getComuni returns an empty list.
        if (!error.isEmpty()) {
            Toast.makeText(context, "Could not load Pregeo_Comunt.bin\r\n" + error, Toast.LENGTH_SHORT).show();
        } else {
            loaded = true;
        }
    }

    /**
     * With isProvinceCode false, province is a name and is first turned into its code. An unknown
     * name returns an empty list.
     */
    public ArrayList getComuni(Context context, String province, boolean isProvinceCode) {
        ArrayList comuni = new ArrayList<>();
        if (!isProvinceCode) {
            province = ProsigleCatalog.getInstance().lookup(context, province);
            if (province.isEmpty()) {
                return comuni;
            }
        }
        // Reloads from the asset whenever the province differs from the cached one.
        if (!loaded || !province.equalsIgnoreCase(loadedProvince)) {
            this.load(context, province);
            if (!loaded) {
                return comuni;
            }
        }
        for (ComuneRecord comuneRecord : records) {
            // PregeoExportParams.getComuneCode parses this format; for example "MILANO (<F205>)"
            // yields "F205".
            comuni.add(comuneRecord.name + " (<" + comuneRecord.code + ">)");
        }
        // The whole string is sorted, so the order is by name first.
        Collections.sort(comuni);
        return comuni;
    }
}
