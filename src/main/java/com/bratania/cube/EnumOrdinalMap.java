/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bratania.cube;

class EnumOrdinalMap
{
}
