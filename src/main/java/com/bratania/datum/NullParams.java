package com.bratania.datum;

/**
 * A NullProjection carries no values.
 */
public class NullParams {
}
