/*
 * Continuous recording states: initial, started, paused and stopped.
 */
package com.bratania.survey;

public enum StoreRecordMode
{
	STORERECORD_MODE_NULL,				//初始状态

	STORERECORD_MODE_CONTINUE_START,	//连续开始
	
	STORERECORD_MODE_CONTINUE_PAUSE,	//连续暂停
	
	STORERECORD_MODE_CONTINUE_STOP;		//连续停止
}
