/*
 * Reacts to the standard-rules checkbox. Checking it hides the custom rule group and unchecking
 * shows it again. Either way the checkbox turns red and the plugin is flagged as modified.
 */
package de.garvonor.ui.swt.configuration.plugin;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;

class StandardRulesSelectionAdapter
      extends SelectionAdapter {
    private final RuleEnginePlugin plugin;
    StandardRulesSelectionAdapter(RuleEnginePlugin _plugin) {
        plugin = _plugin;
    }

    public void widgetSelected(SelectionEvent e) {
        // Events from widgets other than a Button are ignored; getSelection gives the new checked
        // state.
        if (e.widget instanceof Button) {
            if (((Button) e.widget).getSelection()) {
                // if we use standard rules the other configuration is not used
                plugin.rule_group.setVisible(false);
                // The Color is built from the rule group's display, because the same display
                // serves both widgets.
                plugin.standardRules.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
            else {
                plugin.rule_group.setVisible(true);
                plugin.standardRules.setForeground(new Color(plugin.rule_group.getDisplay(), 255, 0, 0));
                plugin.modified = true;
            }
        }

    }
}
