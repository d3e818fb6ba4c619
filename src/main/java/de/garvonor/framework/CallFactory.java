/*
 * Builds calls, their MSN and CIP parts and empty call lists, each as a new object of the
 * framework's classes.
 */
package de.garvonor.framework;

import java.util.Date;

/**
 * Creates calls and their parts.
 */
public class CallFactory {

    public ICall createCall(ICaller caller, Msn msn, Cip cip, Date date) {
        return new Call(caller, msn, cip, date);
    }

    public Msn createMsn(String msn, String additional) {
        return new Msn(msn, additional);
    }

    public Cip createCip(String cip, String additional) {
        return new Cip(cip, additional);
    }

    /**
     * Each call returns a new, empty list.
     */
    public ICallList createCallList() {
        return new CallList();
    }
}
