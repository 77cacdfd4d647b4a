/*
 * An empty class that declares no fields or methods.
 */
package com.bratania.base.custom;

class DirectorySpacer {
}
