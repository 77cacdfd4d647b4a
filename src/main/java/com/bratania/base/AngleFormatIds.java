/*
 * Holds the next code AngleFormat constants take while being constructed.
 */
package com.bratania.base;

class AngleFormatIds {
    static int nextId;
}
