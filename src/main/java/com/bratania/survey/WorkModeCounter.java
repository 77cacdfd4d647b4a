package com.bratania.survey;

// Holds the value following the last WorkMode constant constructed
class WorkModeCounter
{
	/**
	 * Once WorkMode has loaded, this holds 28, one past WORK_MODE_TRIANGLE.
	 */
	static int nextValue = 0;
}
