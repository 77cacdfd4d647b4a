/*
 * Mileage display styles with integer codes, looked up by fromCode and rendered by format.
 */
package com.bratania.base;

public enum MileageType {
	
	Mileage_TYPE_0(0),	//示例 1000.123
	Mileage_TYPE_K, 	//示例 K1+0.123
	Mileage_TYPE_KD, 	//示例 DK1+0.123
	Mileage_TYPE_000, 	//示例 1+0.123
	Mileage_TYPE_00; 	//示例 10+0.123
	
	private final int code;
	
	private MileageType()
    {
        // Constants are built in declaration order, so codes continue from the last explicit one:
        // TYPE_0 sets the counter to 1 and the others get 1 to 4, equal to their ordinals.
        this.code = EnumOrdinalCounter.nextOrdinal++;
    }

    private MileageType(int code)
    {
        this.code = code;
        EnumOrdinalCounter.nextOrdinal = code + 1;
    }
	
	public int getCode() {
		return code;
	}
	
    public static MileageType fromCode(int code) {
    	MileageType[] values = MileageType.class.getEnumConstants();
        // Index lookup when codes equal ordinals, else a linear search; unknown codes fall back to
        // Mileage_TYPE_0.
        if(code < values.length && code >= 0 && values[code].code == code) {
            return values[code];
        } else {
	    	for(MileageType type : values) {
	    		if(type.code == code) {
	    			return type;
	    		}
	    	}
        }
    	
    	return Mileage_TYPE_0;
	}
    
    public String format(double value) {
    	switch (this) {
		case Mileage_TYPE_0:
			return StringFormatter.format("%.3f", value);
		case Mileage_TYPE_K:
			// E.g. 12345.678 gives K12+345.678; Mileage_TYPE_00 splits at 100, giving 123+45.678.
			return "K" + (int) (value / 1000) + "+" + StringFormatter.format("%.3f", value % 1000);
		case Mileage_TYPE_KD:
			return "DK" + (int) (value / 1000) + "+" + StringFormatter.format("%.3f", value % 1000);
		case Mileage_TYPE_000:
			return (int) (value / 1000) + "+" + StringFormatter.format("%.3f", value % 1000);
		case Mileage_TYPE_00:
			return (int) (value / 100) + "+" + StringFormatter.format("%.3f", value % 100);
		default:
			return StringFormatter.format("%.3f", value);
		}
    }
}
