package de.garvonor.framework;

/**
 * A named value of a call or a caller.
 */
public interface IAttribute {

    String getName();

    /**
     * Attribute returns "" rather than null here.
     */
    String getValue();
}
