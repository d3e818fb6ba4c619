package de.garvonor.ui.swt.configuration.plugin.service;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

/**
 * Listener of DialogPlugin's manual-quit box: a toggle turns the box red, marks the page modified
 * and locks or frees the show time.
 */
class DialogPluginClosure6 extends SelectionAdapter {

    private final DialogPlugin plugin;

    DialogPluginClosure6(DialogPlugin plugin) {
        this.plugin = plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        plugin.manualQuit.setForeground(new Color(plugin.manualQuit.getDisplay(), 255, 0, 0));
        plugin.modified = true;
        lockShowTime(plugin);
    }

    /**
     * As buildUI does for a stored quit mode: while a quit box is checked the show time shows "0"
     * and is locked; with both unchecked it can be typed again.
     */
    static void lockShowTime(DialogPlugin plugin) {
        boolean quit = plugin.manualQuit.getSelection() || plugin.autoQuit.getSelection();
        if (quit)
            plugin.showTime.setText("0");
        plugin.showTime.setEditable(!quit);
    }
}
