/*
 * Checks that the caller directory and journal pages take a new directory only if it exists, and
 * that saving through the window stores the directory, file name and priority. Each test keeps its
 * namespace, and tearDown restores it.
 */
package de.garvonor.ui.swt.configuration.plugin.repository;

import static de.garvonor.ui.swt.configuration.PageHost.*;
import static org.junit.Assert.*;

import de.garvonor.framework.configuration.ConfigManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/**
 * The repository pages as the configuration window builds and saves them; only an existing
 * directory is taken.
 */
public class RepositoryPagesTest {

    /**
     * The system temporary directory serves as an existing directory, and a child name under it as
     * one that does not exist.
     */
    private static final String TMP = System.getProperty("java.io.tmpdir");

    @After
    public void tearDown() {
        restore();
    }

    @Test
    public void callerDirectoryPageSavesItsThreeValues() {
        keep("repository.CallerDirectory");
        CallerDirectoryPlugin page = show(CallerDirectoryPlugin.class);
        String root = page.dir.getText();
        // A directory that does not exist is refused: the field keeps its old text and the page
        // stays unmodified.
        page.validateDirectory(new File(TMP, "no-such-folder").getPath());
        assertEquals(root, page.dir.getText());
        assertFalse(page.modified);
        page.validateDirectory(TMP);
        // An accepted directory marks its label red as changed.
        assertTrue(red(page.dirLabel));
        page.filename.setText("people.dat");
        page.prio.setText("3");
        save();
        ConfigManager saved = new ConfigManager();
        // The root is stored as the exact path string that was given.
        assertEquals(TMP, saved.getProperty("repository.CallerDirectory", "root"));
        assertEquals("people.dat", saved.getProperty("repository.CallerDirectory", "datafile"));
        assertEquals("3", saved.getProperty("repository.CallerDirectory", "callerpriority"));
    }

    @Test
    public void defaultJournalPageSavesDirectoryAndFile() {
        keep("repository.DefaultJournal");
        DefaultJournalPlugin page = show(DefaultJournalPlugin.class);
        page.validateDirectory(new File(TMP, "no-such-folder").getPath());
        assertFalse(page.modified);
        page.validateDirectory(TMP);
        page.filename.setText("calls.dat");
        save();
        ConfigManager saved = new ConfigManager();
        assertEquals(TMP, saved.getProperty("repository.DefaultJournal", "root"));
        assertEquals("calls.dat", saved.getProperty("repository.DefaultJournal", "filename"));
    }
}
