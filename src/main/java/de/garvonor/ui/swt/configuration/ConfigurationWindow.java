/*
 * Builds a window that lists configuration pages in a tree and shows one page at a time beside it.
 * The constructor creates each page class named in the plugins property by reflection and hands it
 * its configuration. It then fills the tree with one item per menu group, putting the page items
 * under their group and storing each page as its item's data. Selecting a page item calls
 * showPage, which builds that page on first use and hides the others. Save calls save, which lets
 * every modified page save itself.
 */
package de.garvonor.ui.swt.configuration;

import de.garvonor.framework.configuration.ConfigManager;
import de.garvonor.framework.i18n.II18nManager;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.configuration.plugin.AbstractConfigurableConfigPlugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The configuration window: the pages named in ui.swt.configuration.ConfigurationWindow:plugins in a
 * tree by menu group, each group's pages ordered by position. The chosen page is built once into a
 * sized Group beside the tree; Save saves every modified page.
 */
public class ConfigurationWindow {

    /**
     * Namespace of the plugins property and of the i18n strings for the title, the Save button and
     * the group labels.
     */
    private static final String NAMESPACE = "ui.swt.configuration.ConfigurationWindow";

    Shell m_shell;
    Tree m_tree;
    final List<AbstractConfigurableConfigPlugin> m_pages = new ArrayList<AbstractConfigurableConfigPlugin>();
    private final Map<AbstractConfigurableConfigPlugin, Group> m_groups = new HashMap<AbstractConfigurableConfigPlugin, Group>();

    public ConfigurationWindow(Display display) {
        ConfigManager config = PIMRuntime.getInstance().getConfigManagerFactory().getConfigManager();
        II18nManager i18n = PIMRuntime.getInstance().getI18nManagerFactory().getI18nManager();
        String language = config.getProperty("garvonor.global", "language");

        // Each comma-separated name is trimmed and must name a class with an accessible
        // no-argument constructor; any reflective failure ends the constructor with an
        // IllegalStateException that names the page.
        for (String name : config.getProperty(NAMESPACE, "plugins").split(",")) {
            try {
                AbstractConfigurableConfigPlugin page = (AbstractConfigurableConfigPlugin) Class.forName(name.trim())
                        .getDeclaredConstructor().newInstance();
                // This must happen before the tree is built, since setConfiguration is where pages
                // such as BasicISDNPlugin set the menu group, title and position read below.
                page.setConfiguration(config.getProperties(page.getNamespace()));
                m_pages.add(page);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the configuration page " + name, e);
            }
        }

        m_shell = new Shell(display);
        m_shell.setText(i18n.getString(NAMESPACE, "title", "label", language));
        m_shell.setSize(850, 580);

        // The groups follow the order of their first page in the configured list, the pages of a
        // group their position.
        m_tree = new Tree(m_shell, SWT.BORDER | SWT.SINGLE);
        m_tree.setBounds(10, 10, 200, 480);
        // Keyed by menu group. The group's label comes from i18n under that key, for example
        // "standard".
        Map<String, TreeItem> groups = new LinkedHashMap<String, TreeItem>();
        for (AbstractConfigurableConfigPlugin page : m_pages) {
            if (!groups.containsKey(page.getMenuGroup())) {
                TreeItem groupItem = new TreeItem(m_tree, SWT.NONE);
                groupItem.setText(i18n.getString(NAMESPACE, page.getMenuGroup(), "label", language));
                groups.put(page.getMenuGroup(), groupItem);
            }
        }
        // List.sort is stable, so pages with equal positions keep their configured order. The sort
        // also sets the order in which save visits pages. Example: A(group x, 2), B(y, 0), C(x, 1)
        // gives x with C then A, and y with B.
        m_pages.sort(Comparator.comparingInt(AbstractConfigurableConfigPlugin::getPosition));
        for (AbstractConfigurableConfigPlugin page : m_pages) {
            TreeItem item = new TreeItem(groups.get(page.getMenuGroup()), SWT.NONE);
            item.setText(page.getMenuTitle());
            item.setData(page);
        }
        for (TreeItem groupItem : groups.values())
            groupItem.setExpanded(true);
        m_tree.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Group items carry no data, so selecting one changes nothing.
                if (e.item.getData() != null)
                    showPage((AbstractConfigurableConfigPlugin) e.item.getData());
            }
        });

        Button save = new Button(m_shell, SWT.PUSH);
        save.setText(i18n.getString(NAMESPACE, "save", "label", language));
        save.setBounds(720, 500, 100, 28);
        save.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });
    }

    /** Shows the page, building it into its own sized Group the first time. */
    void showPage(AbstractConfigurableConfigPlugin page) {
        // All built Groups share the same bounds beside the tree, so every one is hidden before
        // the chosen one is shown.
        for (Group group : m_groups.values())
            group.setVisible(false);
        Group group = m_groups.get(page);
        if (group == null) {
            group = new Group(m_shell, SWT.SHADOW_ETCHED_IN);
            group.setText(page.getMenuTitle());
            group.setBounds(220, 10, 600, 480);
            // setContainer must come before buildUI, which places its widgets into this Group and
            // reads its bounds.
            page.setContainer(m_shell, group);
            page.buildUI();
            m_groups.put(page, group);
        }
        group.setVisible(true);
    }

    /** Saves the pages that are modified. */
    void save() {
        for (AbstractConfigurableConfigPlugin page : m_pages) {
            // The base saveSettings clears modified, so a second Save with no new changes saves
            // nothing.
            if (page.modified)
                page.saveSettings();
        }
    }

    public static void main(String[] args) {
        Display display = Display.getDefault();
        ConfigurationWindow window = new ConfigurationWindow(display);
        // Selects and shows the first page of the first group before opening; this needs at least
        // one configured page.
        TreeItem first = window.m_tree.getItem(0).getItem(0);
        window.m_tree.setSelection(first);
        window.showPage((AbstractConfigurableConfigPlugin) first.getData());
        window.m_shell.open();
        // Runs the SWT event loop until the shell is closed, then frees the display.
        while (!window.m_shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        display.dispose();
    }
}
