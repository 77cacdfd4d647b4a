package com.bratania.device.location;

/**
 * The class is used as a place holder.
 *
 */
public class SolutionPlaceholder
{

}
