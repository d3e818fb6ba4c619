/*
 * Starts creation of a new rule by dispatching with no rule and an empty name, then marks the rule
 * group red and flags the plugin modified.
 */
package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class RuleGroupSelectionAdapter
      extends SelectionAdapter {
    private final RuleEnginePlugin plugin;
    RuleGroupSelectionAdapter(RuleEnginePlugin _plugin) {
        plugin = _plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // to say the ruledialog, that it should create a new rule
        plugin.dispatchTableDoubleClick(null, "");
        // The dispatch result is not read here, so the marker and flag are set in every case.
        plugin.rule_group.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
        plugin.modified = true;
    }
}
