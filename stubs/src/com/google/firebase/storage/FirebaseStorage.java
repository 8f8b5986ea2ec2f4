// Stand-in for Firebase Storage: objects are files under a local bucket folder, the system
// property firebase.storage.bucket (default stubs/bucket).
package com.google.firebase.storage;

public final class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
