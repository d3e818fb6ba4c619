package de.garvonor.framework.i18n;

/**
 * Hands out the one translation manager of the runtime.
 */
public class I18nManagerFactory {

    /**
     * One manager for the whole runtime, so the cache is shared by every caller.
     */
    private final II18nManager m_i18nManager = new I18nManager();

    public II18nManager getI18nManager() {
        return m_i18nManager;
    }
}
