// Stand-in for a Firebase Storage reference: a path inside the local bucket folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }

    // Copies the object to the file at destination; the task's result is the number of bytes copied.
    public Task<Long> getFile(Uri destination) {
        File source = new File(System.getProperty("firebase.storage.bucket", "stubs/bucket"), path);
        try {
            if (!source.isFile()) throw new IOException();
            try (OutputStream out = new FileOutputStream(destination.getPath())) {
                return Tasks.forResult(Files.copy(source.toPath(), out));
            }
        } catch (IOException e) {
            return Tasks.forException(new IOException("Object does not exist at location: " + path));
        }
    }
}
