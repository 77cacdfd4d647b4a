/*
 * Table from SimMode ordinal to switch case number: simViewOnly is 1, simArrangeElements 2,
 * simRotateElements 3 and simDrawPolyline 4; other modes stay 0.
 */
package com.bratania.photoandsketch;

// Ordinal lookup table for switches over SimMode
class ToolModeOrderSwitchMap

{
 static final int $SwitchMap$com$bratania$photoandsketch$SimMode[];
 static
 {
  // Unlike ToolModeSwitchMap, this table gives rotate 3 and polyline 4, so case numbers from one
  // table do not carry over to the other. A missing constant is skipped and its slot stays 0.
  $SwitchMap$com$bratania$photoandsketch$SimMode = new int[SimMode.values().length];
  try
  {
   $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simViewOnly.ordinal()] = 1;
  }
  catch (NoSuchFieldError ex)
  {
  }
  try
  {
   $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simArrangeElements.ordinal()] = 2;
  }
  catch (NoSuchFieldError ex)
  {
  }
  try
  {
   $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simRotateElements.ordinal()] = 3;
  }
  catch (NoSuchFieldError ex)
  {
  }
  try
  {
   $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simDrawPolyline.ordinal()] = 4;
  }
  catch (NoSuchFieldError ex)
  {
  }
 }
}
