/*
 * Writes messages at info, warning or severe level to one shared java.util.logging logger, each
 * prefixed by its source id.
 */
package de.garvonor.framework.logging;

import java.util.logging.Level;

/**
 * Log entries of a source id, written through java.util.logging.
 */
public class Logger {

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("de.garvonor");

    public void info(String id, String message) {
        // Id "journal" and message "opened" become "[journal] opened" once the placeholders are
        // filled.
        LOG.log(Level.INFO, "[{0}] {1}", new Object[] { id, message });
    }

    public void warn(String id, String message) {
        LOG.log(Level.WARNING, "[{0}] {1}", new Object[] { id, message });
    }

    public void error(String id, String message) {
        LOG.log(Level.SEVERE, "[{0}] {1}", new Object[] { id, message });
    }
}
