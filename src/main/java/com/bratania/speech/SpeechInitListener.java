/*
 * Receives the TextToSpeech init result for a SpeechAnnouncer. It marks the announcer ready only
 * on success, and then checks for the pico engine and sets the speech rate to 1.1.
 */
package com.bratania.speech;

import android.speech.tts.TextToSpeech;

class SpeechInitListener implements TextToSpeech.OnInitListener {
	final SpeechAnnouncer owner;

	SpeechInitListener(SpeechAnnouncer owner) {
		this.owner = owner;
	}

	@Override
	public void onInit(int status) {
		owner.ready = status == TextToSpeech.SUCCESS;
		if (owner.ready) {
			owner.detectPicoEngine();
			owner.tts.setSpeechRate(1.1f);
		}
	}
}
