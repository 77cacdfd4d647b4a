package com.bratania.base;

/**
 * Codes are set by the constructors: 0 for the first constant, then +1 in declaration order.
 * Reordering constants changes the codes.
 */
public enum AngleFormat {
    FORMAT_ANGLE_DU_FENMIAO(0),    // 格式XXX.FFMM  Format XXX.FFMM
    FORMAT_ANGLE_DU_FEN_MIAO_COLON, // 格式XXX:FF:MM Format XXX:FF:MM
    FORMAT_ANGLE_DU_FEN_MIAO_UNIT,  // 格式XXX°FF′MM″
    FORMAT_ANGLE_DECIMAL_DU,		// 格式XXX.XXXXXX
    FORMAT_ANGLE_MIAO,				// 格式XXXXXXX
    FORMAT_ANGLE_RADIAN;			// 格式1.234		
    
    private final int code;

    // 自动递增 ID
    AngleFormat() {
        this.code = AngleFormatIds.nextId++;
    }

    // 显式指定起始值（后续自动递增）
    AngleFormat(int start) {
        this.code = start;
        AngleFormatIds.nextId = start + 1;
    }

    public int getCode() {
        return code;
    }
}
