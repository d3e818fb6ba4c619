package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class CapiPlugin$1 extends SelectionAdapter {
    private final CapiPlugin plugin;

    CapiPlugin$1(CapiPlugin capiPlugin) {
        this.plugin= capiPlugin;
    }

    /**
     * Every toggle turns the busy checkbox red and flags the page as modified until saved.
     */
    public void widgetSelected(SelectionEvent e) {
        plugin.busy.setForeground(new Color(plugin.busy.getDisplay(), 255, 0, 0));
        plugin.modified = true;
    }
}
