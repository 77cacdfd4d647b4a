/*
 * Fills three int tables, for MenuType, ConnectionType and DeviceType, where each table's slot at
 * a constant's ordinal holds a fixed case number counting up from 1. A switch can read
 * table[value.ordinal()] and branch on that number, so the case chosen depends on the constant
 * itself and not on where it sits in its enum. Slots for constants not listed here keep Java's
 * default 0, which matches no numbered case.
 */
package com.bratania.cube;

import com.bratania.device.DeviceType;
import com.bratania.device.data.ConnectionType;

// Ordinal lookup tables used by switch statements over these enums.
class MenuTypeSwitchMap
{
  /**
   * Sized from values().length so every ordinal of the enum as loaded is a valid index, including
   * constants that get no case number.
   */
  static final int[] $SwitchMap$com$bratania$cube$MenuType = new int[MenuType.values().length];
  static final int[] $SwitchMap$com$bratania$device$data$ConnectionType;
  static final int[] $SwitchMap$com$bratania$device$DeviceType;

  static
  {
    // Each assignment has its own try so that if a listed constant does not exist in the enum at
    // run time, NoSuchFieldError skips only that one entry and the rest are still filled.
    try {
      $SwitchMap$com$bratania$cube$MenuType[MenuType.MENU_TYPE_PROJECT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$cube$MenuType[MenuType.MENU_TYPE_DEVICE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$cube$MenuType[MenuType.MENU_TYPE_SURVEY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$cube$MenuType[MenuType.MENU_TYPE_SETTING.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$cube$MenuType[MenuType.MENU_TYPE_ADJUST.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$cube$MenuType[MenuType.MENU_TYPE_TOOLS.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    // Allocated only once the MenuType entries are set; the tables share no data, so their order
    // within the static block does not change any result.
    $SwitchMap$com$bratania$device$data$ConnectionType = new int[ConnectionType.values().length];
    try {
      $SwitchMap$com$bratania$device$data$ConnectionType[ConnectionType.BLUETOOTH.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$data$ConnectionType[ConnectionType.DEMO.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$data$ConnectionType[ConnectionType.WIFI.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$data$ConnectionType[ConnectionType.COM.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    // Example: the slot at TYPE_M5_GEO's ordinal holds 3 whatever that ordinal is, while the slot
    // of any DeviceType constant not listed below reads 0.
    $SwitchMap$com$bratania$device$DeviceType = new int[DeviceType.values().length];
    try {
      $SwitchMap$com$bratania$device$DeviceType[DeviceType.TYPE_RTK_GEO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$DeviceType[DeviceType.TYPE_RTK_S321.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$DeviceType[DeviceType.TYPE_M5_GEO.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$DeviceType[DeviceType.TYPE_RTK_SOUTH.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$bratania$device$DeviceType[DeviceType.TYPE_GPS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
