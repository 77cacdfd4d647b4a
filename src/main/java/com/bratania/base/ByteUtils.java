package com.bratania.base;

/** NumberParser under the name some screens use. */
public class ByteUtils extends NumberParser {
}
