/*
 * Runnable that announces a text message for a feature, so the announcement can be posted with a
 * delay.
 */
package com.bratania.survey;

import com.bratania.speech.SpeechAnnouncer;

final class StringMessageTask implements Runnable {
	final ScFeature type;
	final String text;
	StringMessageTask(ScFeature type,String text){
		this.type=type;
		this.text=text;
	}
	@Override
	public void run() {
		SpeechAnnouncer.announce(type, text);
	}
}
