package de.garvonor.framework.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The configuration: one properties store whose keys are "namespace:key". The shipped defaults
 * (resource garvonor-defaults.properties) are read first, the user's saved file garvonor.properties
 * in the folder of the system property garvonor.home (default ~/.garvonor) over them. Saving
 * writes the values that differ from the defaults into that file, never into the shipped resource,
 * so later defaults still reach the user. "${installpath}" in a value stands for that folder.
 */
public class ConfigManager {

    private static final String DEFAULTS = "/garvonor-defaults.properties";
    private static final String FILENAME = "garvonor.properties";

    private final Properties m_defaults = new Properties();
    private final Properties m_properties = new Properties();
    private final File m_home;

    public ConfigManager() {
        m_home = new File(System.getProperty("garvonor.home",
                System.getProperty("user.home") + File.separator + ".garvonor"));
        try (InputStream in = ConfigManager.class.getResourceAsStream(DEFAULTS)) {
            if (in != null)
                m_defaults.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the shipped configuration", e);
        }
        String home = m_home.getAbsolutePath();
        m_defaults.replaceAll((key, value) -> ((String) value).replace("${installpath}", home));
        m_defaults.setProperty("garvonor.global:installpath", home);
        m_properties.putAll(m_defaults);
        File saved = new File(m_home, FILENAME);
        if (saved.isFile()) {
            try (InputStream in = new FileInputStream(saved)) {
                m_properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + saved, e);
            }
        }
        m_properties.replaceAll((key, value) -> ((String) value).replace("${installpath}", home));
        m_properties.setProperty("garvonor.global:installpath", home);
    }

    public synchronized String getProperty(String namespace, String key) {
        return m_properties.getProperty(namespace + ":" + key);
    }

    public synchronized void setProperty(String namespace, String key, String value) {
        m_properties.setProperty(namespace + ":" + key, value);
    }

    /** The properties of the namespace, their keys without the namespace. */
    public synchronized Properties getProperties(String namespace) {
        Properties result = new Properties();
        String prefix = namespace + ":";
        for (String key : m_properties.stringPropertyNames()) {
            if (key.startsWith(prefix))
                result.setProperty(key.substring(prefix.length()), m_properties.getProperty(key));
        }
        return result;
    }

    /** Replaces the properties of the namespace by the given ones. */
    public synchronized void setProperties(String namespace, Properties properties) {
        removeProperties(namespace);
        for (String key : properties.stringPropertyNames())
            setProperty(namespace, key, properties.getProperty(key));
    }

    public synchronized void removeProperties(String namespace) {
        String prefix = namespace + ":";
        m_properties.keySet().removeIf(key -> ((String) key).startsWith(prefix));
    }

    public synchronized void saveConfiguration() {
        m_home.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(m_home, FILENAME))) {
            Properties changed = new Properties();
            for (String key : m_properties.stringPropertyNames()) {
                if (!m_properties.getProperty(key).equals(m_defaults.getProperty(key)))
                    changed.setProperty(key, m_properties.getProperty(key));
            }
            changed.store(out, "garvonor configuration");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the configuration in " + m_home, e);
        }
    }
}
