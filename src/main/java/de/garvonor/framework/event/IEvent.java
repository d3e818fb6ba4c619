package de.garvonor.framework.event;

/**
 * An event of a numbered type.
 */
public interface IEvent {

    /**
     * EventBroker routes by this value alone; equal types reach the same receivers.
     */
    int getType();
}
