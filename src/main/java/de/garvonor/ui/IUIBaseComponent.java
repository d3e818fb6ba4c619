package de.garvonor.ui;

/**
 * A window or dialog of the user interface.
 */
public interface IUIBaseComponent {

    /**
     * AbstractProgressableComponent allows this call from any thread.
     */
    void hide();
}
