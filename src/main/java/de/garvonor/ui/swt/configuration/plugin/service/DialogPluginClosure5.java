package de.garvonor.ui.swt.configuration.plugin.service;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

/**
 * Listener of DialogPlugin's free-position box: a toggle turns the box red and marks the page
 * modified.
 */
class DialogPluginClosure5 extends SelectionAdapter {

    private final DialogPlugin plugin;

    DialogPluginClosure5(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        plugin.freePos.setForeground(new Color(plugin.freePos.getDisplay(), 255, 0, 0));
        plugin.modified = true;
    }
}
