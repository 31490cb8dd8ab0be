package com.ralmetix.medicalimaging.forum;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubBackend;

/** Reads the backend stand-in's store for the forum tests' checks. */
final class ForumStore {

    private ForumStore() {
    }

    /** The ids of the posts {@code uid} keeps among its favourites. */
    static List<String> favourites(StubBackend backend, String uid) {
        List<String> ids = new ArrayList<>();
        JsonObject fav = backend.store().getAsJsonObject("favorites").getAsJsonObject(uid);
        JsonArray posts = fav == null ? null : fav.getAsJsonArray("posts");
        if (posts != null) {
            for (JsonElement e : posts) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /** The stored post {@code id}, or null. */
    static JsonObject post(StubBackend backend, String id) {
        for (JsonElement e : backend.store().getAsJsonArray("posts")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
