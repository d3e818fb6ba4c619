/*
 * Removes the selected rows from either rules table after the user confirms in a modal Yes/No box.
 * The prompt is the localized "removeconfirm" label. A confirmed removal marks the rule group red
 * and flags the plugin as modified.
 */
package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.MessageBox;

class RemoveRuleSelectionAdapter
      extends SelectionAdapter {
    private final RuleEnginePlugin plugin;
    RemoveRuleSelectionAdapter(RuleEnginePlugin _plugin) {
        plugin = _plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        if (plugin.m_activeRules.getSelectionCount() > 0) {
            // APPLICATION_MODAL blocks the rest of the application until the user answers.
            MessageBox dialog = new MessageBox(plugin.m_shell, SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
            dialog.setMessage(plugin.m_i18n.getString(plugin.NAMESPACE, "removeconfirm", "label", plugin.m_language));

            // Rows are removed only when the user answers Yes.
            if (dialog.open() == SWT.YES) {
                // Every selected row is removed, not only the first. The group turns red and
                // modified is set only after a confirmed removal.
                plugin.m_activeRules.remove(plugin.m_activeRules.getSelectionIndices());
                plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
        }

        // Checked separately from the active table, so with selections in both tables the user is
        // asked twice, once for each table.
        if (plugin.m_inactiveRules.getSelectionCount() > 0) {
            MessageBox dialog = new MessageBox(plugin.m_shell, SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
            dialog.setMessage(plugin.m_i18n.getString(plugin.NAMESPACE, "removeconfirm", "label", plugin.m_language));

            // Any other answer leaves the table untouched.
            if (dialog.open() == SWT.YES) {
                plugin.m_inactiveRules.remove(plugin.m_inactiveRules.getSelectionIndices());
                plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
        }
    }
}
