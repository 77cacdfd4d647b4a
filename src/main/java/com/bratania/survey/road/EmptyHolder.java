/*
 * Declares a package-private class with no fields or methods.
 */
package com.bratania.survey.road;

class EmptyHolder {
}
