/*
 * Maps each coordinate-system handler kind to a fixed integer code, and maps a stored code back to
 * its kind.
 */
package com.bratania.datum;

public enum CoordSystemId {
    
    rs_csc_NotValid(0), 
    rs_csc_Hungarian_EOV_VITEL_2009(1), 
    rs_csc_Greek_Geodetic_Ref_System_1987(2);

    private final int code;

    CoordSystemId(int code) {
        this.code = code;
    }
    
    /**
     * Scans every constant in turn; a code with no match, such as 7, returns rs_csc_NotValid,
     * never null.
     */
    public static CoordSystemId fromCode(int code)
    {
        CoordSystemId[] values = CoordSystemId.values();
        for ( CoordSystemId item : values )
            if ( item.getCode() == code )
                return item;
        return rs_csc_NotValid;
    }

    public int getCode() 
    {
        return code;
    }
}
