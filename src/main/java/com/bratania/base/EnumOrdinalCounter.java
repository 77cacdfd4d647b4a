/*
 * Shared counter that MileageType constructors read and advance to number constants that have no
 * explicit code.
 */
package com.bratania.base;

class EnumOrdinalCounter
{
    static int nextOrdinal = 0;
}
