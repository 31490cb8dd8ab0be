/*
 * Part of the backend stand-in (see StubBackend): more community commands, each answered from the
 * store: a user's Q&A / vote and favourite counts, a user's brand posts (those in the brand area,
 * is_pinpai "1") and the sub-fields (forum_sub_fields) of a department.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ForumMoreCommands {

    private ForumMoreCommands() {
    }

    static void register(final StubBackend b) {
        // The counts of observer_id (UserCountInfoParser reads "response"): the Q&A and vote posts
        // it wrote and those of others it voted on or answered, the Q&A and vote posts and the
        // topics it keeps among its favourites.
        b.on("forum/post/user_count_info", call -> {
            String uid = call.req("observer_id").isEmpty() ? call.uid : call.req("observer_id");
            if (b.user(uid) == null) {
                call.result("-1", "用户不存在");
                return;
            }
            JsonObject fav = b.table("favorites").getAsJsonObject(uid);
            call.response.addProperty("publish_qv_count",
                    ContactCommands.qvPosts(b, p -> uid.equals(StubBackend.str(p, "author_id"))).size());
            call.response.addProperty("user_qv_count", ContactCommands.qvPosts(b, p -> ContactCommands.tookPart(b, p, uid)).size());
            call.response.addProperty("fav_qv_count",
                    ContactCommands.qvPosts(b, p -> ForumCommands.favoriteTime(b, uid, StubBackend.str(p, "id")) != null).size());
            call.response.addProperty("topic_fav_count", fav != null && fav.has("subjects") ? fav.getAsJsonArray("subjects").size() : 0);
            call.ok("");
        });
        // The brand posts of uid, newest first, page_size a page (UserPostParser BRAND_POST:
        // response.count and response.post_list).
        b.on("forum/specialist_post/brand_list_by_user", call -> {
            String uid = call.req("uid").isEmpty() ? call.uid : call.req("uid");
            List<JsonObject> brands = ForumCommands.posts(b, call.uid,
                    p -> uid.equals(StubBackend.str(p, "author_id")) && "1".equals(StubBackend.str(p, "is_pinpai")));
            List<JsonObject> page = StubBackend.page(brands, call.reqInt("page", 1), call.reqInt("page_size", 20));
            call.response.addProperty("count", brands.size());
            call.response.add("post_list", UserCommands.postRows(b, page, call.uid, page.size()));
            call.ok("");
        });
        // The sub-fields of the department "thread" (DomainParser: "response" is the list of
        // departments, each with its sub-fields in "content").
        b.on("forum/thread/getSubFieldsByThreads", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("forum_threads")) {
                JsonObject thread = e.getAsJsonObject();
                if (call.req("thread").equals(StubBackend.str(thread, "id"))) {
                    JsonArray fields = new JsonArray();
                    for (JsonElement f : b.list("forum_sub_fields")) {
                        if (call.req("thread").equals(StubBackend.str(f.getAsJsonObject(), "parent_id"))) {
                            JsonObject field = new JsonObject();
                            field.addProperty("id", StubBackend.str(f.getAsJsonObject(), "id"));
                            field.addProperty("thread_name", StubBackend.str(f.getAsJsonObject(), "thread_name"));
                            fields.add(field);
                        }
                    }
                    JsonObject row = thread.deepCopy();
                    row.add("content", fields);
                    list.add(row);
                }
            }
            call.respond(list);
            call.ok("");
        });
    }
}
