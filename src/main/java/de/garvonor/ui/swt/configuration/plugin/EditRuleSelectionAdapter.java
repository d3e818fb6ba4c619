/*
 * Opens the first selected rule of either table for editing through dispatchTableDoubleClick, the
 * same path a double click takes. The selected rows are removed when that call returns true.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.framework.rules.IRule;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class EditRuleSelectionAdapter
      extends SelectionAdapter {
    private final RuleEnginePlugin plugin;
    EditRuleSelectionAdapter(RuleEnginePlugin _plugin) {
        plugin = _plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // Unlike the double-click path, once a row is selected this branch marks the group red and
        // sets modified whether the dispatch returns true or false.
        if (plugin.m_activeRules.getSelectionCount() > 0) {
            IRule rule = (IRule) plugin.m_activeRules.getSelection()[0].getData("rule");
            String rulename = (String) plugin.m_activeRules.getSelection()[0].getData("rulename");

            boolean copy = plugin.dispatchTableDoubleClick(rule, rulename);

            // remove(getSelectionIndices()) drops every selected row, not only the first one that
            // was passed to the dispatch.
            if (copy) {
                // the selected rule is removed from this table
                plugin.m_activeRules.remove(plugin.m_activeRules.getSelectionIndices());
            }
            plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }

        // This branch runs independently of the first, so a selection in both tables dispatches
        // twice, once for each table.
        if (plugin.m_inactiveRules.getSelectionCount() > 0) {
            IRule rule = (IRule) plugin.m_inactiveRules.getSelection()[0].getData("rule");
            String rulename = (String) plugin.m_inactiveRules.getSelection()[0].getData("rulename");

            boolean copy = plugin.dispatchTableDoubleClick(rule, rulename);

            if (copy) {
                // the selected rule is removed from this table
                plugin.m_inactiveRules.remove(plugin.m_inactiveRules.getSelectionIndices());
            }
            plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }
}
