package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

class BasicISDNPlugin$15 extends SelectionAdapter {
    private final Shell msnEditor;
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$15(BasicISDNPlugin basicISDNPlugin, Shell shell) {
        this.plugin = basicISDNPlugin;
        this.msnEditor = shell;
    }

    /**
     * Disposes the editor shell without touching the table, so typed values are dropped;
     * non-button sources are ignored.
     */
    public void widgetSelected(SelectionEvent e) {
        if(e.widget instanceof Button)
            this.msnEditor.dispose();
    }
}
