package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

class BasicISDNPlugin$17 extends SelectionAdapter {
    private final Shell msnEditor;
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$17(BasicISDNPlugin basicISDNPlugin, Shell shell) {
        this.plugin = basicISDNPlugin;
        this.msnEditor = shell;
    }

    /**
     * Only closes the editor shell; no table row or modified flag is touched, so nothing typed is
     * kept.
     */
    public void widgetSelected(SelectionEvent e) {
        if(e.widget instanceof Button)
            msnEditor.dispose();
    }
}
