package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class BasicISDNPlugin$7 extends SelectionAdapter {
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$7(BasicISDNPlugin basicISDNPlugin) {
        this.plugin = basicISDNPlugin;
    }

    /**
     * Any toggle, even back to the original state, turns trace red and sets modified.
     */
    public void widgetSelected(SelectionEvent e) {
        plugin.trace.setForeground(new Color(plugin.trace.getDisplay(), 255, 0, 0));
        plugin.modified = true;
    }
}
