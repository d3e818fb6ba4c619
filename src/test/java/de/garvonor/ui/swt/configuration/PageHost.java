package de.garvonor.ui.swt.configuration;

import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.configuration.plugin.AbstractConfigurableConfigPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Test host for the pages: opens the configuration window on the shared display with one page
 * built, saves its modified pages, and puts back the namespaces a test changed.
 */
public class PageHost {

    private static ConfigurationWindow s_window;
    /**
     * Namespace to its values at keep(); keeping a namespace twice replaces the earlier copy.
     */
    private static final Map<String, Properties> s_kept = new HashMap<String, Properties>();

    public static ConfigManager config() {
        return PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager();
    }

    /** Keeps the values of the namespaces for restore(). */
    public static void keep(String... namespaces) {
        for (String namespace : namespaces)
            s_kept.put(namespace, config().getProperties(namespace));
    }

    /** Opens a new window (closing the last one) and builds its page of the given class. */
    public static <T extends AbstractConfigurableConfigPlugin> T show(Class<T> type) {
        // Only one window is open at a time; show() must run before save() or s_window is null.
        if (s_window != null)
            s_window.m_shell.dispose();
        s_window = new ConfigurationWindow(Display.getDefault());
        // The first page that is an instance of the type is taken, so a subclass page matches too.
        for (AbstractConfigurableConfigPlugin page : s_window.m_pages) {
            if (type.isInstance(page)) {
                s_window.showPage(page);
                return type.cast(page);
            }
        }
        throw new AssertionError(type + " is not configured");
    }

    /** The window's Save. */
    public static void save() {
        s_window.save();
    }

    /** Toggles a checkbox as a click does. */
    public static void click(Button box) {
        box.setSelection(!box.getSelection());
        box.notifyListeners(SWT.Selection, new Event());
    }

    public static boolean red(org.eclipse.swt.widgets.Control control) {
        // A widget counts as marked when its foreground has full red (255); the tests expect the
        // mark after a change and none after Save.
        return control.getForeground().getRed() == 255;
    }

    /** Puts the kept namespaces back and saves. */
    public static void restore() {
        // Values are put back and then saved, so a ConfigManager made by a later test does not
        // read this test's values.
        for (Map.Entry<String, Properties> kept : s_kept.entrySet())
            config().setProperties(kept.getKey(), kept.getValue());
        // Cleared so the next test keeps only its own namespaces.
        s_kept.clear();
        config().saveConfiguration();
        if (s_window != null)
            s_window.m_shell.dispose();
        s_window = null;
    }
}
