/*
 * Opens single pages through the configuration window host, changes their widgets, saves through
 * the window and checks the stored values. Each test keeps the namespaces it writes so that
 * tearDown can put them back. A red foreground marks a changed field until the save.
 */
package de.garvonor.ui.swt.configuration.plugin;

import static de.garvonor.ui.swt.configuration.PageHost.*;
import static org.junit.Assert.*;

import de.garvonor.framework.configuration.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The pages of this package as the configuration window builds and saves them.
 */
public class PagesTest {

    @After
    public void tearDown() {
        // Restores the kept namespaces, saves them and disposes the window, even after a failed
        // assertion.
        restore();
    }

    @Test
    public void capiPageSavesAndKeepsAStoredMaxcon() {
        keep("monitor.CapiMonitor");
        config().setProperty("monitor.CapiMonitor", "maxcon", "4");
        CapiPlugin page = show(CapiPlugin.class);
        // A stored maxcon of 4 leaves the checkbox unchecked.
        assertFalse(page.maxcon.getSelection());
        page.maxblock.setText("9");
        // Typing into maxblock marks its label red as changed, and the save clears it.
        assertTrue(red(page.maxblock_label));
        save();
        assertFalse(red(page.maxblock_label));
        // A separate ConfigManager instance is read here, not the shared one.
        ConfigManager saved = new ConfigManager();
        assertEquals("9", saved.getProperty("monitor.CapiMonitor", "maxblock"));
        // The untouched box keeps the stored maxcon of 4 instead of overwriting it.
        assertEquals("4", saved.getProperty("monitor.CapiMonitor", "maxcon"));

        click(page.maxcon);
        save();
        // Checking the box and saving stores maxcon as "1".
        assertEquals("1", config().getProperty("monitor.CapiMonitor", "maxcon"));
    }

    @Test
    public void telephoneSystemPageSavesUseAndLength() {
        // Both namespaces are kept because the page writes the enable flag to one and the internal
        // length to the other.
        keep("repository.TelephoneSystemCallerManager", "garvonor.global");
        config().setProperty("repository.TelephoneSystemCallerManager", "enabled", "false");
        TelephoneSystemPlugin page = show(TelephoneSystemPlugin.class);
        click(page.useTelephoneSystem);
        assertTrue(red(page.useTelephoneSystem));
        page.length.setText("3");
        save();
        ConfigManager saved = new ConfigManager();
        assertEquals("true", saved.getProperty("repository.TelephoneSystemCallerManager", "enabled"));
        assertEquals("3", saved.getProperty("garvonor.global", "internallength"));
    }

    @Test
    public void wildcardPageSavesTheWildcards() {
        keep("garvonor.global");
        WildcardPlugin page = show(WildcardPlugin.class);
        // The wildcard fields start with the stored values, keyed by the wildcard text itself.
        assertEquals(config().getProperty("garvonor.global", "%callername%"), page.callername.getText());
        page.date.setText("yyyy-MM-dd");
        page.callernumber.setText("0%areacode%/%callnumber%");
        save();
        ConfigManager saved = new ConfigManager();
        assertEquals("yyyy-MM-dd", saved.getProperty("garvonor.global", "%date%"));
        assertEquals("0%areacode%/%callnumber%", saved.getProperty("garvonor.global", "%callernumber%"));
    }

    /** The stand-in reports the default lines: a "PIM" and a "0000" line are left out, the rest shown last first. */
    @Test
    public void commonPageShowsTheCapiLinesLeftAfterTheFilter() {
        CommonPlugin page = show(CommonPlugin.class);
        List<String> shown = new ArrayList<String>();
        // The second child of the page's group is taken to be the group holding the line text
        // fields.
        for (Control c : ((Group) page.group.getChildren()[1]).getChildren()) {
            if (c instanceof Text)
                shown.add(((Text) c).getText());
        }
        assertEquals(List.of("CAPI 2.0", "Stand-in ISDN controller"), shown);
    }
}
