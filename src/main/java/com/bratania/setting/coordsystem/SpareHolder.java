package com.bratania.setting.coordsystem;

/**
 * Has no fields or methods, so nothing here depends on its contents.
 */
class SpareHolder
{
}
