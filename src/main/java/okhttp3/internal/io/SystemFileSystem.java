/*
 * Implements the file system interface on the real disk through java.io.File and okio streams.
 * Each method maps one operation onto File calls and turns File's boolean failures into
 * IOExceptions.
 */
package okhttp3.internal.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;

/** FileSystem.SYSTEM: the real disk, through java.io and okio. */
final class SystemFileSystem implements FileSystem {

    @Override
    public long size(File file) {
        return file.length();
    }

    @Override
    public void rename(File from, File to) throws IOException {
        // Deletes the target first because renameTo can fail when the target exists; a missing
        // target is not an error.
        delete(to);
        if (!from.renameTo(to)) {
            throw new IOException("failed to rename " + from + " to " + to);
        }
    }

    @Override
    public Sink sink(File file) throws FileNotFoundException {
        // Creates any missing parent directories first. The file needs a parent path, since
        // getParentFile is dereferenced.
        file.getParentFile().mkdirs();
        return Okio.sink(file);
    }

    @Override
    public Source source(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    @Override
    public Sink appendingSink(File file) throws FileNotFoundException {
        file.getParentFile().mkdirs();
        return Okio.appendingSink(file);
    }

    @Override
    public void delete(File file) throws IOException {
        // Throws only when the delete fails and the file still exists, so deleting an absent file
        // succeeds.
        if (!file.delete() && file.exists()) {
            throw new IOException("failed to delete " + file);
        }
    }

    @Override
    public void deleteContents(File directory) throws IOException {
        // listFiles gives null for a missing or non-directory path, and that null becomes an
        // IOException here.
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + directory);
        }
        for (File file : files) {
            // Empties each subdirectory depth-first before deleting it, because File.delete
            // removes only empty directories. The directory itself is kept.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            delete(file);
        }
    }

    @Override
    public boolean exists(File file) {
        return file.exists();
    }
}
