package de.garvonor.framework.manager;

import de.garvonor.framework.configuration.ConfigManager;

/**
 * The configured MSNs (manager.MsnManager:msnlist, comma separated) and their aliases
 * (manager.MsnManager:<msn>_label).
 */
public class MsnManager {

    private static final String NAMESPACE = "manager.MsnManager";

    private final ConfigManager m_config;

    public MsnManager(ConfigManager config) {
        m_config = config;
    }

    public String[] getMsnList() {
        String list = m_config.getProperty(NAMESPACE, "msnlist");
        if (list == null || list.trim().isEmpty())
            return new String[0];
        // "1, 2," gives "1" and "2": split drops trailing empty entries.
        String[] msns = list.split(",");
        for (int i = 0; i < msns.length; i++)
            msns[i] = msns[i].trim();
        return msns;
    }

    /** The alias of the MSN, "" where there is none. */
    public String getMsnLabel(String msn) {
        // MSN "123" reads the key manager.MsnManager:123_label.
        String label = m_config.getProperty(NAMESPACE, msn + "_label");
        return (label == null) ? "" : label;
    }
}
