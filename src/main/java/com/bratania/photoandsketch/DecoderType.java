package com.bratania.photoandsketch;

/**
 * Image decoding back ends. BitmapLoader2 defaults to ilRapidDecoder.
 */
public enum DecoderType 
{
 ilAndroid,
 ilFresco,
 ilRapidDecoder
}
