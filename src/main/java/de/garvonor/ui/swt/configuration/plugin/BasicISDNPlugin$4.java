package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class BasicISDNPlugin$4 extends SelectionAdapter {
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$4(BasicISDNPlugin basicISDNPlugin) {
        this.plugin = basicISDNPlugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // Red marks the checkbox as changed until saved.
        plugin.auto_truncate.setForeground(new Color(plugin.auto_truncate.getDisplay(), 255, 0, 0));
        // The truncate field is editable only while auto_truncate is unchecked.
        plugin.truncate.setEnabled(!plugin.auto_truncate.getSelection());
        plugin.modified = true;
    }
}
