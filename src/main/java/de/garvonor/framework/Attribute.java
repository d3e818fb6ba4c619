package de.garvonor.framework;

/**
 * A named value of a call or a caller, e.g. "reject" = "yes".
 */
public class Attribute implements IAttribute {

    private final String m_name;
    private final String m_value;

    public Attribute(String name, String value) {
        m_name = name;
        // A null value becomes "", so getValue never returns null.
        m_value = (value == null) ? "" : value;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }
}
