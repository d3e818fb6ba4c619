package de.garvonor.framework.rules;

import de.garvonor.framework.IPhonenumber;

/**
 * The rule engine: creates the rules that say which service runs for which calls.
 */
public class RuleEngine {

    /** Stands for any MSN, any CIP or, as numbers, all callers. */
    public static final String GENERIC_SIGN = "*";

    /** A new rule: no service chosen yet, active, for any MSN and CIP and all callers. */
    public IRule createRule() {
        // Null numbers stands for all callers, so the rule is written with "*" as its numbers.
        return createRule("", GENERIC_SIGN, GENERIC_SIGN, true, null);
    }

    /** numbers null stands for all callers. */
    public IRule createRule(String serviceId, String msn, String cip, boolean active, IPhonenumber[] numbers) {
        // Nothing is copied: the rule returns the very numbers array passed here.
        return new Rule(serviceId, msn, cip, active, numbers);
    }
}
