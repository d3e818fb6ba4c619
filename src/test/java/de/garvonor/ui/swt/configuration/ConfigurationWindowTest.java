/*
 * Checks that the configuration window's tree lists each group and, under it, its pages in a fixed
 * order, and that building every page does not throw.
 */
package de.garvonor.ui.swt.configuration;

import static org.junit.Assert.*;

import de.garvonor.ui.swt.configuration.plugin.AbstractConfigurableConfigPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The window's tree (groups in the order of the configured list, pages by position) and that every
 * configured page builds.
 */
public class ConfigurationWindowTest {

    @Test
    public void treeGroupsThePagesAndEveryPageBuilds() {
        ConfigurationWindow window = new ConfigurationWindow(Display.getDefault());
        try {
            List<String> tree = new ArrayList<String>();
            // Each group's label is recorded before its pages, indented by two spaces, so one flat
            // list captures both order and nesting.
            for (TreeItem group : window.m_tree.getItems()) {
                tree.add(group.getText());
                for (TreeItem item : group.getItems()) {
                    tree.add("  " + item.getText());
                    // Each tree item carries its page as data, and showing it builds that page's
                    // UI.
                    window.showPage((AbstractConfigurableConfigPlugin) item.getData());
                }
            }
            assertEquals(List.of("Standard", "  Basic ISDN", "  Telephone system", "Advanced", "  Rules", "  Wildcards", "  CAPI",
                    "Repositories", "  Caller directory", "  Journal", "Services", "  Call dialog",
                    "Information", "  General"), tree);
        } finally {
            // Disposing the shell in finally frees the window even when an assertion or a page
            // build fails.
            window.m_shell.dispose();
        }
    }
}
