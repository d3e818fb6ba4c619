package de.garvonor.framework.event;

/**
 * Sends events.
 */
public interface IEventSender {
}
