package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BasicISDNPlugin$9 extends SelectionAdapter {
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$9(BasicISDNPlugin basicISDNPlugin) {
        this.plugin = basicISDNPlugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // removeMsn runs only when at least one table row is selected; otherwise nothing happens.
        if(plugin.msn_table.getSelectionCount() > 0)
            plugin.removeMsn();
    }
}
