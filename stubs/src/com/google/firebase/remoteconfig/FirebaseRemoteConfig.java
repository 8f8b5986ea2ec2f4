// Stand-in for Firebase Remote Config: values come from a local JSON file, the system property
// firebase.remoteconfig.file (default stubs/remote-config.json), read again at each getValue.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        Object value;
        try {
            JSONObject values = read();
            value = values == null ? null : values.opt(key);
        } catch (IOException | JSONException e) {
            value = null; // an unreadable file gives no values, as an absent one does
        }
        if (value == null) return new FirebaseRemoteConfigValue("");
        return new FirebaseRemoteConfigValue(value instanceof String ? (String) value : value.toString());
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            return Tasks.forResult(read() != null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    // The file's JSON object, or null when there is no file.
    private static JSONObject read() throws IOException, JSONException {
        File file = new File(System.getProperty("firebase.remoteconfig.file", "stubs/remote-config.json"));
        if (!file.isFile()) return null;
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
