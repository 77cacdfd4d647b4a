/*
 * One comune row as kept by ComuneDatabase: its info, province code, name and code strings, plus
 * the database that owns it.
 */
package com.bratania.importExport.Pregeo;

public final class ComuneRecord {
    public String info;
    public String province;
    public String name;
    public String code;
    final ComuneDatabase database;

    public ComuneRecord(ComuneDatabase comuneDatabase) {
        this.database = comuneDatabase;
    }
}
