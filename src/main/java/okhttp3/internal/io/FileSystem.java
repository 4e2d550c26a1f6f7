/*
 * File access goes through this interface so callers work with okio sinks and sources and can
 * substitute another implementation; SYSTEM holds the shared default, a SystemFileSystem.
 */
package okhttp3.internal.io;

import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem {
    public static final FileSystem SYSTEM = new SystemFileSystem();

    long size(File file);

    void rename(File from, File to) throws IOException;

    Sink sink(File file) throws FileNotFoundException;

    Source source(File file) throws FileNotFoundException;

    Sink appendingSink(File file) throws FileNotFoundException;

    void delete(File file) throws IOException;

    void deleteContents(File file) throws IOException;

    boolean exists(File file);
}
