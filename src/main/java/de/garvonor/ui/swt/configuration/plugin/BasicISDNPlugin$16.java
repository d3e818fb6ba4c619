package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class BasicISDNPlugin$16 extends SelectionAdapter {
    private final Text msnString;
    private final TableItem selectedItem;
    private final Text aliasString;
    private final Shell msnEditor;
    private final BasicISDNPlugin plugin;

    BasicISDNPlugin$16(BasicISDNPlugin basicISDNPlugin, Text text, TableItem tableItem, Text text1,
            Shell shell) {
        this.plugin = basicISDNPlugin;
        this.msnString = text;
        this.selectedItem = tableItem;
        this.aliasString = text1;
        this.msnEditor = shell;
    }

    public void widgetSelected(SelectionEvent e) {
        if(e.widget instanceof Button) {
            // A blank or whitespace-only MSN leaves the editor open and the row unchanged; an
            // empty alias is accepted.
            if(msnString.getText().trim().equalsIgnoreCase("")) {
                return;
            }

            // Column 0 gets the MSN and column 1 the alias, both as typed, without trimming.
            selectedItem.setText(0, msnString.getText());
            selectedItem.setText(1, aliasString.getText());
            msnEditor.dispose();
            // Red marks the MSN group as changed.
            plugin.msn_group.setForeground(new Color(plugin.msn_group.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }
}
