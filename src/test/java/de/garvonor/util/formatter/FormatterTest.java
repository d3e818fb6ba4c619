/*
 * Checks how the Formatter singleton fills wildcard templates for callers and calls. The first
 * test uses the shipped templates, and the second overrides templates and date patterns through
 * the config rule before formatting. Each test builds its callers and calls from the Fixtures
 * helpers against the same runtime that supplied the formatter.
 */
package de.garvonor.util.formatter;

import static de.garvonor.Fixtures.call;
import static de.garvonor.Fixtures.caller;
import static de.garvonor.Fixtures.rt;
import static org.junit.Assert.assertEquals;

import de.garvonor.Fixtures;
import de.garvonor.framework.ICaller;

import org.junit.Rule;
import org.junit.Test;

/**
 * Callers and calls formatted by the configured wildcard templates.
 */
public class FormatterTest {

    /**
     * Settings made through this rule within a test are the ones the formatter reads in that test.
     */
    @Rule
    public Fixtures.Config m_config = new Fixtures.Config();

    private final Formatter m_formatter = Formatter.getInstance(rt());

    @Test
    public void shippedTemplates() throws Exception {
        ICaller caller = caller("u", "Hans", "Meier", "49 30 1234");
        assertEquals("Hans Meier", m_formatter.getParsedCaller("%callername%", caller));
        // The shipped number template turns the three space-separated parts into a plus-prefixed
        // country code and a parenthesised area code.
        assertEquals("+49 (30) 1234", m_formatter.getParsedCaller("%callernumber%", caller));
        // The shipped time template renders day, month and year with dots and adds seconds that
        // the input lacks.
        assertEquals("24.12.2004 18:30:00",
                m_formatter.getParsedCall("%calltime%", call("2004-12-24 18:30", "1", "16", caller)));
        // An empty first name leaves no leading space in the formatted name.
        assertEquals("Meier", m_formatter.getParsedCaller("%callername%", caller("u", "", "Meier", null)));
    }

    @Test
    public void configuredTemplatesAndDatePatterns() throws Exception {
        // Wildcards the formatter does not know, like %unknown%, are expected to stay in the
        // output unchanged.
        m_config.set("garvonor.global", "%callername%", "%lastname%, %firstname% (%additional%) %unknown%");
        m_config.set("garvonor.global", "%calltime%", "%time% on %date%");
        m_config.set("garvonor.global", "%date%", "yyyy-MM-dd");
        m_config.set("garvonor.global", "%time%", "H.mm");
        ICaller caller = rt().getCallerFactory().createCaller("u", rt().getCallerFactory().createName("A$1", "B", "C"),
                rt().getCallerFactory().createPhonenumber(true));
        // The "$" in the first name must come through literally, so it is not treated as a
        // replacement group reference.
        assertEquals("B, A$1 (C) %unknown%", m_formatter.getParsedCaller("%callername%", caller));
        // The single "H" in the time pattern prints the hour 08 as "8" without a leading zero.
        assertEquals("8.05 on 2004-12-24",
                m_formatter.getParsedCall("%calltime%", call("2004-12-24 08:05", "1", "16", caller)));
    }

    @Test
    public void withheldNumberFormatsEmpty() {
        // A caller with a null number formats its number template to an empty string.
        assertEquals("", m_formatter.getParsedCaller("%callernumber%", caller("u", "A", "B", null)));
    }
}
