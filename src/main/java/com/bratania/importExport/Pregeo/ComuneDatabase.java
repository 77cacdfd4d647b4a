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
    public static List records;
    public static ComuneDatabase instance;
    static boolean lazyLoad = true;
    static boolean loaded;
    static String loadedProvince = "";
    /**
     * Static initializers run in textual order. Moving these lines above the length fields would
     * compute zero offsets.
     */
    static int codeOffset = headOffset + headLength;
    static int infoOffset = codeOffset + codeLength;
    static int typeOffset = infoOffset + infoLength;
    static int provinceOffset = typeOffset + typeLength;
    static int nameOffset = provinceOffset + provinceLength;
    static int extraOffset = nameOffset + nameLength;
    static int recordSize = extraOffset + extraLength;
    /**
     * A single static buffer is shared by all reads, so only one load may run at a time.
     */
    private static byte[] recordBuffer = new byte[recordSize];
    private ComuneRecordBuilder builder = new ComuneRecordBuilder(this);

    /**
     * Each byte becomes one char. Bytes of 0x80 and above sign-extend, so only ASCII text comes
     * through unchanged.
     */
    private String readString(byte[] arrby, int n, int n2) {
        String string = "";
        while (n2 > 0) {
            string = string + (char)arrby[n];
            --n2;
            ++n;
        }
        return string.trim();
    }

    private ComuneDatabase(Context context) {
        // lazyLoad is true, so nothing is read until getComuni asks for a province.
        if (!lazyLoad) {
            this.load(context, "");
        }
    }

    // Returns -1 at end of data, 0 if the record belongs to another province, 1 if read
    private int readRecord(InputStream inputStream, String string, ComuneRecord[] arrcomuneRecord) throws IOException {
        // Fewer than 68 bytes left, or a short read, ends the scan, so a trailing partial record
        // is ignored.
        if (inputStream.available() < recordSize) {
            return -1;
        }
        if (inputStream.read(recordBuffer, 0, recordSize) != recordSize) {
            return -1;
        }
        this.builder.province = this.readString(recordBuffer, provinceOffset, provinceLength);
        if (!string.isEmpty() && !this.builder.province.equalsIgnoreCase(string)) {
            return 0;
        }
        this.builder.code = this.readString(recordBuffer, codeOffset, codeLength);
        this.builder.info = this.readString(recordBuffer, infoOffset, infoLength);
        this.builder.typeCode = this.readString(recordBuffer, typeOffset, typeLength);
        this.builder.name = this.readString(recordBuffer, nameOffset, nameLength);
        this.builder.extraCode = this.readString(recordBuffer, extraOffset, extraLength);
        arrcomuneRecord[0] = this.builder.toRecord();
        return 1;
    }

    public static void init(Context context) {
        instance = new ComuneDatabase(context);
    }

    /**
     * Null until init has been called.
     */
    public static ComuneDatabase getInstance() {
        return instance;
    }

    /**
     * Only one province is cached at a time, and loading another replaces it. An empty province
     * loads every record.
     */
    private void load(Context context, String string) {
        if (loaded && loadedProvince.equalsIgnoreCase(string)) {
            return;
        }
        String string2 = "";
        loaded = false;
        records = new ArrayList<>();
        loadedProvince = string;
        try {
            InputStream inputStream = context.getAssets().open("Pregeo_Comunt.bin");
            if (new HeaderSkipper(this).skipHeader(inputStream)) {
                ComuneRecord[] arrcomuneRecord = new ComuneRecord[1];
                while (true) {
                    int n = this.readRecord(inputStream, string, arrcomuneRecord);
                    if (n < 0) {
                        break;
                    }
                    if (n == 1) {
                        records.add(arrcomuneRecord[0]);
                    }
                }
            }
            inputStream.close();
        }
        catch (Exception exception) {
            // On failure loaded stays false, so the next getComuni call retries the load.
            string2 = exception.toString();
        }
        if (!string2.isEmpty()) {
            Toast.makeText(context, "Could not load Pregeo_Comunt.bin\r\n" + string2, 0).show();
        } else {
            loaded = true;
        }
    }

    /**
     * With bl false, the string is a province name and is first turned into its code. An unknown
     * name returns an empty list.
     */
    public ArrayList getComuni(Context context, String string, boolean bl) {
        ArrayList arrayList = new ArrayList<>();
        if (!bl) {
            string = ProsigleCatalog.getInstance().lookup(context, string);
            if (string.isEmpty()) {
                return arrayList;
            }
        }
        if (!loaded || !string.equalsIgnoreCase(loadedProvince)) {
            this.load(context, string);
            if (!loaded) {
                return arrayList;
            }
        }
        for (ComuneRecord comuneRecord : (List<ComuneRecord>)records) {
            // Entries take the form "NAME (<CODE>)", which is the form
            // PregeoExportParams.getComuneCode parses.
            arrayList.add(comuneRecord.name + " (<" + comuneRecord.code + ">)");
        }
        Collections.sort(arrayList);
        return arrayList;
    }
}
