/*
 * Table from SimMode ordinal to switch case number: simArrangeElements is 1, simRotateElements is
 * 2, and every other mode stays 0.
 */
package com.bratania.photoandsketch;

// Ordinal lookup table for switches over SimMode
class ArrangeRotateSwitchMap

{
  static final int $SwitchMap$com$bratania$photoandsketch$SimMode[];

  static
  {
    $SwitchMap$com$bratania$photoandsketch$SimMode = new int[SimMode.values().length];
    // A NoSuchFieldError for a missing constant is swallowed, which leaves that slot at 0 instead
    // of failing class loading.
    try
    {
      $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simArrangeElements.ordinal()] = 1;
    }
    catch (NoSuchFieldError ex)
    {
    }
    try
    {
      $SwitchMap$com$bratania$photoandsketch$SimMode[SimMode.simRotateElements.ordinal()] = 2;
    }
    catch (NoSuchFieldError ex)
    {
    }
  }

}
