/*
 * Part of the backend stand-in (see StubBackend): what the main tab (atlas packages) and the disease
 * tab (part lists, topic lists and pages) ask for when they open, each answered from the store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class TabCommands {

    private TabCommands() {
    }

    static void register(final StubBackend b) {
        // The atlas packages on offer (response.resource_list): A0_NormalResourceActivity lists them
        // all, A0_NormalFragment shows those whose data lie on the card.
        b.on("package/download", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement a : b.list("atlases")) {
                list.add(atlas(b, a.getAsJsonObject(), call.uid));
            }
            call.response.add("resource_list", list);
            call.ok("");
        });
        // The entry shown while nothing is downloaded (response.newbirdentry_content); type 2 opens
        // the atlas aim_id, whose cover it shows.
        b.on("newbirdentry/get_newbirdentry_content", call -> {
            JsonObject entry = b.store().getAsJsonObject("newbird_entry");
            JsonObject content = entry.deepCopy();
            JsonObject target = findAtlas(b, StubBackend.str(entry, "aim_id"));
            content.addProperty("images_thumb", target != null
                    ? b.fileUrl("/files/atlas/" + StubBackend.str(target, "atlas_id") + ".png")
                    : b.fileUrl("/files/entry/" + StubBackend.str(entry, "id") + ".png"));
            call.response.add("newbirdentry_content", content);
            call.ok("");
        });
        // The disease parts: by anatomy (no list_type) or by system (list_type "2"); "response" is
        // the list itself.
        b.on("disease/partlist", call -> {
            String type = "2".equals(call.req("list_type")) ? "2" : "1";
            JsonArray parts = new JsonArray();
            JsonArray stored = b.table("disease_parts").getAsJsonArray(type);
            if (stored != null) {
                for (JsonElement p : stored) {
                    JsonObject part = p.getAsJsonObject().deepCopy();
                    part.addProperty("images_thumb", b.fileUrl("/files/part/" + StubBackend.str(part, "id") + ".png"));
                    part.addProperty("type", Integer.parseInt(type));
                    parts.add(part);
                }
            }
            call.respond(parts);
            call.ok("");
        });
        // The topic issues (SubjectParser: response.thread and response.result[] with recmmond_list
        // and normal_list) of the department asked for (thread; else the user's, if any), each item
        // marked when the user has it among its favourites.
        StubBackend.Handler subjects = call -> {
            JsonObject user = b.user(call.uid);
            String thread = call.req("thread").isEmpty() ? StubBackend.str(user, "thread") : call.req("thread");
            JsonObject fav = b.table("favorites").getAsJsonObject(call.uid);
            JsonArray favSubjects = fav != null && fav.has("subjects") ? fav.getAsJsonArray("subjects") : new JsonArray();
            JsonArray result = new JsonArray();
            for (JsonElement s : b.list("subjects")) {
                JsonObject subject = s.getAsJsonObject();
                if (!thread.isEmpty() && !thread.equals(StubBackend.str(subject, "thread"))) {
                    continue;
                }
                JsonObject issue = new JsonObject();
                for (String key : new String[]{"id", "title", "show_time"}) {
                    issue.add(key, subject.get(key));
                }
                JsonArray recommended = new JsonArray();
                JsonArray normal = new JsonArray();
                for (JsonElement i : subject.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    String id = StubBackend.str(item, "id");
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id);
                    row.add("title", item.get("title"));
                    row.add("short_intro", item.get("short_intro"));
                    row.addProperty("images_thumb", b.fileUrl("/files/subject/" + id + ".jpg"));
                    row.addProperty("small_img", b.fileUrl("/files/subject/" + id + "-s.jpg"));
                    row.addProperty("url", b.fileUrl("/files/subject/" + id + ".html"));
                    row.addProperty("favorite_status", favSubjects.contains(item.get("id")) ? 1 : 0);
                    (item.has("recommend") && item.get("recommend").getAsBoolean() ? recommended : normal).add(row);
                }
                issue.add("recmmond_list", recommended);
                issue.add("normal_list", normal);
                result.add(issue);
            }
            call.response.addProperty("thread", thread);
            call.response.add("result", result);
            call.ok("");
        };
        b.on("disubject/lists_1_9_0", subjects);
        b.on("disubject/lists", subjects);
        // A topic's page (/files/subject/<id>.html): its title, its issue and its introduction.
        b.files("/files/subject/", path -> {
            for (JsonElement s : b.list("subjects")) {
                for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    if (path.equals("/files/subject/" + StubBackend.str(item, "id") + ".html")) {
                        return ("<html><head><meta charset=\"utf-8\"><title>" + StubBackend.str(item, "title") + "</title></head><body><h2>"
                                + StubBackend.str(item, "title") + "</h2><p>" + StubBackend.str(s.getAsJsonObject(), "title") + " "
                                + StubBackend.str(s.getAsJsonObject(), "show_time") + "</p><p>" + StubBackend.str(item, "short_intro")
                                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        });
    }

    static JsonObject findAtlas(StubBackend b, String id) {
        for (JsonElement a : b.list("atlases")) {
            if (id.equals(StubBackend.str(a.getAsJsonObject(), "atlas_id"))) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An atlas package as the app's Resource bean reads it, seen by {@code uid}: paid_type 1 when it
     * is free or bought, else 4 (coins) or 5 (money).
     */
    static JsonObject atlas(StubBackend b, JsonObject stored, String uid) {
        JsonObject atlas = stored.deepCopy();
        String id = StubBackend.str(stored, "atlas_id");
        atlas.addProperty("atlas_cover", b.fileUrl("/files/atlas/" + id + ".png"));
        atlas.addProperty("atlas_icon", b.fileUrl("/files/atlas/" + id + ".png"));
        atlas.addProperty("atlas_abstract", StubBackend.str(stored, "atlas_des"));
        // the text a priced row shows under its button (none in the store: empty, never null)
        atlas.addProperty("active_info", StubBackend.str(stored, "active_info"));
        atlas.addProperty("paid_type", !AtlasCommands.priced(stored) || AtlasCommands.bought(b, uid, id) ? 1
                : AtlasCommands.number(StubBackend.str(stored, "jfpoints")) > 0 ? 4 : 5);
        AtlasCommands.addPackage(b, atlas, id, "download_url");
        return atlas;
    }
}
