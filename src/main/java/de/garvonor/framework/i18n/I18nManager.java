/*
 * Looks up translated texts by language, loading each language's resource once on first use and
 * caching it; a language with no resource is cached with the English texts.
 */
package de.garvonor.framework.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Translations from the resource i18n_<language>.properties, keys "namespace:parameter:identifier".
 * A language without a resource uses English.
 */
public class I18nManager implements II18nManager {

    private final Map<String, Properties> m_languages = new HashMap<String, Properties>();

    public synchronized String getString(String namespace, String parameter, String identifier, String language) {
        Properties texts = m_languages.get(language);
        if (texts == null) {
            texts = load(language);
            if (texts == null)
                texts = load("en");
            // Caches under the requested language, so a missing language reads its resource only
            // once and then answers in English.
            m_languages.put(language, texts);
        }
        // Namespace "manager.CipManager", parameter "1" and identifier "label" give key
        // "manager.CipManager:1:label"; if it is absent, "1" is returned.
        return texts.getProperty(namespace + ":" + parameter + ":" + identifier, parameter);
    }

    private static Properties load(String language) {
        try (InputStream in = I18nManager.class.getResourceAsStream("/i18n_" + language + ".properties")) {
            if (in == null)
                return null;
            Properties texts = new Properties();
            // Reads as UTF-8, not the ISO-8859-1 that Properties.load(InputStream) assumes.
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                texts.load(reader);
            }
            return texts;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the translations of " + language, e);
        }
    }
}
