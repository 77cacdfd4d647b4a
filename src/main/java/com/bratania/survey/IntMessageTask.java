/*
 * Runnable that announces a string resource for a feature, so the announcement can be posted with
 * a delay.
 */
package com.bratania.survey;

import com.bratania.speech.SpeechAnnouncer;

final class IntMessageTask implements Runnable {
	final ScFeature type;
	final int value;
	IntMessageTask(ScFeature type,int value){
		this.type=type;
		this.value=value;
	}

	@Override
	public void run() {
		SpeechAnnouncer.announceResource(type, value);
	}
}
