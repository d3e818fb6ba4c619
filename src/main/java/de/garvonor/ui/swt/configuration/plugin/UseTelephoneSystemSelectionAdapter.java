/*
 * Marks the telephone-system checkbox of a TelephoneSystemPlugin red and flags the plugin modified
 * whenever the box is toggled; saveSettings turns it back to black when it writes the enabled
 * property.
 */
package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;

class UseTelephoneSystemSelectionAdapter
      extends SelectionAdapter {
    private final TelephoneSystemPlugin plugin;
    UseTelephoneSystemSelectionAdapter(TelephoneSystemPlugin _plugin) {
        plugin = _plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        if (e.widget instanceof Button) {
            // The checked and unchecked branches do the same work, so any toggle counts as a
            // change.
            if (((Button) e.widget).getSelection()) {
                plugin.useTelephoneSystem.setForeground(new Color(plugin.group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
            else {
                plugin.useTelephoneSystem.setForeground(new Color(plugin.group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
        }
    }
}
