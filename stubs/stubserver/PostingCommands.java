/*
 * Part of the backend stand-in (see StubBackend): publishing in the community, each answered from
 * the store (seed data in store-posting.json): the sub-fields of the post form, the E-alliance
 * (医联体) doctors and consultations, expert consultation posts, text votes and their title
 * suggestions, the help list, moments (published, deleted) and re-posts into one's feed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PostingCommands {

    private PostingCommands() {
    }

    static void register(final StubBackend b) {
        // The departments and the alliance's doctors of each (ELianTiFenLeiResponse: "专业分类" and
        // "医生", a doctor under its department by "thread"); the asking doctor is left out.
        b.on("ealliance/EAlliance/getEThreadUser", call -> {
            if (!b.table("e_alliance_members").has(call.uid)) {
                call.result("1", "您还不是医联体成员");
                return;
            }
            JsonArray groups = new JsonArray();
            for (JsonElement e : b.list("forum_threads")) {
                JsonObject thread = e.getAsJsonObject();
                JsonArray doctors = new JsonArray();
                for (String uid : b.table("e_alliance_members").keySet()) {
                    JsonObject user = b.user(uid);
                    if (!uid.equals(call.uid) && user != null
                            && StubBackend.str(user, "thread").equals(StubBackend.str(thread, "id"))) {
                        JsonObject doctor = new JsonObject();
                        doctor.addProperty("id", uid);
                        doctor.addProperty("uid", uid);
                        doctor.addProperty("thread", StubBackend.str(thread, "id"));
                        doctor.addProperty("thread_name", StubBackend.str(user, "username"));
                        doctors.add(doctor);
                    }
                }
                if (doctors.size() > 0) {
                    groups.add(group(StubBackend.str(thread, "id"), StubBackend.str(thread, "thread_name"), doctors));
                }
            }
            JsonArray list = new JsonArray();
            list.add(departments(b));
            list.add(section("医生", groups));
            call.respond(list);
            call.ok("");
        });
        // Publishes an E-alliance consultation (PostsUtils.sendPost): the doctors consulted are the
        // alliance members among at_friend_list and type_weight's type_ids; kept as post type "7".
        b.on("forum/post/org_release", call -> {
            if (!b.table("e_alliance_members").has(call.uid)) {
                call.result("1", "您还不是医联体成员");
                return;
            }
            String message = call.req("message").trim();
            if (message.isEmpty()) {
                call.result("1", "内容不能为空");
                return;
            }
            JsonArray consult = new JsonArray();
            List<String> ids = typeIds(call);
            for (JsonElement e : strings(call, "at_friend_list")) {
                ids.add(e.getAsString());
            }
            for (String id : ids) {
                if (b.table("e_alliance_members").has(id) && !id.equals(call.uid) && !consult.contains(new JsonPrimitive(id))) {
                    consult.add(id);
                }
            }
            if (consult.size() == 0) {
                call.result("1", "请选择会诊医生");
                return;
            }
            JsonObject post = newPost(b, call, call.req("subject"), message, "7", strings(call, "post_imgs"));
            post.addProperty("patient_name", call.req("patient_name"));
            post.add("consult", consult);
            call.response.addProperty("post_id", StubBackend.str(post, "id"));
            call.ok("发布成功");
        });
        // Publishes an expert consultation (HttpParams.spInsertPost) for the invited expert
        // (invite_id); the answer names the new post and its first picture.
        b.on("forum/specialist_post/insert_post", call -> {
            JsonObject expert = b.user(call.req("invite_id"));
            String message = call.req("tell_history").trim();
            if (b.user(call.uid) == null || message.isEmpty()) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "会诊问题不能为空");
                return;
            }
            if (expert == null || !"1".equals(StubBackend.str(expert, "is_expert")) || call.req("invite_id").equals(call.uid)) {
                call.result("1", "请邀请一位专家");
                return;
            }
            JsonArray images = strings(call, "post_imgs");
            JsonObject post = newPost(b, call, "", message, "", images);
            post.addProperty("post_type", 1);
            post.addProperty("invite_id", call.req("invite_id"));
            call.response.addProperty("post_id", StubBackend.str(post, "id"));
            call.response.addProperty("post_fst_img", images.size() > 0 ? images.get(0).getAsString() : "");
            call.ok("发布成功，已邀请" + StubBackend.str(expert, "username"));
        });
        // Posts lesion pictures as a thread (B0_SendLesionThreadActivity): "message" names the disease
        // (its id: the thread then reads as the disease's name), the first picture comes as Base64 in
        // "images" and is kept with the uploads; the screen reads "code" beside "result".
        b.on("forum/post/insert_post", call -> {
            String message = call.req("message").trim();
            for (JsonElement e : b.list("diseases")) {
                message = message.equals(StubBackend.str(e.getAsJsonObject(), "id")) ? StubBackend.str(e.getAsJsonObject(), "name") : message;
            }
            byte[] picture = java.util.Base64.getDecoder().decode(call.req("images"));
            call.out.addProperty("code", "1");
            if (b.user(call.uid) == null || picture.length == 0) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "图片不能为空");
                return;
            }
            String path = "/files/uploads/" + (b.table("forum_uploads").size() + 1) + ".jpg";
            b.keepFile(path, "image/jpeg", picture);
            JsonArray images = new JsonArray();
            images.add(b.fileUrl(path));
            JsonObject post = newPost(b, call, "", message, "", images);
            call.response.addProperty("post_id", StubBackend.str(post, "id"));
            call.out.addProperty("code", "0");
            call.ok("发布成功");
        });
        // The questions and votes whose title holds "keyword" (ISearchCommonResponse.keywordList).
        b.on("forum/post/getKeyWordIndex", call -> {
            String keyword = call.req("keyword").trim().toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (String key : new String[]{"posts", "forum_posts"}) {
                for (JsonElement e : b.list(key)) {
                    JsonObject post = e.getAsJsonObject();
                    String type = StubBackend.str(post, "post_type_extend");
                    if (!keyword.isEmpty() && ("4".equals(type) || "5".equals(type))
                            && StubBackend.str(post, "subject").toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("post_id", StubBackend.str(post, "id"));
                        row.addProperty("subject", StubBackend.str(post, "subject"));
                        row.addProperty("post_type_extend", type);
                        row.addProperty("comment_count", StubBackend.str(post, "comment_count"));
                        JsonObject votes = b.table("forum_votes").getAsJsonObject(StubBackend.str(post, "id"));
                        row.addProperty("vote_count", String.valueOf(votes == null ? 0 : votes.size()));
                        row.addProperty("visit_number", "0");
                        list.add(row);
                    }
                }
            }
            call.response.add("keywordList", list);
            call.ok("");
        });
        // Publishes a text vote (PostsUtils.voteParams): a subject and at least two options.
        b.on("forum/post/release_vote", call -> {
            JsonArray options = strings(call, "vote_options");
            if (b.user(call.uid) == null || call.req("subject").trim().isEmpty()) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "请输入投票主题");
                return;
            }
            if (options.size() < 2) {
                call.result("1", "请至少填写两个选项");
                return;
            }
            String type = call.req("post_type_extend").isEmpty() ? "5" : call.req("post_type_extend");
            JsonObject post = newPost(b, call, call.req("subject").trim(), call.req("message"), type, new JsonArray());
            JsonArray stored = new JsonArray();
            int id = 0;
            for (String key : new String[]{"posts", "forum_posts"}) {
                for (JsonElement e : b.list(key)) {
                    if (e.getAsJsonObject().has("options")) {
                        for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options")) {
                            id = Math.max(id, Integer.parseInt(StubBackend.str(o.getAsJsonObject(), "id")));
                        }
                    }
                }
            }
            for (JsonElement o : options) {
                JsonObject option = new JsonObject();
                option.addProperty("id", String.valueOf(++id));
                option.addProperty("option", o.getAsString());
                stored.add(option);
            }
            post.add("options", stored);
            call.response.addProperty("post_id", StubBackend.str(post, "id"));
            call.ok("发布成功");
        });
        // The help list (互助): the posts of the type "post_type_extend" names (2).
        b.on("forum/post/huzu", call -> {
            String type = call.req("post_type_extend").isEmpty() ? "2" : call.req("post_type_extend");
            ForumCommands.postList(b, call, post -> type.equals(StubBackend.str(post, "post_type_extend")));
        });
        // Publishes a moment of the user (content, at_friend_list): it shows in the feeds as an
        // event of type 7.
        b.on("forum/feed/add_user_event", call -> {
            String content = call.req("content").trim();
            if (b.user(call.uid) == null || content.isEmpty()) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "内容不能为空");
                return;
            }
            JsonObject moment = new JsonObject();
            moment.addProperty("id", String.valueOf(nextEventId(b)));
            moment.addProperty("uid", call.uid);
            moment.addProperty("content", content);
            moment.addProperty("addtime", ForumJobCommands.now());
            moment.add("at_friend_list", strings(call, "at_friend_list"));
            b.list("forum_moments").add(moment);
            call.ok("发布成功");
        });
        // Re-posts a post into the user's feed with a comment (content).
        b.on("forum/retweet/add_retweet", call -> {
            JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
            if (post == null || b.user(call.uid) == null) {
                call.result("1", post == null ? "帖子已删除" : "请先登录");
                return;
            }
            JsonObject retweet = new JsonObject();
            retweet.addProperty("id", String.valueOf(nextEventId(b)));
            retweet.addProperty("uid", call.uid);
            retweet.addProperty("post_id", StubBackend.str(post, "id"));
            retweet.addProperty("content", call.req("content").trim());
            retweet.addProperty("addtime", ForumJobCommands.now());
            b.list("forum_moments").add(retweet);
            call.ok("转发成功");
        });
        // Deletes one of the user's own moments or re-posts (feed_id).
        b.on("forum/feed/del_user_event", call -> {
            JsonArray moments = b.list("forum_moments");
            for (int i = 0; i < moments.size(); i++) {
                JsonObject moment = moments.get(i).getAsJsonObject();
                if (call.req("feed_id").equals(StubBackend.str(moment, "id"))) {
                    if (!StubBackend.str(moment, "uid").equals(call.uid)) {
                        call.result("1", "只能删除自己的动态");
                        return;
                    }
                    moments.remove(i);
                    call.ok("删除成功");
                    return;
                }
            }
            call.result("1", "动态已删除");
        });
    }

    /** The moments and re-posts of the feeds, as events (action_type 7, or 1 with the post re-posted). */
    static List<JsonObject> momentEvents(StubBackend b, String observer, ForumCommands.PostFilter authors) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : b.list("forum_moments")) {
            JsonObject moment = e.getAsJsonObject();
            String uid = StubBackend.str(moment, "uid");
            JsonObject post = moment.has("post_id") ? ForumJobCommands.findPost(b, StubBackend.str(moment, "post_id")) : null;
            JsonObject byAuthor = new JsonObject();
            byAuthor.addProperty("author_id", uid);
            if (!authors.keep(byAuthor) || (moment.has("post_id") && post == null)) {
                continue;
            }
            JsonObject row = post != null ? ForumCommands.event(b, post, observer) : new JsonObject();
            JsonObject author = b.user(uid);
            row.addProperty("id", StubBackend.str(moment, "id"));
            row.addProperty("feed_id", StubBackend.str(moment, "id"));
            row.addProperty("action_type", post != null ? 1 : 7);
            row.addProperty("action_time", String.valueOf(ForumJobCommands.seconds(StubBackend.str(moment, "addtime"))));
            row.addProperty("message", StubBackend.str(moment, "content"));
            row.addProperty("uid1", uid);
            row.addProperty("uid1_username", StubBackend.str(author, "username"));
            row.addProperty("uid1_head_ico", b.fileUrl("/files/avatar/" + uid + ".png"));
            row.addProperty("uid1_thread_name", StubBackend.str(author, "thread_name"));
            row.addProperty("uid1_practice_hospital", StubBackend.str(author, "practice_hospital"));
            row.addProperty("uid1_verified_status", StubBackend.str(author, "verified_status"));
            row.addProperty("uid1_admin_level", "0");
            row.addProperty("follow_status", b.follows(observer, uid) ? 1 : 0);
            events.add(row);
        }
        return events;
    }

    /** The sub-fields of each department, the "亚领域" section FenLeiResponse reads. */
    static JsonObject subFields(StubBackend b) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : b.list("forum_threads")) {
            JsonObject thread = e.getAsJsonObject();
            JsonArray fields = new JsonArray();
            for (JsonElement f : b.list("forum_sub_fields")) {
                if (StubBackend.str(f.getAsJsonObject(), "parent_id").equals(StubBackend.str(thread, "id"))) {
                    fields.add(f.getAsJsonObject().deepCopy());
                }
            }
            groups.add(group(StubBackend.str(thread, "id"), StubBackend.str(thread, "thread_name"), fields));
        }
        return section("亚领域", groups);
    }

    /** The "专业分类" section: no department chosen yet, one group of all to pick from. */
    private static JsonObject departments(StubBackend b) {
        JsonArray threads = new JsonArray();
        for (JsonElement e : b.list("forum_threads")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("parent_id", "0");
            threads.add(t);
        }
        JsonArray groups = new JsonArray();
        groups.add(group("0", "科室", threads));
        return section("专业分类", groups);
    }

    private static JsonObject group(String id, String name, JsonArray content) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("thread_name", name);
        group.add("content", content);
        return group;
    }

    private static JsonObject section(String name, JsonArray groups) {
        JsonObject content = new JsonObject();
        content.add("count", new JsonArray());
        content.add("empty", groups);
        JsonObject section = new JsonObject();
        section.addProperty("name", name);
        section.add("content", content);
        return section;
    }

    /** The type_ids of the request's type_weight ({type_id, action} each). */
    private static List<String> typeIds(StubBackend.Call call) {
        List<String> ids = new ArrayList<>();
        JsonElement weights = call.request.get("type_weight");
        if (weights != null && weights.isJsonArray()) {
            for (JsonElement w : weights.getAsJsonArray()) {
                if (w.isJsonObject()) {
                    ids.add(StubBackend.str(w.getAsJsonObject(), "type_id"));
                }
            }
        }
        return ids;
    }

    /** The request's array of texts at {@code key} (empty when absent). */
    private static JsonArray strings(StubBackend.Call call, String key) {
        JsonElement e = call.request.get(key);
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                if (s.isJsonPrimitive() && !s.getAsString().trim().isEmpty()) {
                    out.add(s.getAsString().trim());
                }
            }
        }
        return out;
    }

    /**
     * Stores a new post of the sender, with the categories (type_weight), the tags (tag_ids) and the
     * friends mentioned (at_friend_list) of the request; each friend mentioned gets a personal message
     * about it.
     */
    static JsonObject newPost(StubBackend b, StubBackend.Call call, String subject, String message,
                                      String type, JsonArray images) {
        int id = 0;
        for (String key : new String[]{"posts", "forum_posts"}) {
            for (JsonElement e : b.list(key)) {
                id = Math.max(id, Integer.parseInt(StubBackend.str(e.getAsJsonObject(), "id")));
            }
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(id + 1));
        post.addProperty("author_id", call.uid);
        post.addProperty("subject", subject.isEmpty() ? message : subject);
        post.addProperty("message", message);
        post.addProperty("addtime", ForumJobCommands.now());
        post.addProperty("images", images.size());
        post.add("image_urls", images);
        post.addProperty("comment_count", 0);
        post.addProperty("digest", "0");
        post.addProperty("post_type", 0);
        post.addProperty("post_type_extend", type);
        if (call.request.has("type_weight")) {
            post.add("type_weight", call.request.get("type_weight"));
        }
        post.add("tag_ids", strings(call, "tag_ids"));
        post.add("at_friend_list", strings(call, "at_friend_list"));
        b.list("posts").add(post);
        String name = StubBackend.str(b.user(call.uid), "username");
        for (JsonElement friend : post.getAsJsonArray("at_friend_list")) {
            AccountCommands.message(b, friend.getAsString(), "personal", call.uid, name + " 在帖子中提到了你",
                    AccountCommands.postBody(b, post, "[1:" + call.uid + ":" + name + "]在帖子中提到了你"));
        }
        return post;
    }

    private static int nextEventId(StubBackend b) {
        int id = 7000;
        for (JsonElement e : b.list("forum_moments")) {
            id = Math.max(id, Integer.parseInt(StubBackend.str(e.getAsJsonObject(), "id")));
        }
        return id + 1;
    }
}
