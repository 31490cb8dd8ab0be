/*
 * Part of the backend stand-in (see StubBackend): what the discuss tab (CommunityFragmentV2 and its
 * four pages) asks for when it opens, each answered from the store's posts, users, follows,
 * favourites and hates.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class ForumCommands {

    /** Posts per page of the post lists (their requests name only the page). */
    static final int POSTS_PER_PAGE = 10;

    private ForumCommands() {
    }

    static void register(final StubBackend b) {
        // Whether everybody may post (1) or only verified doctors; "response" is the number.
        b.on("open/get_open_status", call -> {
            call.respond(new JsonPrimitive(b.store().getAsJsonObject("switches").get("post_open_to_all").getAsInt()));
            call.ok("");
        });
        // Whether the expert-article entry is hidden (1); "response" is the number.
        b.on("softupgrade/all_update", call -> {
            call.respond(new JsonPrimitive(b.store().getAsJsonObject("switches").get("expert_post_hidden").getAsInt()));
            call.ok("");
        });
        // The community lists (CommunityTotalDataParser: response.post_list, card_list, nav_list,
        // specialist_list, max_post_id): from "all" every post, from "subscribe" the posts of the
        // authors the user follows; of the type "order" names; newest first, without the authors
        // the user hides.
        b.on("forum/post/get_post_list", call -> {
            boolean subscribe = "subscribe".equals(call.req("from"));
            postList(b, call, post -> !subscribe || b.follows(call.uid, StubBackend.str(post, "author_id")));
        });
        // The essence list: the posts marked digest.
        b.on("forum/post/digest_post_list", call ->
                postList(b, call, post -> "1".equals(StubBackend.str(post, "digest"))));
        // The event feed (CommunityDynamicParser: "response" is the list): "friend" gives the posts
        // of the authors the user follows, "other_user" those of res_id, "my" the user's own, as
        // post events (type 1), with the moments and re-posts of the same authors; newest first.
        b.on("usereventlog/get_user_event_list", call -> {
            String from = call.req("res_name");
            PostFilter authors = post -> {
                String author = StubBackend.str(post, "author_id");
                if ("friend".equals(from)) {
                    return b.follows(call.uid, author);
                }
                if ("my".equals(from)) {
                    return author.equals(call.uid);
                }
                return !"other_user".equals(from) || author.equals(call.req("res_id"));
            };
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject post : posts(b, call.uid, authors)) {
                all.add(event(b, post, call.uid));
            }
            all.addAll(PostingCommands.momentEvents(b, call.uid, authors));
            all.sort((x, y) -> Long.compare(Long.parseLong(StubBackend.str(y, "action_time")),
                    Long.parseLong(StubBackend.str(x, "action_time"))));
            JsonArray events = new JsonArray();
            int size = call.reqInt("page_size", call.reqInt("per_page", 20));
            for (JsonObject event : StubBackend.page(all, call.reqInt("page", 1), size)) {
                events.add(event);
            }
            call.respond(events);
            call.ok("");
        });
    }

    interface PostFilter {
        boolean keep(JsonObject post);
    }

    static void postList(StubBackend b, StubBackend.Call call, PostFilter filter) {
        // the discuss tab's display filter: "order" names the post type kept (0 or none: every type)
        String order = call.req("order");
        List<JsonObject> posts = posts(b, call.uid, post -> filter.keep(post)
                && (order.isEmpty() || "0".equals(order) || order.equals(StubBackend.str(post, "post_type_extend"))));
        JsonArray list = new JsonArray();
        for (JsonObject post : StubBackend.page(posts, call.reqInt("page", 1), POSTS_PER_PAGE)) {
            list.add(post(b, post, call.uid));
        }
        int maxId = 0;
        for (JsonObject post : posts) {
            maxId = Math.max(maxId, Integer.parseInt(StubBackend.str(post, "id")));
        }
        call.response.add("post_list", list);
        call.response.add("card_list", ForumListCommands.cards(b, call));
        call.response.add("nav_list", ForumListCommands.nav(b, call));
        call.response.add("specialist_list", new JsonArray());
        call.response.addProperty("max_post_id", String.valueOf(maxId));
        call.ok("");
    }

    /** The stored posts that pass {@code filter}, newest first, without those {@code uid} hides or whose authors it hides. */
    static List<JsonObject> posts(StubBackend b, String uid, PostFilter filter) {
        JsonArray hidden = b.table("hates").getAsJsonArray(uid);
        JsonArray hiddenPosts = b.table("hated_posts").getAsJsonArray(uid);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : b.list("posts")) {
            JsonObject post = e.getAsJsonObject();
            if ((hidden == null || !hidden.contains(post.get("author_id")))
                    && (hiddenPosts == null || !hiddenPosts.contains(post.get("id"))) && filter.keep(post)) {
                posts.add(post);
            }
        }
        posts.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
        return posts;
    }

    static JsonArray images(StubBackend b, JsonObject post) {
        if (post.has("image_urls")) {
            return post.getAsJsonArray("image_urls").deepCopy();
        }
        JsonArray images = new JsonArray();
        int count = post.has("images") ? post.get("images").getAsInt() : 0;
        for (int i = 1; i <= count; i++) {
            images.add(b.fileUrl("/files/post/" + StubBackend.str(post, "id") + "-" + i + ".jpg"));
        }
        return images;
    }

    /** How many users keep {@code postId} among their favourites. */
    static int favoriteCount(StubBackend b, String postId) {
        int count = 0;
        for (String uid : b.table("favorites").keySet()) {
            if (favoriteTime(b, uid, postId) != null) {
                count++;
            }
        }
        return count;
    }

    /** When {@code uid} kept {@code postId} among its favourites, or null. */
    static String favoriteTime(StubBackend b, String uid, String postId) {
        JsonObject fav = b.table("favorites").getAsJsonObject(uid);
        if (fav != null && fav.has("posts")) {
            for (JsonElement f : fav.getAsJsonArray("posts")) {
                if (postId.equals(StubBackend.str(f.getAsJsonObject(), "id"))) {
                    return StubBackend.str(f.getAsJsonObject(), "addtime");
                }
            }
        }
        return null;
    }

    /** A post as the community list parser reads it, seen by {@code observer}. */
    static JsonObject post(StubBackend b, JsonObject post, String observer) {
        String id = StubBackend.str(post, "id");
        String authorId = StubBackend.str(post, "author_id");
        JsonObject author = b.user(authorId);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("author_id", authorId);
        row.addProperty("author_name", StubBackend.str(author, "username"));
        row.addProperty("head_ico", b.fileUrl("/files/avatar/" + authorId + ".png"));
        for (String key : new String[]{"thread_name", "verified_status", "is_expert", "practice_hospital", "sex"}) {
            row.addProperty(key, StubBackend.str(author, key));
        }
        row.addProperty("admin_level", "0");
        row.addProperty("level", author != null && author.has("level") ? author.get("level").getAsInt() : 0);
        for (String key : new String[]{"subject", "message", "digest"}) {
            row.addProperty(key, StubBackend.str(post, key));
        }
        // the screens read a post's time in seconds
        row.addProperty("addtime", String.valueOf(ForumJobCommands.seconds(StubBackend.str(post, "addtime"))));
        row.addProperty("post_type", post.get("post_type").getAsInt());
        row.addProperty("post_type_extend", StubBackend.str(post, "post_type_extend"));
        row.add("post_imgs", images(b, post));
        row.addProperty("comment_count", StubBackend.str(post, "comment_count"));
        row.addProperty("visit_number", StubBackend.str(post, "visit_number").isEmpty() ? "0" : StubBackend.str(post, "visit_number"));
        row.addProperty("favorite_count", String.valueOf(favoriteCount(b, id)));
        row.addProperty("favorite_status", favoriteTime(b, observer, id) != null ? "1" : "0");
        row.addProperty("follow_status", b.follows(observer, authorId) ? "1" : "0");
        return row;
    }

    /** A post as an event of the feed (action_type 1), seen by {@code observer}. */
    static JsonObject event(StubBackend b, JsonObject post, String observer) {
        String id = StubBackend.str(post, "id");
        String authorId = StubBackend.str(post, "author_id");
        JsonObject author = b.user(authorId);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("feed_id", id);
        row.addProperty("action_type", 1);
        row.addProperty("action_time", String.valueOf(ForumJobCommands.seconds(StubBackend.str(post, "addtime"))));
        row.addProperty("post_id", id);
        row.addProperty("post_message", StubBackend.str(post, "message"));
        row.add("post_imgs", images(b, post));
        row.addProperty("thread_name", StubBackend.str(author, "thread_name"));
        row.addProperty("uid1", authorId);
        row.addProperty("uid1_username", StubBackend.str(author, "username"));
        row.addProperty("uid1_head_ico", b.fileUrl("/files/avatar/" + authorId + ".png"));
        row.addProperty("uid1_thread_name", StubBackend.str(author, "thread_name"));
        row.addProperty("uid1_verified_status", StubBackend.str(author, "verified_status"));
        row.addProperty("uid1_is_expert", "1".equals(StubBackend.str(author, "is_expert")) ? 1 : 0);
        row.addProperty("uid1_admin_level", "0");
        row.addProperty("uid1_practice_hospital", StubBackend.str(author, "practice_hospital"));
        row.addProperty("uid1_sex", StubBackend.str(author, "sex"));
        row.addProperty("sex", StubBackend.str(author, "sex"));
        row.addProperty("follow_status", b.follows(observer, authorId) ? 1 : 0);
        row.addProperty("favorite_status", favoriteTime(b, observer, id) != null ? 1 : 0);
        return row;
    }
}
