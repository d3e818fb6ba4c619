package de.garvonor.framework.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

/**
 * The configuration: one properties store whose keys are "namespace:key". The shipped defaults
 * (resource garvonor-defaults.properties) are read first, the user's saved file garvonor.properties
 * in the folder of the system property garvonor.home (default ~/.garvonor) over them. Saving
 * writes the keys changed since the last load or save over that file as it stands on disk (a key
 * back at its default is taken out of it), so the other keys keep what another program saved there,
 * and later defaults still reach the user; never into the shipped resource. "${installpath}" in a
 * value stands for that folder.
 */
public class ConfigManager {

    private static final String DEFAULTS = "/garvonor-defaults.properties";
    private static final String FILENAME = "garvonor.properties";

    private final Properties m_defaults = new Properties();
    private final Properties m_properties = new Properties();
    /** The values as last loaded or saved. */
    private final Properties m_saved = new Properties();
    private final File m_home;

    public ConfigManager() {
        // garvonor.home wins over ~/.garvonor; the folder need not exist until the first save.
        m_home = new File(System.getProperty("garvonor.home",
                System.getProperty("user.home") + File.separator + ".garvonor"));
        // A missing resource leaves the defaults empty; only a read error is fatal.
        try (InputStream in = ConfigManager.class.getResourceAsStream(DEFAULTS)) {
            if (in != null)
                m_defaults.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the shipped configuration", e);
        }
        String home = m_home.getAbsolutePath();
        // Expanded here too, so that saving can compare expanded values against their defaults.
        m_defaults.replaceAll((key, value) -> ((String) value).replace("${installpath}", home));
        // installpath always names the folder actually in use, whatever the resource says.
        m_defaults.setProperty("garvonor.global:installpath", home);
        m_properties.putAll(m_defaults);
        File saved = new File(m_home, FILENAME);
        // The user's file overrides the defaults key by key; without the file, the defaults stand.
        load(m_properties, saved);
        // Again, because values read from the user's file may hold the placeholder.
        m_properties.replaceAll((key, value) -> ((String) value).replace("${installpath}", home));
        // Set again because the user's file may have overwritten it.
        m_properties.setProperty("garvonor.global:installpath", home);
        // Baseline for saveConfiguration: only keys that differ from it get written.
        m_saved.putAll(m_properties);
    }

    /**
     * A missing file is no error; an unreadable one is.
     */
    private static void load(Properties properties, File file) {
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public synchronized String getProperty(String namespace, String key) {
        // null when the key is neither in the user's file nor among the defaults, nor set since.
        return m_properties.getProperty(namespace + ":" + key);
    }

    public synchronized void setProperty(String namespace, String key, String value) {
        // Kept in memory only, until saveConfiguration. A null value throws.
        m_properties.setProperty(namespace + ":" + key, value);
    }

    /** The properties of the namespace, their keys without the namespace. */
    public synchronized Properties getProperties(String namespace) {
        // For namespace "a", key "a:b" comes back as "b"; "ab:c" is left out because the prefix
        // includes the colon.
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
        // Only in memory: until the next start, getProperty returns null for these keys, not their
        // defaults.
        m_properties.keySet().removeIf(key -> ((String) key).startsWith(prefix));
    }

    public synchronized void saveConfiguration() {
        // Creates the folder on the first save.
        m_home.mkdirs();
        File file = new File(m_home, FILENAME);
        Properties stored = new Properties();
        // Read again, so keys this program did not change keep what is on disk now.
        load(stored, file);
        Set<String> keys = new HashSet<String>(m_properties.stringPropertyNames());
        // Joined with the saved keys, so that removed keys are seen too.
        keys.addAll(m_saved.stringPropertyNames());
        for (String key : keys) {
            String value = m_properties.getProperty(key);
            // Unchanged since the last load or save: the file keeps its own value, even where it
            // differs.
            if (Objects.equals(value, m_saved.getProperty(key)))
                continue;
            // Removed keys and keys back at their default leave the file, so later defaults reach
            // the user.
            if (value == null || value.equals(m_defaults.getProperty(key)))
                stored.remove(key);
            else
                stored.setProperty(key, value);
        }
        // New baseline: the next save writes only what changes after this.
        m_saved.clear();
        m_saved.putAll(m_properties);
        try (OutputStream out = new FileOutputStream(file)) {
            stored.store(out, "garvonor configuration");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the configuration in " + m_home, e);
        }
    }
}
