package com.bratania.photoandsketch;

/**
 * Image decoding back ends. BitmapFileLoader defaults to ilRapidDecoder.
 */
public enum DecoderType 
{
 ilAndroid,
 ilFresco,
 ilRapidDecoder
}
