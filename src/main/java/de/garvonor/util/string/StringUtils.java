package de.garvonor.util.string;

/**
 * String helpers.
 */
public class StringUtils {

    /** Replaces every occurrence of search in source by replacement. */
    public static String replaceString(String source, String search, String replacement) {
        // Literal, not a regex. An empty search inserts the replacement around every character:
        // "ab" becomes "-a-b-".
        return source.replace(search, replacement);
    }
}
