/*
 * Checks the configuration store against its saved file. Saved values lie over the defaults and a
 * new ConfigManager reads them again. Separate stores saving the same file keep each other's keys.
 * The notifier passes each registered configurable the properties of its namespace. The first two
 * tests change the real file and put their keys back in finally blocks.
 */
package de.garvonor.framework.configuration;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The configuration store's layers and save, and the configurable notifier.
 */
public class ConfigurationTest {

    @Test
    public void savedValuesLieOverTheDefaultsAndSurviveANewStore() throws Exception {
        ConfigManager config = new ConfigManager();
        // The current value is kept so that finally can write it back.
        String intarea = config.getProperty("garvonor.global", "intarea");
        assertNull(config.getProperty("garvonor.global", "nosuchkey"));
        // installpath is expected to be the absolute form of the garvonor.home system property.
        assertEquals(new File(System.getProperty("garvonor.home")).getAbsolutePath(),
                config.getProperty("garvonor.global", "installpath"));
        try {
            config.setProperty("garvonor.global", "intarea", "41");
            config.saveConfiguration();
            // A new store reads the saved file, as after a restart.
            ConfigManager reread = new ConfigManager();
            assertEquals("41", reread.getProperty("garvonor.global", "intarea"));
            assertEquals("en", reread.getProperty("garvonor.global", "language"));
            // only what differs from the defaults is written, so later defaults still reach the user
            String file = new String(Files.readAllBytes(Paths.get(System.getProperty("garvonor.home"), "garvonor.properties")));
            assertTrue(file.contains("intarea=41"));
            assertFalse(file.contains("language"));
        } finally {
            config.setProperty("garvonor.global", "intarea", intarea);
            config.saveConfiguration();
        }
    }

    @Test
    public void twoStoresOnOneFileKeepEachOthersSavedKeys() {
        ConfigManager journal = new ConfigManager();
        ConfigManager window = new ConfigManager();
        try {
            window.setProperty("repository.DefaultJournal", "filename", "other.dat");
            window.saveConfiguration();
            journal.setProperty("test.Journal", "k", "1");
            journal.saveConfiguration();
            window.setProperty("test.Window", "k", "2");
            // This save comes after the journal store's save, and it must still leave test.Journal
            // in the file, as the assertions below check.
            window.saveConfiguration();
            ConfigManager reread = new ConfigManager();
            assertEquals("other.dat", reread.getProperty("repository.DefaultJournal", "filename"));
            assertEquals("1", reread.getProperty("test.Journal", "k"));
            assertEquals("2", reread.getProperty("test.Window", "k"));
            // Removing a namespace and saving must delete it from the file without touching the
            // other store's namespace.
            journal.removeProperties("test.Journal");
            journal.saveConfiguration();
            reread = new ConfigManager();
            assertNull(reread.getProperty("test.Journal", "k"));
            assertEquals("2", reread.getProperty("test.Window", "k"));
        } finally {
            // Puts filename back to journal.dat and drops test.Window, so none of the keys set
            // here stay in the file.
            window.setProperty("repository.DefaultJournal", "filename", "journal.dat");
            window.removeProperties("test.Window");
            window.saveConfiguration();
        }
    }

    @Test
    public void notifierConfiguresAtRegisterAndThenOnlyTheNotifiedNamespace() {
        ConfigManager config = new ConfigManager();
        config.setProperty("test.A", "k", "1");
        ConfigurableNotifier notifier = new ConfigurableNotifier(config);
        List<String> calls = new ArrayList<String>();
        // Registering calls setConfiguration at once; test.B has no properties set, so its k reads
        // null.
        notifier.register(configurable("test.A", calls));
        notifier.register(configurable("test.B", calls));
        assertEquals(List.of("test.A=1", "test.B=null"), calls);

        config.setProperty("test.A", "k", "2");
        // Only the configurable of test.A is called again.
        notifier.notifyByNamespace("test.A");
        assertEquals(List.of("test.A=1", "test.B=null", "test.A=2"), calls);
    }

    /**
     * Each call is recorded as namespace=value of k, so both the order and the content of the
     * calls compare as one list.
     */
    private static IConfigurable configurable(final String namespace, final List<String> calls) {
        return new IConfigurable() {
            public String getNamespace() {
                return namespace;
            }

            public void setConfiguration(Properties configuration) {
                calls.add(namespace + "=" + configuration.getProperty("k"));
            }
        };
    }
}
