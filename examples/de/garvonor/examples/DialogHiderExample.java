package de.garvonor.examples;

import de.garvonor.ui.swt.dialog.DialogHider;
import de.garvonor.ui.swt.service.journaling.Journal;

import java.util.Timer;

/**
 * Example: a DialogHider closes the journal window after a delay, the seconds given as argument
 * (default 5). The timer runs the DialogHider on its own thread; the journal runs on this one.
 */
public class DialogHiderExample {

    public static void main(String[] args) {
        long seconds = args.length > 0 ? Long.parseLong(args[0]) : 5;
        Journal journal = new Journal();
        Timer timer = new Timer();
        // Timer takes milliseconds, so the default of 5 seconds is a delay of 5000. A negative
        // argument makes schedule throw.
        timer.schedule(new DialogHider(journal), seconds * 1000);
        // runs until the DialogHider has closed the window
        journal.show(true);
        // new Timer() runs a non-daemon thread; without cancel the JVM would keep running after
        // the window has closed.
        timer.cancel();
    }
}
