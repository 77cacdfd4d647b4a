/*
 * Table from DecoderType ordinal to switch case number: ilAndroid is 1, ilFresco is 2 and
 * ilRapidDecoder is 3.
 */
package com.bratania.photoandsketch;

// Ordinal lookup table for switches over DecoderType
class DecoderTypeSwitchMap

{

 static final int $SwitchMap$com$bratania$photoandsketch$DecoderType[];

 static
 {
  // The array is sized by the enum's current constant count. Unset slots stay 0, and because each
  // assignment swallows NoSuchFieldError, a removed constant just leaves its slot at 0.
  $SwitchMap$com$bratania$photoandsketch$DecoderType = new int[DecoderType.values().length];
  try
  {
   $SwitchMap$com$bratania$photoandsketch$DecoderType[DecoderType.ilAndroid.ordinal()] = 1;
  }
  catch (NoSuchFieldError ex)
  {
  }
  try
  {
   $SwitchMap$com$bratania$photoandsketch$DecoderType[DecoderType.ilFresco.ordinal()] = 2;
  }
  catch (NoSuchFieldError ex)
  {
  }
  try
  {
   $SwitchMap$com$bratania$photoandsketch$DecoderType[DecoderType.ilRapidDecoder.ordinal()] = 3;
  }
  catch (NoSuchFieldError ex)
  {
  }
 }
}
