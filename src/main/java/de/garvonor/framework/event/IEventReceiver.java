package de.garvonor.framework.event;

/**
 * Receives the events it registered for.
 */
public interface IEventReceiver {

    /**
     * Called on the sending thread, so long work here delays the sender.
     */
    void received(IEvent event);
}
