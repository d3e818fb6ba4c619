package de.garvonor.examples;

import de.garvonor.runtime.PIMRuntime;

/**
 * Example: opens the about box (InfoBoxDialog) through the command factory; the runtime created
 * the command at start from garvonor.global:commands. The box closes with Ok.
 */
public class InfoBoxExample {

    public static void main(String[] args) {
        // getCommand returns null for an unknown id, so execute would then throw a
        // NullPointerException.
        PIMRuntime.getInstance().getCommandFactory().getCommand("InfoBoxDialog").execute();
    }
}
