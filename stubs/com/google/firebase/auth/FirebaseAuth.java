// Stand-in for the Firebase Authentication library, written for this app, with only the members the app calls.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /**
     * Held only in this field; Firebase keeps the signed-in user on the device across app
     * restarts.
     */
    private static volatile FirebaseUser currentUser; // process-wide; null when signed out

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in as the user named by the Google ID token's own claims (sub, name, email).
     * The token's signature is NOT checked: there is no key here to check it with.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JsonObject claims = readClaims(credential == null ? null : credential.idToken);
        String uid = claims == null ? null : claim(claims, "sub");
        if (uid == null || uid.isEmpty()) {
            return Tasks.forException(new Exception("The credential's ID token is not a valid JWT"));
        }
        final FirebaseUser user = new FirebaseUser(uid, claim(claims, "name"), claim(claims, "email"));
        currentUser = user;
        // The returned task is already complete, whereas Firebase completes it asynchronously once
        // its servers accept the credential.
        return Tasks.forResult((AuthResult) () -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    /** The payload of a JWT (header.payload.signature, base64url), or null when it is not one. */
    private static JsonObject readClaims(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JsonElement json = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) { // bad base64 or bad JSON
            return null;
        }
    }

    private static String claim(JsonObject claims, String name) {
        JsonElement value = claims.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
