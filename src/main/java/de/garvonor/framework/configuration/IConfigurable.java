package de.garvonor.framework.configuration;

import java.util.Properties;

/**
 * Something configured by the properties of its namespace.
 */
public interface IConfigurable {

    String getNamespace();

    /**
     * Keys arrive without their namespace prefix: "a:b" comes as "b".
     */
    void setConfiguration(Properties configuration);
}
