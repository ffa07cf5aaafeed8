package rs.lib.mp.locale;

import java.util.Locale;

/**
 * No translations ship, so the English key is the text.
 */
public class RsLocale {
    public static String get(String key) {
        return key;
    }

    /**
     * Fills {0}, {1}, ... of the translated pattern with the arguments.
     */
    public static String format(String pattern, Object... args) {
        String result = get(pattern);
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    public static String getSettingsLabel() {
        return get("Settings");
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The location server takes two-letter codes and answers in English by default.
     */
    public static String resolveServerLang(String lang) {
        return lang == null || lang.isEmpty() ? "en" : lang;
    }
}
