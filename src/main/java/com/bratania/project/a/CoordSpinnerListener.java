/*
 * Declares an empty public class that has no fields or methods.
 */
package com.bratania.project.a;

public class CoordSpinnerListener {

}
