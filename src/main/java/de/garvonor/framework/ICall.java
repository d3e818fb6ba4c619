package de.garvonor.framework;

/**
 * One call: when, on which MSN and CIP, from which caller, with its attributes.
 */
public interface ICall {

    java.util.Date getDate();

    Msn getMSN();

    Cip getCIP();

    ICaller getCaller();

    /**
     * Apart from attributes, the caller is the only part of a call that can change.
     */
    void setCaller(ICaller caller);

    IAttribute getAttribute(String name);

    java.util.Map<String, IAttribute> getAttributes();

    void setAttribute(String name, String value);
}
