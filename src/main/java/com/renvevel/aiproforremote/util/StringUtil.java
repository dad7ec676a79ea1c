package com.renvevel.aiproforremote.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * \s also matches form feed and vertical tab, so those are removed too.
     */
    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * Removes spaces, tabs, carriage returns and line feeds; null stays null.
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = BLANK.matcher(str);
        return m.replaceAll("");
    }
}
