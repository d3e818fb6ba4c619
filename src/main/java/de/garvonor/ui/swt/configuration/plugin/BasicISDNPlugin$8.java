package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BasicISDNPlugin$8 extends SelectionAdapter {
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$8(BasicISDNPlugin basicISDNPlugin) {
        this.plugin = basicISDNPlugin;
    }

    /**
     * Unlike the editor handlers, this runs addMsn for any selection source.
     */
    public void widgetSelected(SelectionEvent e) {
        plugin.addMsn();
    }
}
