package de.garvonor.examples;

import de.garvonor.framework.CallerFactory;
import de.garvonor.framework.IPhonenumber;
import de.garvonor.runtime.PIMRuntime;
import de.garvonor.ui.swt.dialog.NameAssignDialog;

/**
 * Example: opens the NameAssignDialog for a caller given on the command line
 * (intarea area number [firstname [lastname]]; no number makes a withheld caller). Save stores the
 * caller into the caller directory, Cancel closes.
 */
public class NameAssignExample {

    public static void main(String[] args) throws InterruptedException {
        CallerFactory factory = PIMRuntime.getInstance().getCallerFactory();
        // With fewer than three arguments the number is withheld; a fourth and fifth argument
        // still name the caller.
        IPhonenumber phone = args.length >= 3
                ? factory.createPhonenumber(args[0], args[1], args[2])
                : factory.createPhonenumber(true);
        NameAssignDialog dialog = new NameAssignDialog(factory.createCaller(null,
                factory.createName(arg(args, 3), arg(args, 4), ""), phone), "Assign a name");
        dialog.start();
        // Blocks main until the dialog has finished.
        dialog.join();
    }

    /**
     * args[index], or "" where the command line is shorter.
     */
    private static String arg(String[] args, int index) {
        return args.length > index ? args[index] : "";
    }
}
