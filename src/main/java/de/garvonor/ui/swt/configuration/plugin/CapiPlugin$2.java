package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class CapiPlugin$2 extends SelectionAdapter {
    private final CapiPlugin plugin;

    CapiPlugin$2(CapiPlugin capiPlugin) {
        this.plugin= capiPlugin;
    }

    /**
     * Every toggle turns maxcon red and flags the page as modified; the kept non-one value is left
     * as it is.
     */
    public void widgetSelected(SelectionEvent e) {
        plugin.maxcon.setForeground(new Color(plugin.maxcon.getDisplay(), 255, 0, 0));
        plugin.modified = true;
    }
}
