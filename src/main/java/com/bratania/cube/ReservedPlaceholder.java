/*
 * Empty package-private class with no fields or methods, so it offers nothing for other code to
 * call.
 */
package com.bratania.cube;

class ReservedPlaceholder {};
