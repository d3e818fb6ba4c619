package de.garvonor.framework.configuration;

/**
 * Hands out the one configuration manager of the runtime.
 */
public class ConfigManagerFactory {

    /**
     * Built with the factory, so the configuration is read once.
     */
    private final ConfigManager m_configManager = new ConfigManager();

    public ConfigManager getConfigManager() {
        return m_configManager;
    }
}
