package com.ralmetix.medicalimaging.user;

import com.google.gson.JsonObject;


import stubserver.StubBackend;

/** Reads the backend stand-in's store (what the server now holds) from the tests. */
final class UserStore {

    private UserStore() {
    }

    static JsonObject user(StubBackend backend, String uid) {
        return backend.store().getAsJsonObject("users").getAsJsonObject(uid);
    }

    static String field(StubBackend backend, String uid, String key) {
        return user(backend, uid).get(key).getAsString();
    }

    /** The code the server sent to {@code account}, or null. */
    static String code(StubBackend backend, String account) {
        JsonObject codes = backend.store().getAsJsonObject("user_codes");
        return codes == null || !codes.has(account) ? null : codes.get(account).getAsString();
    }
}
