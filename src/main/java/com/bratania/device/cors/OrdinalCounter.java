/*
 * Shared counter that ConnectMode constructors use to number constants that have no explicit code.
 */
package com.bratania.device.cors;

class OrdinalCounter {

    static int nextOrdinal;
}
