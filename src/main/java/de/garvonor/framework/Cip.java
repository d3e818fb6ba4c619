package de.garvonor.framework;

/**
 * A CIP value, the kind of a call (telephony, fax, ...), with its label.
 */
public class Cip {

    private final String m_cip;
    private final String m_additional;

    public Cip(String cip, String additional) {
        // Nulls become "", so the getters never return null and CallList can sort by CIP.
        m_cip = (cip == null) ? "" : cip;
        m_additional = (additional == null) ? "" : additional;
    }

    public String getCIP() {
        return m_cip;
    }

    public String getAdditional() {
        return m_additional;
    }
}
