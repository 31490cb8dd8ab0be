/*
 * Part of the backend stand-in (see StubBackend): logging in from the mine tab, and what the mine
 * tab (D0_UserFragment) and the letters tab's friend list ask for when they open, each answered
 * from the store's users, follows, favourites and hates.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserCommands {

    private UserCommands() {
    }

    static void register(final StubBackend b) {
        // Account (phone, e-mail or user name, sent as "email") and password against the stored
        // users; the answer is what LoginBean.response (LoginResponse) holds, with a fresh access token.
        b.on("user/login", call -> {
            String account = call.req("email").trim();
            String password = call.req("userpwd");
            if (account.isEmpty() || password.isEmpty()) {
                call.result("-2", "账号和密码不能为空");
                return;
            }
            JsonObject user = null;
            for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                JsonObject u = e.getValue().getAsJsonObject();
                if (account.equals(StubBackend.str(u, "phone")) || account.equalsIgnoreCase(StubBackend.str(u, "email"))
                        || account.equals(StubBackend.str(u, "username"))) {
                    user = u;
                }
            }
            if (user == null) {
                call.result("-2", "该账号不存在");
                return;
            }
            if (!password.equals(StubBackend.str(user, "password"))) {
                call.result("-2", "密码错误");
                return;
            }
            loggedIn(b, call, user);
        });
        // A profile (ParseUserInfo: "user_info" and the counts beside "result"), seen by the sender.
        b.on("user/userinfo", call -> {
            String authorId = call.req("author_id").isEmpty() ? call.uid : call.req("author_id");
            JsonObject user = b.user(authorId);
            if (user == null) {
                call.result("-2", "用户不存在");
                return;
            }
            JsonObject info = info(b, authorId, call.uid);
            call.out.add("user_info", info);
            int posts = ForumCommands.posts(b, "", post -> authorId.equals(StubBackend.str(post, "author_id"))).size();
            JsonObject fav = b.table("favorites").getAsJsonObject(authorId);
            // "3" friends (each follows the other), "1" the sender follows the user, "0" not
            call.out.addProperty("follow_status", b.follows(call.uid, authorId) ? b.follows(authorId, call.uid) ? "3" : "1" : "0");
            call.out.addProperty("follower_count", fans(b, authorId).size());
            call.out.addProperty("following_count", b.followed(authorId).size());
            call.out.addProperty("post_count", posts);
            call.out.addProperty("dynamic_count", posts);
            call.out.addProperty("topic_fav_count", fav != null && fav.has("subjects") ? fav.getAsJsonArray("subjects").size() : 0);
            // The mine tab's grids: the first 8 of the user's posts, of the posts it answered and of its
            // expert consultation posts (post_type 1), with their totals.
            List<JsonObject> commented = commentedPosts(b, authorId);
            List<JsonObject> experts = ForumCommands.posts(b, "", post -> authorId.equals(StubBackend.str(post, "author_id"))
                    && "1".equals(StubBackend.str(post, "post_type")));
            call.out.addProperty("comment_post_count", commented.size());
            call.out.addProperty("expert_post_count", experts.size());
            call.out.add("user_post", postRows(b, ForumCommands.posts(b, "",
                    post -> authorId.equals(StubBackend.str(post, "author_id"))), call.uid, 8));
            call.out.add("user_comment", postRows(b, commented, call.uid, 8));
            call.out.add("user_expert", postRows(b, experts, call.uid, 8));
            call.ok("");
        });
        // The users user_id follows who follow it back (response.follow_list), and the experts it
        // follows who don't (response.expert_list); count is the number of friends.
        b.on("user/myfriend", call -> {
            String uid = userId(call);
            String observer = observerId(call);
            JsonArray friends = new JsonArray();
            JsonArray experts = new JsonArray();
            for (String other : b.followed(uid)) {
                JsonObject row = attention(b, other, observer, followTime(b, uid, other), false);
                if (b.follows(other, uid)) {
                    row.addProperty("following_status", 3); // the friends list (AttentionDetailListActivity type 3)
                    row.addProperty("follow_status", 3); // both follow: a friend (the lists show only 3)
                    friends.add(row);
                } else if ("1".equals(StubBackend.str(b.user(other), "is_expert"))) {
                    experts.add(row);
                }
            }
            call.response.addProperty("count", friends.size());
            call.response.add("follow_list", friends);
            call.response.add("expert_list", experts);
            call.ok("");
        });
        // The users user_id follows ("关注" in the mine tab); following_status is this list's type (1),
        // which the rows' follow icon and the mine tab's "more" link read.
        b.on("forum/follow/get_my_followers", call -> {
            String uid = userId(call);
            JsonArray list = new JsonArray();
            for (String other : b.followed(uid)) {
                JsonObject row = attention(b, other, observerId(call), followTime(b, uid, other), false);
                row.addProperty("following_status", 1);
                list.add(row);
            }
            call.response.addProperty("count", list.size());
            call.response.add("follow_list", list);
            call.ok("");
        });
        // The users who follow user_id ("粉丝"), newest first; is_new marks those who came after the
        // user last looked (fans_checked); following_status is this list's type (0).
        b.on("forum/follow/get_my_followings", call -> {
            String uid = userId(call);
            String checked = StubBackend.str(b.user(uid), "fans_checked");
            JsonArray list = new JsonArray();
            for (String fan : fans(b, uid)) {
                String time = followTime(b, fan, uid);
                JsonObject row = attention(b, fan, observerId(call), time, time.compareTo(checked) > 0);
                row.addProperty("following_status", 0);
                list.add(row);
            }
            int fresh = 0;
            for (JsonElement row : list) {
                fresh += "1".equals(StubBackend.str(row.getAsJsonObject(), "is_new")) ? 1 : 0;
            }
            call.response.addProperty("count", list.size());
            call.response.addProperty("new_numb", fresh);
            call.response.add("follow_list", list);
            call.ok("");
        });
        // The posts user_id keeps among its favourites (UserFavoriteBean: response.count and
        // response.post_list), newest kept first, page_size at a time: type 1 the cases, type 2
        // the Q&A and vote posts (post_type_extend 4, 5), any other type all of them.
        b.on("forum/favorite/favorite_list", call -> {
            String uid = userId(call);
            String type = call.req("type");
            JsonObject fav = b.table("favorites").getAsJsonObject(uid);
            List<JsonObject> kept = new ArrayList<>();
            if (fav != null && fav.has("posts")) {
                for (JsonElement f : fav.getAsJsonArray("posts")) {
                    JsonObject post = ForumJobCommands.findPost(b, StubBackend.str(f.getAsJsonObject(), "id"));
                    String kind = StubBackend.str(post, "post_type_extend");
                    boolean qv = "4".equals(kind) || "5".equals(kind);
                    if (post != null && (!"1".equals(type) && !"2".equals(type) || "2".equals(type) == qv)) {
                        kept.add(f.getAsJsonObject());
                    }
                }
            }
            kept.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
            JsonArray list = new JsonArray();
            for (JsonObject f : StubBackend.page(kept, call.reqInt("page", 1), call.reqInt("page_size", 20))) {
                JsonObject row = ForumCommands.post(b, ForumJobCommands.findPost(b, StubBackend.str(f, "id")), uid);
                row.addProperty("favorite_addtime", StubBackend.str(f, "addtime"));
                list.add(row);
            }
            call.response.addProperty("count", kept.size());
            call.response.add("post_list", list);
            call.ok("");
        });
        // The other users of the sender's department (response.department_list) and of its city
        // (response.local_list), without those it hides.
        b.on("daren/list_thread_city", call -> {
            JsonObject me = b.user(call.uid);
            JsonArray hidden = b.table("hates").getAsJsonArray(call.uid);
            String[][] groups = {{"thread", "department_list"}, {"city", "local_list"}};
            for (String[] group : groups) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                    JsonObject u = e.getValue().getAsJsonObject();
                    if (me != null && !e.getKey().equals(call.uid) && (hidden == null || !hidden.contains(u.get("uid")))
                            && !StubBackend.str(me, group[0]).isEmpty()
                            && StubBackend.str(me, group[0]).equals(StubBackend.str(u, group[0]))) {
                        JsonObject row = attention(b, e.getKey(), call.uid, "", false);
                        row.addProperty("id", e.getKey());
                        row.add("specialty_name", row.get("specialty"));
                        list.add(row);
                    }
                }
                call.response.add(group[1], list);
            }
            call.ok("");
        });
        // The users the sender hides (response.hate_list). Its request names no command, so the
        // path does.
        b.on("forum/hate/hate_list", call -> {
            JsonArray list = new JsonArray();
            JsonArray hidden = b.table("hates").getAsJsonArray(call.uid);
            if (hidden != null) {
                for (JsonElement h : hidden) {
                    JsonObject user = b.user(h.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", h.getAsString());
                    row.addProperty("username", StubBackend.str(user, "username"));
                    row.addProperty("specialty_name", StubBackend.str(user, "specialty"));
                    list.add(row);
                }
            }
            call.response.add("hate_list", list);
            call.ok("");
        });
    }

    /** The posts {@code uid} commented on, latest comment first, each with its "comment_addtime". */
    static List<JsonObject> commentedPosts(StubBackend b, String uid) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : ForumCommands.posts(b, "", post -> true)) {
            JsonArray comments = b.table("forum_comments").getAsJsonArray(StubBackend.str(post, "id"));
            String last = "";
            if (comments != null) {
                for (JsonElement c : comments) {
                    String time = StubBackend.str(c.getAsJsonObject(), "addtime");
                    if (uid.equals(StubBackend.str(c.getAsJsonObject(), "author_id")) && time.compareTo(last) > 0) {
                        last = time;
                    }
                }
            }
            if (!last.isEmpty()) {
                JsonObject copy = post.deepCopy();
                copy.addProperty("comment_addtime", last);
                posts.add(copy);
            }
        }
        posts.sort((x, y) -> StubBackend.str(y, "comment_addtime").compareTo(StubBackend.str(x, "comment_addtime")));
        return posts;
    }

    /** At most {@code max} posts as the user centre's grids read them, seen by {@code observer}. */
    static JsonArray postRows(StubBackend b, List<JsonObject> posts, String observer, int max) {
        JsonArray rows = new JsonArray();
        for (JsonObject post : posts.subList(0, Math.min(max, posts.size()))) {
            JsonObject row = ForumCommands.post(b, post, observer);
            row.addProperty("aspect_ratio", ForumJobCommands.ratio(b, row.getAsJsonArray("post_imgs")));
            row.addProperty("sharepic", row.getAsJsonArray("post_imgs").size() > 0
                    ? row.getAsJsonArray("post_imgs").get(0).getAsString() : "");
            row.addProperty("have_answer", "0");
            row.addProperty("comment_addtime", StubBackend.str(post, "comment_addtime"));
            row.addProperty("favorite_addtime", "");
            rows.add(row);
        }
        return rows;
    }

    /** A user as "user_info" (UserInfoDetail) holds it; the phone and the wallet balance only for the user itself. */
    static JsonObject info(StubBackend b, String authorId, String observer) {
        JsonObject user = b.user(authorId);
        JsonObject info = new JsonObject();
        info.addProperty("id", authorId);
        for (String key : new String[]{"username", "truename", "email", "sex", "thread", "thread_name", "specialty",
                "practice_hospital", "post_title", "verified_status", "is_expert", "is_show_truename", "eid", "adorn_badge",
                "age", "major", "academy", "zip_code"}) {
            info.addProperty(key, StubBackend.str(user, key));
        }
        info.addProperty("hospital", StubBackend.str(user, "practice_hospital"));
        info.addProperty("adorn_badge", b.fileUrl(StubBackend.str(user, "adorn_badge")));
        info.addProperty("head_ico", b.fileUrl("/files/avatar/" + authorId + ".png"));
        String level = StubBackend.str(user, "admin_level");
        info.addProperty("admin_level", level.isEmpty() ? "0" : level);
        info.addProperty("level", user.has("level") ? user.get("level").getAsInt() : 0);
        info.addProperty("jfpoints", user.has("points") ? user.get("points").getAsString() : "0");
        info.addProperty("isBound", StubBackend.str(user, "phone").isEmpty() ? "0" : "1");
        if (authorId.equals(observer)) {
            info.addProperty("cellphone", StubBackend.str(user, "phone"));
            info.addProperty("wallet_balance", ChatCommands.balance(b, authorId));
        }
        return info;
    }

    /** Opens a session of {@code user} and answers what LoginBean.response (LoginResponse) holds. */
    static void loggedIn(StubBackend b, StubBackend.Call call, JsonObject user) {
        b.newSession(user);
        call.response.addProperty("user_id", StubBackend.str(user, "uid"));
        call.response.addProperty("username", StubBackend.str(user, "username"));
        call.response.addProperty("eid", StubBackend.str(user, "eid"));
        call.response.addProperty("adorn_badge", b.fileUrl(StubBackend.str(user, "adorn_badge")));
        call.response.addProperty("email", StubBackend.str(user, "email"));
        call.response.addProperty("isBound", StubBackend.str(user, "phone").isEmpty() ? "0" : "1");
        call.response.addProperty("specialty", StubBackend.str(user, "specialty"));
        call.response.addProperty("access_token", StubBackend.str(user, "access_token"));
        call.ok("登录成功");
    }

    private static String userId(StubBackend.Call call) {
        return call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
    }

    private static String observerId(StubBackend.Call call) {
        return call.req("observer_id").isEmpty() ? call.uid : call.req("observer_id");
    }

    /** The uids that follow {@code uid}, newest first. */
    static List<String> fans(StubBackend b, String uid) {
        List<String> fans = new ArrayList<>();
        for (String other : b.table("follows").keySet()) {
            if (b.follows(other, uid)) {
                fans.add(other);
            }
        }
        fans.sort((x, y) -> followTime(b, y, uid).compareTo(followTime(b, x, uid)));
        return fans;
    }

    /** When {@code uid} began to follow {@code other}, or "". */
    static String followTime(StubBackend b, String uid, String other) {
        JsonArray follows = b.table("follows").getAsJsonArray(uid);
        if (follows != null) {
            for (JsonElement f : follows) {
                if (other.equals(StubBackend.str(f.getAsJsonObject(), "uid"))) {
                    return StubBackend.str(f.getAsJsonObject(), "addtime");
                }
            }
        }
        return "";
    }

    /** A user as the follow-list parsers (ParserAttention, DaRenThreadParser) read it, seen by {@code observer}. */
    static JsonObject attention(StubBackend b, String uid, String observer, String addtime, boolean isNew) {
        JsonObject user = b.user(uid);
        JsonObject row = ContactCommands.row(b, uid, observer);
        row.addProperty("specialty", StubBackend.str(user, "specialty"));
        // the text of the user's card sent in a chat (名片)
        row.addProperty("share_desc", (StubBackend.str(user, "username") + " " + StubBackend.str(user, "practice_hospital") + " "
                + StubBackend.str(user, "post_title")).trim());
        row.addProperty("addtime", addtime);
        row.addProperty("is_new", isNew ? "1" : "0");
        return row;
    }
}
