package de.garvonor.framework.i18n;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Translations: an entry is found, an absent one returns the parameter, an unknown language
 * reads English.
 */
public class I18nManagerTest {

    @Test
    public void translatesOrFallsBackToTheParameter() {
        I18nManager i18n = new I18nManager();
        assertEquals("Save", i18n.getString("ui.swt.configuration.ConfigurationWindow", "save", "label", "en"));
        // "xx" has no translations and reads English.
        assertEquals("Save", i18n.getString("ui.swt.configuration.ConfigurationWindow", "save", "label", "xx"));
        // A missing key returns the parameter itself.
        assertEquals("nosuchkey", i18n.getString("ui.swt.configuration.ConfigurationWindow", "nosuchkey", "label", "en"));
    }
}
