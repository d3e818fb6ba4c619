package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class BasicISDNPlugin$6 extends SelectionAdapter {
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$6(BasicISDNPlugin basicISDNPlugin) {
        this.plugin = basicISDNPlugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // Red marks the checkbox as changed until saved.
        plugin.auto_intareaprefix.setForeground(new Color(plugin.auto_intareaprefix.getDisplay(), 255, 0, 0));
        // The intareaprefix field is editable only while auto_intareaprefix is unchecked.
        plugin.intareaprefix.setEnabled(!plugin.auto_intareaprefix.getSelection());
        plugin.modified = true;
    }
}
