/*
 * Holds the named attributes shared by calls and callers, each set wrapping the value in a new
 * Attribute.
 */
package de.garvonor.framework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of what carries named attributes: calls and callers.
 */
public abstract class Attributed {

    /**
     * Insertion order is kept; setting a name again replaces its attribute but keeps its first
     * position.
     */
    private final Map<String, IAttribute> m_attributes = new LinkedHashMap<String, IAttribute>();

    public IAttribute getAttribute(String name) {
        return m_attributes.get(name);
    }

    public Map<String, IAttribute> getAttributes() {
        return m_attributes;
    }

    public void setAttribute(String name, String value) {
        m_attributes.put(name, new Attribute(name, value));
    }
}
