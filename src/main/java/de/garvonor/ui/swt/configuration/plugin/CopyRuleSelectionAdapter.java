/*
 * Copies the first selected rule of either rules table under a new name, formed from the localized
 * "copyof" prefix followed by the old name, then marks the rule group red and flags the plugin as
 * modified.
 */
package de.garvonor.ui.swt.configuration.plugin;

import de.garvonor.framework.rules.IRule;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class CopyRuleSelectionAdapter
      extends SelectionAdapter {
    private final RuleEnginePlugin plugin;
    CopyRuleSelectionAdapter(RuleEnginePlugin _plugin) {
        plugin = _plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // The two tables are checked one after the other, so if both hold a selection, two copies
        // are added.
        if (plugin.m_activeRules.getSelectionCount() > 0) {
            IRule rule = (IRule) plugin.m_activeRules.getSelection()[0].getData("rule");
            // Plain concatenation with no separator: a prefix "Copy of " and the name "Night" give
            // "Copy of Night".
            String rulename = plugin.m_i18n.getString(plugin.NAMESPACE, "copyof", "label", plugin.m_language)
                  + plugin.m_activeRules.getSelection()[0].getData("rulename");
            plugin.addRule(rule, rulename);
            // A red foreground on the group shows unsaved changes; the modified flag records them
            // on the plugin.
            plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }

        if (plugin.m_inactiveRules.getSelectionCount() > 0) {
            IRule rule = (IRule) plugin.m_inactiveRules.getSelection()[0].getData("rule");
            String rulename = plugin.m_i18n.getString(plugin.NAMESPACE, "copyof", "label", plugin.m_language)
                  + plugin.m_inactiveRules.getSelection()[0].getData("rulename");
            plugin.addRule(rule, rulename);
            plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
            plugin.modified = true;
        }
    }
}
