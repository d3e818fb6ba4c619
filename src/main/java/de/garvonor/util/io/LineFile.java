package de.garvonor.util.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a text file (UTF-8) as a list of lines.
 */
public final class LineFile {

    private LineFile() {
    }

    /** The lines of the file; none for a file that does not exist. */
    public static List<String> read(File file) {
        // A missing path and a directory both read as an empty list.
        if (!file.isFile())
            return new ArrayList<String>();
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked so that callers need no throws clause.
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    /** Writes the lines, replacing the file; creates its folder where missing. */
    public static void write(File file, List<String> lines) {
        try {
            // getAbsoluteFile gives a bare name like "a.txt" a parent folder. If mkdirs fails, the
            // failure surfaces as the IOException of Files.write.
            File folder = file.getAbsoluteFile().getParentFile();
            if (folder != null)
                folder.mkdirs();
            // Default options create the file or truncate it.
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }
}
