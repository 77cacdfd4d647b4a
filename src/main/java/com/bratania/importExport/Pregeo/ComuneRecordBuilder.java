/*
 * A scratch holder that ComuneDatabase.readRecord fills again for every row. toRecord copies code,
 * info, province and name into a new ComuneRecord and leaves typeCode and extraCode behind.
 */
package com.bratania.importExport.Pregeo;

public final class ComuneRecordBuilder {
    public String code;
    public String info;
    public String typeCode;
    public String province;
    public String name;
    public String extraCode;
    final ComuneDatabase database;

    public ComuneRecordBuilder(ComuneDatabase comuneDatabase) {
        this.database = comuneDatabase;
    }

    public ComuneRecord toRecord() {
        ComuneRecord comuneRecord = new ComuneRecord(this.database);
        comuneRecord.info = this.info;
        comuneRecord.province = this.province;
        comuneRecord.name = this.name;
        comuneRecord.code = this.code;
        return comuneRecord;
    }
}
