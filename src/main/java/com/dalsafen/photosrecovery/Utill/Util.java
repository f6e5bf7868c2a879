package com.dalsafen.photosrecovery.Utill;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dalsafen.photosrecovery.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    // Same order as the language lists in the settings screen.
    private static final String[] LANG_CODES = {"en", "ar", "pt", "de", "ru", "zh", "fr", "es", "el", "hi"};

    /**
     * Applies multilanguagecode_array[position]; -1 (device language not listed) changes nothing.
     */
    public static void changeLang(int position, Context context) {
        if (position < 0)
            return;
        Resources res = context.getResources();
        Locale locale = new Locale(res.getStringArray(R.array.multilanguagecode_array)[position]);
        Locale.setDefault(locale);
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Language code for a language index, "en" for an unknown index.
     */
    public static String setLangID(int id) {
        return id >= 0 && id < LANG_CODES.length ? LANG_CODES[id] : "en";
    }

    public static String getDate(long time) {
        return DateFormat.getDateTimeInstance().format(new Date(time));
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
