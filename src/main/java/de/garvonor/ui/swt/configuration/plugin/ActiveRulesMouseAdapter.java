/*
 * Handles mouse input on the active-rules table. A single press shows the first selected rule in
 * the shared info label. A double click hands that rule to the plugin's edit dispatch and drops
 * the selected rows when the plugin returns true.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.framework.rules.IRule;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

class ActiveRulesMouseAdapter
      extends MouseAdapter {
    /**
     * Label that dispatchRuleInfo fills with details of the row last pressed in this table.
     */
    private final Label ruleinfo;
    private final RuleEnginePlugin plugin;
    ActiveRulesMouseAdapter(RuleEnginePlugin _plugin, Label _ruleinfo) {
        plugin = _plugin;
        ruleinfo = _ruleinfo;
    }


    public void mouseDown(MouseEvent e) {
        // Clearing the inactive table leaves a selection in only one of the two tables, which the
        // edit, copy and remove buttons each test table by table.
        plugin.m_inactiveRules.deselectAll();

        if (plugin.m_activeRules.getSelectionCount() > 0) {
            plugin.dispatchRuleInfo(ruleinfo, plugin.m_activeRules.getSelection()[0]);
        }
    }

    /** the table has been double clicked */
    public void mouseDoubleClick(MouseEvent event) {
        // Acts only on events from a Table; the rule and its name come from the row data stored
        // under the keys "rule" and "rulename".
        if (event.widget instanceof Table) {
            if (plugin.m_activeRules.getSelectionCount() > 0) {
                IRule rule = (IRule) plugin.m_activeRules.getSelection()[0].getData("rule");
                String rulename =
                      (String) plugin.m_activeRules.getSelection()[0].getData("rulename");

                boolean copy = plugin.dispatchTableDoubleClick(rule, rulename);

                if (copy) {
                    // the selected rule is removed from this table
                    plugin.m_activeRules.remove(plugin.m_activeRules.getSelectionIndices());
                }
            }
        }
    }
}
