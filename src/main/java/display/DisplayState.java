package display;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Reader display flags shared by the screens, and the simplified/traditional Chinese setting the
 * text is shown in.
 */
public class DisplayState {
    public static boolean simplifiedChinese = true;
    public static boolean languageChanged;
    public static boolean themeChanged;
    public static boolean enabled;

    private static Transliterator toTraditional;

    /**
     * The system language as language_COUNTRY, for example "zh_CN" or "zh_TW".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getSysLanguage() {
        return getLanguage();
    }

    /**
     * Returns the text in traditional characters when simplifiedChinese is off.
     */
    public static String convert(String text) {
        if (simplifiedChinese || text == null) {
            return text;
        }
        if (toTraditional == null) {
            toTraditional = Transliterator.getInstance("Hans-Hant");
        }
        return toTraditional.transliterate(text);
    }

    public static String convertText(String text) {
        return convert(text);
    }
}
