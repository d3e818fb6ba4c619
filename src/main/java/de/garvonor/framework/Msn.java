/*
 * Holds an MSN and its alias as given, with null for either becoming an empty string, so the
 * getters never return null.
 */
package de.garvonor.framework;

/**
 * A multiple subscriber number (MSN) with its alias.
 */
public class Msn {

    private final String m_msn;
    private final String m_additional;

    public Msn(String msn, String additional) {
        m_msn = (msn == null) ? "" : msn;
        m_additional = (additional == null) ? "" : additional;
    }

    public String getMSN() {
        return m_msn;
    }

    public String getAdditional() {
        return m_additional;
    }
}
