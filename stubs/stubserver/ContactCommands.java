/*
 * Part of the backend stand-in (see StubBackend): the user lookups of the contacts jobs, each answered
 * from the store: people to add (daren/*), all users of a search, the phone address book that the
 * server holds for a user (contact_books: the phone numbers of each user's contacts, in
 * store-contacts.json), schoolmates (users of the same "academy"), the inside accounts (users with
 * "isinside" 1), the expert directory (users with "is_expert" 1, by name and by the departments of
 * user_specialties), the members of the sender's medical alliance (users of the same "eid"), and the
 * counts and lists of the user's own Q&A and vote posts for attaching one in a chat.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralmetix.medicalimaging.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class ContactCommands {

    private ContactCommands() {
    }

    static void register(final StubBackend b) {
        // All users whose name matches q (and of department gid when one is given), as "resultList"
        // beside "result", 20 a page.
        b.on("search/more_user", call -> {
            String q = call.req("q").trim();
            String thread = call.req("gid");
            JsonArray list = rows(b, call, users(b, u -> matches(u, q)
                    && (thread.isEmpty() || "0".equals(thread) || thread.equals(StubBackend.str(u, "thread")))), 20);
            call.out.add("resultList", list);
            call.ok("");
        });
        // People to follow: the users the sender doesn't follow yet, most active (level) first;
        // only_expert 1 keeps the experts.
        b.on("daren/lists", call -> {
            boolean experts = call.reqInt("only_expert", 0) == 1;
            call.respond(rows(b, call, byLevel(users(b, u -> !b.follows(call.uid, uid(u))
                    && (!experts || expert(u)))), call.reqInt("page_size", 20)));
        });
        // The same people, by a name or phone number (q).
        b.on("daren/search_recommend", call -> {
            String q = call.req("q").trim();
            if (q.isEmpty()) {
                call.result("-1", "请输入搜索内容");
                return;
            }
            call.respond(rows(b, call, byLevel(users(b, u -> matches(u, q) || StubBackend.str(u, "phone").contains(q))), 20));
        });
        // The most active experts.
        b.on("daren/activeExperts", call -> call.respond(rows(b, call, byLevel(users(b, ContactCommands::expert)), 20)));
        // The users of a subscribed department (tag_id is a department), most active first.
        b.on("daren/recommend_by_tag_list", call -> {
            String tag = call.req("tag_id");
            call.respond(rows(b, call, byLevel(users(b, u -> tag.equals(StubBackend.str(u, "thread")))), 20));
        });
        // The registered users among the sender's phone contacts (contact_books), with their phone;
        // num_new counts those the sender doesn't follow yet.
        b.on("addresslist/get_addresslist", call -> {
            JsonArray phones = b.table("contact_books").getAsJsonArray(call.uid);
            JsonArray list = new JsonArray();
            int fresh = 0;
            for (JsonObject u : users(b, u -> phones != null && phones.contains(new JsonPrimitive(StubBackend.str(u, "phone"))))) {
                JsonObject row = row(b, uid(u), call.uid);
                row.addProperty("cellphone", StubBackend.str(u, "phone"));
                row.addProperty("specialty", StubBackend.str(u, "specialty"));
                row.addProperty("is_new", b.follows(call.uid, uid(u)) ? "0" : "1");
                fresh += b.follows(call.uid, uid(u)) ? 0 : 1;
                list.add(row);
            }
            call.response.addProperty("num_new", fresh);
            call.response.add("addresslist", list);
            call.ok("");
        });
        // The sender's schoolmates (same academy), and those among them matching q.
        b.on("addresslist/schoolmate", call -> call.respond(rows(b, call, schoolmates(b, call.uid, ""), 20)));
        b.on("addresslist/search_schoolmate", call -> {
            String q = call.req("q").trim();
            if (q.isEmpty()) {
                call.result("-1", "请输入搜索内容");
                return;
            }
            call.respond(rows(b, call, schoolmates(b, call.uid, q), 20));
        });
        // The inside accounts (专业号) one can write to.
        b.on("user/insideUser", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : users(b, u -> "1".equals(StubBackend.str(u, "isinside")))) {
                list.add(row(b, uid(u), call.uid));
            }
            call.respond(list);
            call.ok("");
        });
        // The experts (type 1: those who take consultations) grouped by the first letter of their
        // name ("prefix", "data").
        b.on("forum/expert/phonetic_expert_list", call -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject u : experts(b, call)) {
                JsonObject row = row(b, uid(u), call.uid);
                String letter = StubBackend.str(row, "phonetic_name").isEmpty() ? "#"
                        : StubBackend.str(row, "phonetic_name").substring(0, 1).toUpperCase(Locale.ROOT);
                groups.computeIfAbsent(letter.matches("[A-Z]") ? letter : "#", k -> new JsonArray()).add(row);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("prefix", e.getKey());
                group.add("data", e.getValue());
                list.add(group);
            }
            call.respond(list);
            call.ok("");
        });
        // The same experts, each department (user_specialties) with its experts ("speical").
        b.on("forum/expert/expert_list_card", call -> {
            List<JsonObject> experts = experts(b, call);
            call.respond(departments(b, call, u -> experts.contains(u)));
            call.ok("");
        });
        b.on("forum/expert/get_specialist_by_type", call -> {
            call.respond(rows(b, call, experts(b, call), Integer.MAX_VALUE));
        });
        // The experts to invite to a post: those of the sender's department (thread) first, not p_uid.
        b.on("forum/expert/expert_list", call -> {
            String thread = call.req("thread");
            List<JsonObject> experts = users(b, u -> expert(u) && !uid(u).equals(call.req("p_uid")));
            experts.sort((x, y) -> Boolean.compare(!thread.equals(StubBackend.str(x, "thread")), !thread.equals(StubBackend.str(y, "thread"))));
            call.respond(rows(b, call, experts, Integer.MAX_VALUE));
        });
        // The experts uid follows (response.count, response.follow_expert_list).
        b.on("forum/follow/get_my_follow_expert", call -> {
            String uid = call.req("uid").isEmpty() ? call.uid : call.req("uid");
            JsonArray list = new JsonArray();
            for (String other : b.followed(uid)) {
                JsonObject u = b.user(other);
                if (u != null && expert(u)) {
                    JsonObject row = row(b, other, call.uid);
                    row.addProperty("specialty", StubBackend.str(u, "specialty"));
                    row.addProperty("following_status", b.follows(other, uid) ? 1 : 0);
                    list.add(row);
                }
            }
            call.response.addProperty("count", list.size());
            call.response.add("follow_expert_list", list);
            call.ok("");
        });
        // The members of the sender's medical alliance (the users of its eid): type 2 the list,
        // type 1 by department.
        b.on("ealliance/EAlliance/getEorgUsers", call -> {
            JsonObject me = b.user(call.uid);
            String eid = StubBackend.str(me, "eid");
            if (me == null || eid.isEmpty() || "0".equals(eid)) {
                call.result("-1", "您还没有加入医联体");
                return;
            }
            Predicate<JsonObject> member = u -> eid.equals(StubBackend.str(u, "eid"));
            if ("1".equals(call.req("type"))) {
                call.respond(departments(b, call, member));
            } else {
                call.respond(rows(b, call, users(b, member), Integer.MAX_VALUE));
            }
            call.ok("");
        });
        // How many case posts the sender wrote and answered, and how many Q&A and vote posts it
        // wrote and took part in ("notice" beside "result").
        b.on("quotepost/post_sum", call -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("userpostcount", String.valueOf(ForumCommands.posts(b, "",
                    p -> call.uid.equals(StubBackend.str(p, "author_id")) && !qv(p)).size()));
            notice.addProperty("commentpostcount", String.valueOf(UserCommands.commentedPosts(b, call.uid).size()));
            notice.addProperty("userqvcount", String.valueOf(qvPosts(b, p -> call.uid.equals(StubBackend.str(p, "author_id"))).size()));
            notice.addProperty("userqvcommtentcount", String.valueOf(qvPosts(b, p -> tookPart(b, p, call.uid)).size()));
            call.out.add("notice", notice);
            call.ok("");
        });
        // The Q&A and vote posts of others that observer_id voted on or answered ("response" is the list).
        b.on("forum/post/user_qv_list", call -> {
            String uid = call.req("observer_id").isEmpty() ? call.uid : call.req("observer_id");
            JsonArray list = new JsonArray();
            for (JsonObject p : StubBackend.page(qvPosts(b, p -> tookPart(b, p, uid)), call.reqInt("page", 1), 20)) {
                list.add(qvRow(b, p, call.uid));
            }
            call.respond(list);
            call.ok("");
        });
        // The Q&A (post_type_extend 4) or vote (5) posts uid wrote (response.post_list).
        b.on("forum/specialist_post/vote_option_by_user", call -> {
            String uid = call.req("uid").isEmpty() ? call.uid : call.req("uid");
            String type = call.req("post_type_extend");
            JsonArray list = new JsonArray();
            for (JsonObject p : StubBackend.page(qvPosts(b, p -> uid.equals(StubBackend.str(p, "author_id"))
                    && (type.isEmpty() || type.equals(StubBackend.str(p, "post_type_extend")))), call.reqInt("page", 1), 20)) {
                list.add(qvRow(b, p, call.uid));
            }
            call.response.add("post_list", list);
            call.ok("");
        });
    }

    private static String uid(JsonObject u) {
        return StubBackend.str(u, "uid");
    }

    private static boolean expert(JsonObject u) {
        return "1".equals(StubBackend.str(u, "is_expert"));
    }

    private static boolean matches(JsonObject u, String q) {
        return !q.isEmpty() && (StubBackend.str(u, "username").contains(q) || StubBackend.str(u, "truename").contains(q));
    }

    /** The stored users that {@code keep} holds, in the store's order. */
    private static List<JsonObject> users(StubBackend b, Predicate<JsonObject> keep) {
        List<JsonObject> users = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
            if (keep.test(e.getValue().getAsJsonObject())) {
                users.add(e.getValue().getAsJsonObject());
            }
        }
        return users;
    }

    private static List<JsonObject> byLevel(List<JsonObject> users) {
        users.sort((x, y) -> Integer.compare(level(y), level(x)));
        return users;
    }

    private static int level(JsonObject u) {
        return u != null && u.has("level") ? u.get("level").getAsInt() : 0;
    }

    /** The experts a directory lists: type 1 only those who take consultations (is_service 1). */
    private static List<JsonObject> experts(StubBackend b, StubBackend.Call call) {
        boolean service = "1".equals(call.req("type"));
        return users(b, u -> expert(u) && (!service || "1".equals(StubBackend.str(u, "is_service"))));
    }

    /** The users of {@code uid}'s academy but {@code uid}, those matching {@code q} (a name or phone) when given. */
    private static List<JsonObject> schoolmates(StubBackend b, String uid, String q) {
        String academy = StubBackend.str(b.user(uid), "academy");
        return users(b, u -> !academy.isEmpty() && academy.equals(StubBackend.str(u, "academy")) && !uid.equals(uid(u))
                && (q.isEmpty() || matches(u, q) || StubBackend.str(u, "phone").contains(q)));
    }

    /** Page "page" (from 1) of {@code users} but the sender, {@code size} a page, as rows. */
    private static JsonArray rows(StubBackend b, StubBackend.Call call, List<JsonObject> users, int size) {
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject u : users) {
            if (!uid(u).equals(call.uid)) {
                others.add(u);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : size == Integer.MAX_VALUE ? others : StubBackend.page(others, call.reqInt("page", 1), size)) {
            list.add(row(b, uid(u), call.uid));
        }
        return list;
    }

    /** A user as the user lists read it, with the observer's follow status (1 follows). */
    static JsonObject row(StubBackend b, String uid, String observer) {
        JsonObject user = b.user(uid);
        JsonObject row = new JsonObject();
        row.addProperty("id", uid);
        row.addProperty("uid", uid);
        row.addProperty("followers", uid);
        for (String key : new String[]{"username", "truename", "sex", "thread", "thread_name", "practice_hospital",
                "post_title", "verified_status", "is_expert"}) {
            row.addProperty(key, StubBackend.str(user, key));
        }
        row.addProperty("specialty_name", StubBackend.str(user, "specialty"));
        row.addProperty("goodat", StubBackend.str(user, "specialty"));
        row.addProperty("expert_info", (StubBackend.str(user, "thread_name") + " " + StubBackend.str(user, "post_title")).trim());
        row.addProperty("head_ico", b.fileUrl("/files/avatar/" + uid + ".png"));
        row.addProperty("admin_level", "0");
        row.addProperty("level", level(user));
        row.addProperty("user_level", String.valueOf(level(user)));
        row.addProperty("isinside", "1".equals(StubBackend.str(user, "isinside")) ? 1 : 0);
        int follow = b.follows(observer, uid) ? 1 : 0;
        row.addProperty("follow_status", follow);
        row.addProperty("following_status", follow);
        row.addProperty("is_new", "0");
        row.addProperty("addtime", "");
        row.addProperty("invite_thread", StubBackend.str(user, "thread"));
        row.addProperty("is_service", "1".equals(StubBackend.str(user, "is_service")) ? 1 : 0);
        row.addProperty("fee", StubBackend.str(user, "fee_zjpost").isEmpty() ? "0" : StubBackend.str(user, "fee_zjpost"));
        row.addProperty("is_full", 0);
        row.addProperty("consult_count", 0);
        row.addProperty("experience", "");
        row.addProperty("phonetic_name", PingYinUtil.getPingYin(StubBackend.str(user, "truename")));
        return row;
    }

    /** The department groups of user_specialties, each department ("son") with the users {@code keep} holds ("speical"). */
    private static JsonArray departments(StubBackend b, StubBackend.Call call, Predicate<JsonObject> keep) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : b.list("user_specialties")) {
            JsonArray sons = new JsonArray();
            for (JsonElement d : g.getAsJsonObject().getAsJsonArray("content")) {
                JsonObject dept = d.getAsJsonObject();
                JsonObject son = new JsonObject();
                son.addProperty("id", StubBackend.str(dept, "id"));
                son.addProperty("parent_id", StubBackend.str(g.getAsJsonObject(), "id"));
                son.addProperty("sort", StubBackend.str(dept, "sort"));
                son.addProperty("thread_name", StubBackend.str(dept, "thread_name"));
                son.add("speical", rows(b, call, users(b, u -> keep.test(u)
                        && StubBackend.str(dept, "id").equals(StubBackend.str(u, "thread"))), Integer.MAX_VALUE));
                sons.add(son);
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", StubBackend.str(g.getAsJsonObject(), "id"));
            group.addProperty("thread_name", StubBackend.str(g.getAsJsonObject(), "name"));
            group.add("son", sons);
            groups.add(group);
        }
        return groups;
    }

    /** Q&A (post_type_extend 4) and vote (5) posts. */
    private static boolean qv(JsonObject p) {
        String type = StubBackend.str(p, "post_type_extend");
        return "4".equals(type) || "5".equals(type);
    }

    /** The Q&A and vote posts (of posts and forum_posts) that {@code keep} holds, newest first. */
    static List<JsonObject> qvPosts(StubBackend b, Predicate<JsonObject> keep) {
        List<JsonObject> posts = new ArrayList<>();
        for (String key : new String[]{"posts", "forum_posts"}) {
            for (JsonElement e : b.list(key)) {
                if (qv(e.getAsJsonObject()) && keep.test(e.getAsJsonObject())) {
                    posts.add(e.getAsJsonObject());
                }
            }
        }
        posts.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
        return posts;
    }

    /** Whether {@code uid} voted on or answered another user's post {@code p}. */
    static boolean tookPart(StubBackend b, JsonObject p, String uid) {
        String id = StubBackend.str(p, "id");
        if (uid.equals(StubBackend.str(p, "author_id"))) {
            return false;
        }
        JsonObject votes = b.table("forum_votes").getAsJsonObject(id);
        JsonArray comments = b.table("forum_comments").getAsJsonArray(id);
        boolean answered = false;
        for (JsonElement c : comments == null ? new JsonArray() : comments) {
            answered |= uid.equals(StubBackend.str(c.getAsJsonObject(), "author_id"));
        }
        return answered || (votes != null && votes.has(uid));
    }

    private static JsonObject qvRow(StubBackend b, JsonObject p, String observer) {
        JsonObject row = ForumCommands.post(b, p, observer);
        row.addProperty("post_type_extend", StubBackend.str(p, "post_type_extend"));
        row.addProperty("sharepic", row.getAsJsonArray("post_imgs").size() > 0 ? row.getAsJsonArray("post_imgs").get(0).getAsString() : "");
        return row;
    }
}
