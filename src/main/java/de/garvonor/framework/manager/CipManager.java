/*
 * Reads the CIP list from the configuration on every call, so changes show at once, and takes CIP
 * labels from the translation manager under the same namespace.
 */
package de.garvonor.framework.manager;

import de.garvonor.framework.Cip;
import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.framework.i18n.II18nManager;

/**
 * The known CIP values (manager.CipManager:ciplist, comma separated) with their translated labels.
 */
public class CipManager {

    private static final String NAMESPACE = "manager.CipManager";

    private final ConfigManager m_config;
    private final II18nManager m_i18n;

    public CipManager(ConfigManager config, II18nManager i18n) {
        m_config = config;
        m_i18n = i18n;
    }

    public String[] getCipList() {
        String list = m_config.getProperty(NAMESPACE, "ciplist");
        // A missing or blank list yields an empty array, not one empty entry.
        if (list == null || list.trim().isEmpty())
            return new String[0];
        String[] cips = list.split(",");
        // Entries are trimmed: " 1, 2" gives "1" and "2"; an empty entry, as in "1,,2", stays "".
        for (int i = 0; i < cips.length; i++)
            cips[i] = cips[i].trim();
        return cips;
    }

    public String getCipLabel(String cip, String language) {
        return m_i18n.getString(NAMESPACE, cip, "label", language);
    }

    public String getCipLabel(Cip cip, String language) {
        return getCipLabel(cip.getCIP(), language);
    }
}
