/*
 * Table from SimMode ordinal to switch case number: simViewOnly is 1, simArrangeElements 2,
 * simDrawPolyline 3 and simRotateElements 4; other modes stay 0.
 */
package com.bratania.photoandsketch;

// Ordinal lookup table for switches over SimMode
class ToolModeSwitchMap

{

 static final int $SwitchMap$com$bratania$photoandsketch$SimMode[];

 static
 {
  // The array is sized from the enum when the class loads. Each slot is set in its own try, so a
  // NoSuchFieldError only leaves that one slot at 0, and the numbering differs from
  // ToolModeOrderSwitchMap.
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
   $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simDrawPolyline.ordinal()] = 3;
  }
  catch (NoSuchFieldError ex)
  {
  }
  try
  {
   $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simRotateElements.ordinal()] = 4;
  }
  catch (NoSuchFieldError ex)
  {
  }
 }
}
