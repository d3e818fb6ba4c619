/*
 * Drives the call dialog page through the configuration window, checking its checkbox colours,
 * path and font size handling, and how the two quit boxes map to stored showtime codes. Each test
 * keeps the service namespace, and tearDown restores it.
 */
package de.garvonor.ui.swt.configuration.plugin.service;

import static de.garvonor.ui.swt.configuration.PageHost.*;
import static org.junit.Assert.*;

import de.garvonor.framework.configuration.ConfigManager;

import java.io.File;

import org.eclipse.swt.widgets.Button;

import org.junit.After;
import org.junit.Test;

/**
 * The call dialog page as the configuration window builds and saves it, with its show-time and
 * font-size rules.
 */
public class DialogPluginTest {

    private static final String NS = "service.DefaultCallDialogService";

    @After
    public void tearDown() {
        restore();
    }

    @Test
    public void savesThePageValues() {
        keep(NS);
        config().setProperty(NS, "enabled", "true");
        config().setProperty(NS, "freepos", "false");
        DialogPlugin page = show(DialogPlugin.class);
        // the base class's enabled box, the first widget of the page's group
        Button enabled = (Button) page.freePos.getParent().getParent().getChildren()[0];
        click(enabled);
        // Clicking the enabled box turns it red, and the saved value flips from "true" to "false".
        assertTrue(red(enabled));
        click(page.freePos);
        assertTrue(red(page.freePos) && page.modified);
        page.picDir.setText("pictures");
        // "big" is not a number, and the saved font size is expected to be "11".
        page.fontSize.setText("big");
        save();
        assertFalse(red(page.freePos));
        ConfigManager saved = new ConfigManager();
        assertEquals("false", saved.getProperty(NS, "enabled"));
        assertEquals("true", saved.getProperty(NS, "freepos"));
        // The picture directory is stored with the platform file separator appended.
        assertEquals("pictures" + File.separator, saved.getProperty(NS, "callerimagepath"));
        assertEquals("11", saved.getProperty(NS, "fontsize"));
    }

    @Test
    public void quitBoxesLockTheShowTimeAndAreSavedAsCodes() {
        keep(NS);
        // A stored showtime of -1 checks the auto quit box and locks the show time field at "0".
        config().setProperty(NS, "showtime", "-1");
        DialogPlugin page = show(DialogPlugin.class);
        assertTrue(page.autoQuit.getSelection());
        assertFalse(page.showTime.getEditable());
        assertEquals("0", page.showTime.getText());

        click(page.autoQuit);
        assertTrue(red(page.autoQuit) && page.showTime.getEditable());
        // With auto quit off, the non-numeric show time "x" is saved as "0".
        page.showTime.setText("x");
        save();
        assertEquals("0", config().getProperty(NS, "showtime"));

        page.showTime.setText("25");
        // Checking manual quit resets the field to "0", locks it and saves showtime as "-2",
        // overriding the typed "25".
        click(page.manualQuit);
        assertTrue(red(page.manualQuit));
        assertEquals("0", page.showTime.getText());
        assertFalse(page.showTime.getEditable());
        save();
        assertEquals("-2", config().getProperty(NS, "showtime"));

        // Unchecking manual and checking auto again saves showtime as "-1".
        click(page.manualQuit);
        click(page.autoQuit);
        save();
        assertEquals("-1", config().getProperty(NS, "showtime"));
    }
}
