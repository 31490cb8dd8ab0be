package com.ralmetix.medicalimaging.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


import stubserver.StubBackend;

/** Reads the backend stand-in's store for the chat tests' checks. */
final class ChatStore {

    private ChatStore() {
    }

    /** The greeting {@code from} sent to {@code to}, or null. */
    static JsonObject hello(StubBackend backend, String from, String to) {
        for (JsonElement e : backend.store().getAsJsonArray("chat_hellos")) {
            JsonObject h = e.getAsJsonObject();
            if (from.equals(h.get("uid").getAsString()) && to.equals(h.get("dest_uid").getAsString())) {
                return h;
            }
        }
        return null;
    }

    /** The stored group {@code gid}, or null. */
    static JsonObject group(StubBackend backend, String gid) {
        JsonElement g = backend.store().getAsJsonObject("chat_groups").get(gid);
        return g == null ? null : g.getAsJsonObject();
    }

    static boolean isMember(StubBackend backend, String gid, String uid) {
        JsonObject g = group(backend, gid);
        return g != null && g.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    /** Whether {@code uid} has applied to join {@code gid}. */
    static boolean applied(StubBackend backend, String gid, String uid) {
        for (JsonElement e : backend.store().getAsJsonArray("chat_group_applies")) {
            JsonObject a = e.getAsJsonObject();
            if (gid.equals(a.get("gid").getAsString()) && uid.equals(a.get("uid").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
