package com.bratania.base;

/** StringFormatter under the name some screens use. */
public class FormatUtil extends StringFormatter {
}
