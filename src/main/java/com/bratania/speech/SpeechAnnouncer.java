/*
 * Speaks short status messages through Android TextToSpeech using one shared instance. getInstance
 * with a non-null context creates that instance once and starts the engine. SpeechInitListener
 * later sets ready and the pico flag, and until then every speak call is dropped. The static
 * announce methods look up the instance without a context and do nothing if it was never created.
 * speak adjusts the text by feature, skips a repeat within two seconds, and interrupts any speech
 * in progress.
 */
package com.bratania.speech;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.bratania.survey.ScFeature;

import java.util.Date;
import java.util.Locale;

public final class SpeechAnnouncer {
	private static SpeechAnnouncer instance = null;

	protected Context context;
	protected TextToSpeech tts;
	protected boolean ready;
	protected String lastText;
	protected long lastSpokenTime;
	protected boolean picoEngine = true;

	protected SpeechAnnouncer(Context context) {
		this.context = context;
		ready = false;
		lastText = "";
		lastSpokenTime = -1;

		tts = new TextToSpeech(context, new SpeechInitListener(this));
	}


	@Override protected void finalize() throws Throwable {
		if (tts != null) {
			ready = false;
			tts.shutdown();
			tts = null;
		}
		super.finalize();
	}
	
	final void detectPicoEngine() {
		String engineName = tts.getDefaultEngine();
		picoEngine = engineName.equalsIgnoreCase("com.svox.pico");
	}
	
	/**
	 * A null context never creates the instance, which lets announce look it up without holding a
	 * Context.
	 */
	public static SpeechAnnouncer getInstance(Context context) {
		if ((instance == null) && (context != null))
			instance = new SpeechAnnouncer(context);
		return instance;
	}
	
	public void speak(ScFeature feature, String text) {
		if (!ready)
			return;

		// For these features the text is lowercased. Under an Italian default locale, a vowel
		// followed by an apostrophe becomes the accented vowel, for example "e'" becomes "è".
		if ((feature == ScFeature.scSoftwareAuth) || (feature == ScFeature.scSoftwareUpdate) || (feature == ScFeature.scStakeout)) {
			text = text.toLowerCase();
			Locale curLocale = Locale.getDefault();
			Locale itLocale = new Locale("it");
			if (curLocale.getLanguage().equals(itLocale.getLanguage())) {
				text = text.replace("a'", "à");
				text = text.replace("e'", "è");
				text = text.replace("i'", "ì");
				text = text.replace("o'", "ò");
				text = text.replace("u'", "ù");
			}
		}
		
		boolean isAccurate = feature == ScFeature.scGNSSFix;
		if (isAccurate && picoEngine ) { //with the pico engine, upper-case text without vowels is spelled out letter by letter
			boolean isAllUpper = text.toUpperCase().equals(text);
			if (isAllUpper) {
				boolean hasVowels = text.contains("A") || text.contains("E") || text.contains("I") || text.contains("O") || text.contains("U");
				if (!hasVowels) {
					String result = ""; 
					// For example, "RTK" becomes "R T K " so that each letter is spoken
					// separately. The spacing survives the lowercasing below.
					for (char mychar : text.toCharArray()) {
						result += mychar + " ";
					}
					text = result;
				}
			}
		}

		//evita ripetizioni frequenti
		String textf = text.toLowerCase();
		long timeNow = new Date().getTime();
		// lastText is stored lowercased, so "Fix" and "FIX" count as the same text. Math.abs also
		// treats a clock moved backwards by up to 2000 ms as recent.
		boolean tooFrequent = textf.equalsIgnoreCase(lastText) && (Math.abs(timeNow - lastSpokenTime) <= 2000);
		if (tooFrequent)
			return;
		lastText = textf;
		lastSpokenTime = timeNow;

		// QUEUE_FLUSH drops anything queued or playing. The four-argument form of speak exists
		// only from API 21.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) //API < 21
			tts.speak(textf, TextToSpeech.QUEUE_FLUSH, null);
		else
			tts.speak(textf, TextToSpeech.QUEUE_FLUSH, null, "");
	}

	public void speakResource(ScFeature feature, int stringResourceID) {
		if (!ready)
			return;
		String text = context.getString(stringResourceID);
		if ((text != null) && (!text.isEmpty()))
			speak(feature, text);
	}

	public static void announce(ScFeature feature, String text) {
		SpeechAnnouncer sa = SpeechAnnouncer.getInstance(null);
		if (sa == null)
			return;
		sa.speak(feature, text);
	}

	public static void announceResource(ScFeature feature, int stringResourceID) {
		SpeechAnnouncer sa = SpeechAnnouncer.getInstance(null);
		if (sa == null)
			return;
		sa.speakResource(feature, stringResourceID);
	}
}
