package com.bratania.software;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources use a given language. Wrapping is off: the application
 * and the screens pass their context on unchanged.
 */
public class ContextWrapperHelper {
	public static final boolean enabled = false;
	public static final boolean wrapEnabled = enabled;

	/** A context whose resources are in the given language; an empty language keeps the context. */
	public static Context wrapContext(Context context, String language) {
		if (language == null || language.isEmpty())
			return context;
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(new Locale(language));
		return new ContextWrapper(context.createConfigurationContext(config));
	}

	public static Context wrap(Context context, String language) {
		return wrapContext(context, language);
	}
}
