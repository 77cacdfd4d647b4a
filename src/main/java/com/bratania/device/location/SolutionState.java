package com.bratania.device.location;

/**
 * Structure containing solution information.
 *
 */
public class SolutionState implements Cloneable
{
	public double accuracy = 0;
	
	public String label = "";
	
	public int stateCode = 0;
	
	public int satelliteCount = 0;
	
	/** Solution index to show correct description to end user */
	public int solutionIndex = 0;
	
	/** 9999 while not set */
	public int unsetIndex = 9999;
	
	public int flags = 0;
	
	public SolutionState copy()
	{
		try
		{
			// The clone is shallow, which is enough because every field is a primitive or an
			// immutable String.
			return (SolutionState)clone();
		}
		catch ( CloneNotSupportedException ex )
		{
			throw new RuntimeException( ex );
		}
	}
	
	/**
	 * Does the solution state object contain useful solution information?
	 * @return true if accuracy, satellite count and unsetIndex are all set, otherwise return false.
	 */
	public boolean isUsable()
	{
		try{
			// Zero accuracy, a zero satellite count, or unsetIndex still at 9999 each make the
			// state not usable.
			return 0 != accuracy && 0 != satelliteCount &&
					unsetIndex != 9999;
		}
		catch ( Exception ex ){
			return false;
		}
	}
}
