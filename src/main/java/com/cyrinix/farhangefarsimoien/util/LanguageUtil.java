/*
 * Switches the resources' locale and layout direction to the given language code; "fa", for
 * example, gives a right-to-left layout. It changes the configuration of the given context's
 * resources and applies it through updateConfiguration.
 */
package com.cyrinix.farhangefarsimoien.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {
    public static void changeLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
