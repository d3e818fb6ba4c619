package de.garvonor.framework.i18n;

/**
 * Translations by namespace, parameter and identifier (label, description).
 */
public interface II18nManager {

    /** The translation, or parameter itself where there is none. */
    String getString(String namespace, String parameter, String identifier, String language);
}
