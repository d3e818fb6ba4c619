package de.garvonor.framework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A caller: name and phone number, identified by its UUID, with attributes (e.g. "reject", the
 * image path).
 */
public class Caller implements ICaller {

    private final String m_uuid;
    private final Name m_name;
    private final IPhonenumber m_phone;
    private final Map<String, IAttribute> m_attributes = new LinkedHashMap<String, IAttribute>();

    public Caller(String uuid, Name name, IPhonenumber phone) {
        m_uuid = uuid;
        m_name = name;
        m_phone = phone;
    }

    public String getUUID() {
        return m_uuid;
    }

    public Name getName() {
        return m_name;
    }

    public IPhonenumber getPhoneNumber() {
        return m_phone;
    }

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
