package de.garvonor.framework.configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every registered configurable the properties of its namespace: once when it registers and
 * again whenever that namespace is notified.
 */
public class ConfigurableNotifier {

    private final ConfigManager m_configManager;
    /**
     * CopyOnWriteArrayList lets a configurable register while a notification is running.
     */
    private final List<IConfigurable> m_configurables = new CopyOnWriteArrayList<IConfigurable>();

    public ConfigurableNotifier(ConfigManager configManager) {
        m_configManager = configManager;
    }

    public void register(IConfigurable configurable) {
        // No duplicate check: a configurable registered twice is notified twice.
        m_configurables.add(configurable);
        configurable.setConfiguration(m_configManager.getProperties(configurable.getNamespace()));
    }

    public void notifyByNamespace(String namespace) {
        for (IConfigurable configurable : m_configurables) {
            if (configurable.getNamespace().equals(namespace))
                configurable.setConfiguration(m_configManager.getProperties(namespace));
        }
    }
}
