package de.garvonor.ui.swt.configuration.plugin.service;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

/**
 * Listener of DialogPlugin's auto-quit box: a toggle turns the box red, marks the page modified
 * and locks or frees the show time.
 */
class DialogPluginClosure7 extends SelectionAdapter {

    private final DialogPlugin plugin;

    DialogPluginClosure7(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        plugin.autoQuit.setForeground(new Color(plugin.autoQuit.getDisplay(), 255, 0, 0));
        plugin.modified = true;
        DialogPluginClosure6.lockShowTime(plugin);
    }
}
