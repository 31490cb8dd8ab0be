/*
 * Part of the backend stand-in (see StubBackend): inviting people to answer a post and the
 * E-alliance (医联体) consultations, each answered from the store (seed in store-invite.json):
 * searching users to invite, the friends / active users / verified doctors one may invite, the
 * invitations of a post; the E-alliance members by department, the on-duty doctors of the urgent
 * consultation, the MDT panel, consultation invitations and referrals of a post.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class InviteCommands {

    private InviteCommands() {
    }

    static void register(final StubBackend b) {
        // Users whose name, hospital or department holds q (ParseSearchUser: "resultList.userLists"
        // beside "result"): no type the user's friends (both follow), type 2 the experts, type 1 both.
        // The search results page (C0_ResultListFragment) asks by page: then a page of the posts
        // holding q (postLists) and, on the first page, all the users, with their counts.
        b.on("search/queryuser", call -> {
            String me = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            String type = call.req("type");
            String q = call.req("q").trim();
            boolean results = !call.req("page").isEmpty();
            JsonArray users = new JsonArray();
            for (JsonObject user : SearchCommands.users(b, q)) {
                String uid = StubBackend.str(user, "uid");
                boolean friend = b.follows(me, uid) && b.follows(uid, me);
                boolean expert = "1".equals(StubBackend.str(user, "is_expert"));
                if (results ? call.reqInt("page", 1) == 1 : "2".equals(type) ? expert : "1".equals(type) ? expert || friend : friend) {
                    JsonObject row = SearchCommands.user(b, user, me);
                    row.addProperty("truename", StubBackend.str(user, "truename"));
                    row.addProperty("expert_info", expertInfo(user));
                    users.add(row);
                }
            }
            JsonObject resultList = new JsonObject();
            resultList.add("userLists", users);
            if (results) {
                JsonArray posts = new JsonArray();
                for (JsonObject post : StubBackend.page(ForumCommands.posts(b, me, p -> SearchCommands.matches(q,
                        StubBackend.str(p, "subject"), StubBackend.str(p, "message"))), call.reqInt("page", 1), ForumCommands.POSTS_PER_PAGE)) {
                    JsonObject row = ForumCommands.post(b, post, me);
                    row.addProperty("highlight_subject", StubBackend.str(post, "subject"));
                    row.addProperty("highlight_message", StubBackend.str(post, "message"));
                    posts.add(row);
                }
                resultList.add("postLists", posts);
                resultList.addProperty("postCount", posts.size());
                resultList.addProperty("userCount", users.size());
            }
            call.out.add("resultList", resultList);
            call.ok("");
        });
        // Invites invite_id to answer post_id (type 1: an expert post), once per inviter.
        b.on("forum/invite/add_invite", call -> {
            String me = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            String other = call.req("invite_id");
            JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
            if (b.user(me) == null || post == null || b.user(other) == null) {
                call.result("1", b.user(me) == null ? "请先登录" : post == null ? "帖子已删除" : "用户不存在");
                return;
            }
            if (other.equals(me) || other.equals(StubBackend.str(post, "author_id"))) {
                call.result("1", "不能邀请该用户");
                return;
            }
            JsonArray invites = rows(b, "forum_invites", StubBackend.str(post, "id"));
            for (JsonElement e : invites) {
                if (other.equals(StubBackend.str(e.getAsJsonObject(), "uid"))
                        && me.equals(StubBackend.str(e.getAsJsonObject(), "inviter"))) {
                    call.result("1", "已经邀请过该用户");
                    return;
                }
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("uid", other);
            invite.addProperty("inviter", me);
            invite.addProperty("type", "1".equals(call.req("type")) ? "1" : "0");
            invite.addProperty("addtime", ForumJobCommands.now());
            invites.add(invite);
            call.ok("邀请成功");
        });
        // The users invited to post_id (ParserInvite: "response" is the list), each once, in the
        // order first invited; is_myinvite "1" where user_id invited them, invitecount how often.
        b.on("forum/invite/invite_list", call -> {
            String me = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            JsonArray invites = b.table("forum_invites").getAsJsonArray(call.req("post_id"));
            List<String> order = new ArrayList<>();
            JsonArray list = new JsonArray();
            for (JsonElement e : invites == null ? new JsonArray() : invites) {
                String uid = StubBackend.str(e.getAsJsonObject(), "uid");
                if (!order.contains(uid) && b.user(uid) != null) {
                    order.add(uid);
                    int count = 0;
                    boolean mine = false;
                    for (JsonElement f : invites) {
                        if (uid.equals(StubBackend.str(f.getAsJsonObject(), "uid"))) {
                            count++;
                            mine |= me.equals(StubBackend.str(f.getAsJsonObject(), "inviter"));
                        }
                    }
                    JsonObject row = person(b, uid);
                    row.addProperty("is_myinvite", mine ? "1" : "0");
                    row.addProperty("invitecount", String.valueOf(count));
                    list.add(row);
                }
            }
            call.respond(list);
            call.ok("");
        });
        // The active users (达人) one may invite to post_id: those who wrote posts or comments, the
        // most active first, without the post's author (ParserExpert: "response" is the list).
        b.on("daren/invite_active_list", call -> {
            JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
            String author = StubBackend.str(post, "author_id");
            List<String> active = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (String uid : b.table("users").keySet()) {
                int n = activity(b, uid);
                if (n > 0 && !uid.equals(author)) {
                    int at = 0;
                    while (at < counts.size() && counts.get(at) >= n) {
                        at++;
                    }
                    active.add(at, uid);
                    counts.add(at, n);
                }
            }
            call.respond(people(b, StubBackend.page(active, call.reqInt("page", 1), call.reqInt("per_page", 20))));
            call.ok("");
        });
        // The verified doctors of the departments "threads" (ids separated by commas: the official
        // helpers one may invite), without the post's author p_uid.
        b.on("verified/verifieds_threads", call -> {
            List<String> threads = Arrays.asList(call.req("threads").split(","));
            List<String> uids = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                JsonObject user = e.getValue().getAsJsonObject();
                if ("3".equals(StubBackend.str(user, "verified_status")) && !e.getKey().equals(call.req("p_uid"))
                        && threads.contains(StubBackend.str(user, "thread"))) {
                    uids.add(e.getKey());
                }
            }
            call.respond(people(b, uids));
            call.ok("");
        });

        // E-alliance members whose real or user name holds keyword (SearchUserResponse: "response"
        // is the list), is_invited "1" where already invited to post_id.
        b.on("ealliance/EAlliance/searchUser", call -> {
            String q = call.req("keyword").trim();
            JsonArray list = new JsonArray();
            for (String uid : members(b)) {
                JsonObject user = b.user(uid);
                if (!q.isEmpty() && (StubBackend.str(user, "truename").contains(q) || StubBackend.str(user, "username").contains(q))) {
                    JsonObject row = SearchCommands.user(b, user, call.uid);
                    row.addProperty("truename", StubBackend.str(user, "truename"));
                    row.addProperty("specialty_name", StubBackend.str(user, "thread_name") + " " + StubBackend.str(user, "post_title"));
                    row.addProperty("is_invited", invited(b, call.req("post_id"), uid) ? "1" : "0");
                    list.add(row);
                }
            }
            call.respond(list);
            call.ok("");
        });
        // The members by department for an ordinary consultation (ParserExpertByDepartment: one entry
        // per section of ealliance_sections, each with its departments in "son" and their members in "speical").
        b.on("ealliance/EAlliance/normal_huizhen", call -> {
            JsonArray sections = new JsonArray();
            for (int s = 0; s < b.list("ealliance_sections").size(); s++) {
                JsonArray son = new JsonArray();
                for (JsonElement e : b.list("ealliance_departments")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("section").getAsInt() == s) {
                        JsonArray experts = new JsonArray();
                        for (String uid : members(b)) {
                            if (StubBackend.str(b.user(uid), "thread").equals(StubBackend.str(d, "id"))) {
                                JsonObject row = person(b, uid);
                                row.addProperty("is_invited", invited(b, call.req("post_id"), uid) ? "1" : "0");
                                experts.add(row);
                            }
                        }
                        JsonObject group = new JsonObject();
                        group.addProperty("id", StubBackend.str(d, "id"));
                        group.addProperty("parent_id", String.valueOf(s));
                        group.addProperty("sort", String.valueOf(son.size() + 1));
                        group.addProperty("thread_name", StubBackend.str(d, "thread_name"));
                        group.add("speical", experts);
                        son.add(group);
                    }
                }
                JsonObject section = new JsonObject();
                section.addProperty("name", b.list("ealliance_sections").get(s).getAsString());
                section.add("son", son);
                sections.add(section);
            }
            call.respond(sections);
            call.ok("");
        });
        // The on-duty doctor of each department for an urgent consultation (JiHuiZhenResponseVo:
        // response.eorg_phone and response.list of sections with their departments in "content").
        b.on("ealliance/EAlliance/urgent_huizhen", call -> {
            JsonArray list = new JsonArray();
            for (int s = 0; s < b.list("ealliance_sections").size(); s++) {
                JsonArray content = new JsonArray();
                for (JsonElement e : b.list("ealliance_departments")) {
                    JsonObject d = e.getAsJsonObject();
                    String duty = StubBackend.str(d, "on_duty");
                    if (d.get("section").getAsInt() == s && b.user(duty) != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", duty);
                        row.addProperty("thread_uid", duty);
                        row.addProperty("show_name", StubBackend.str(d, "thread_name") + " "
                                + StubBackend.str(b.user(duty), "truename"));
                        row.addProperty("is_invited", invited(b, call.req("post_id"), duty) ? "1" : "0");
                        row.addProperty("urgent_phone", StubBackend.str(d, "urgent_phone"));
                        row.addProperty("second_phone", b.store().get("ealliance_phone").getAsString());
                        row.addProperty("work_time", StubBackend.str(d, "work_time"));
                        content.add(row);
                    }
                }
                if (content.size() > 0) {
                    JsonObject group = new JsonObject();
                    group.addProperty("group_name", b.list("ealliance_sections").get(s).getAsString());
                    group.add("content", content);
                    list.add(group);
                }
            }
            call.response.addProperty("eorg_phone", b.store().get("ealliance_phone").getAsString());
            call.response.add("list", list);
            call.ok("");
        });
        // The MDT panel (MDTResponse: "response" is the list of members).
        b.on("ealliance/EAlliance/MDT_huizhen", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("ealliance_mdt")) {
                if (b.user(e.getAsString()) != null) {
                    JsonObject row = person(b, e.getAsString());
                    row.addProperty("is_invited", invited(b, call.req("post_id"), e.getAsString()) ? "1" : "0");
                    list.add(row);
                }
            }
            call.respond(list);
            call.ok("");
        });
        // Invites the members at_friend_list to consult on the E-alliance post post_id (type 1: MDT).
        b.on("ealliance/EAlliance/inviteConsultation", call -> {
            JsonObject post = ealliancePost(b, call);
            if (post == null) {
                return;
            }
            List<String> uids = atFriends(call);
            for (String uid : uids) {
                if (!members(b).contains(uid) || uid.equals(call.uid)) {
                    call.result("1", "只能邀请医联体内的其他医生");
                    return;
                }
                if (invited(b, StubBackend.str(post, "id"), uid)) {
                    call.result("1", "已经邀请过" + StubBackend.str(b.user(uid), "truename"));
                    return;
                }
            }
            JsonArray invites = rows(b, "ealliance_invites", StubBackend.str(post, "id"));
            for (String uid : uids) {
                JsonObject invite = new JsonObject();
                invite.addProperty("uid", uid);
                invite.addProperty("inviter", call.uid);
                invite.addProperty("type", "1".equals(call.req("type")) ? "1" : "0");
                invite.addProperty("addtime", ForumJobCommands.now());
                invites.add(invite);
            }
            call.ok("邀请成功");
        });
        // The members invited to consult on post_id, and those it was referred to (ParserInvite and
        // MDTResponse both read "response" as the list).
        b.on("ealliance/EAlliance/getInvitedUser", call -> call.respond(invitedPeople(b, "ealliance_invites", call.req("post_id"))));
        b.on("ealliance/EAlliance/getReferralUser", call -> call.respond(invitedPeople(b, "ealliance_referrals", call.req("post_id"))));
        // Refers the E-alliance post post_id to the doctors at_friend_list.
        b.on("ealliance/EAlliance/startReferral", call -> {
            JsonObject post = ealliancePost(b, call);
            if (post == null) {
                return;
            }
            JsonArray referrals = rows(b, "ealliance_referrals", StubBackend.str(post, "id"));
            for (String uid : atFriends(call)) {
                if (b.user(uid) != null && !uid.equals(call.uid)) {
                    JsonObject referral = new JsonObject();
                    referral.addProperty("uid", uid);
                    referral.addProperty("inviter", call.uid);
                    referral.addProperty("addtime", ForumJobCommands.now());
                    referrals.add(referral);
                }
            }
            call.ok("转诊成功");
        });
    }

    /** The E-alliance post post_id when the caller may act on it (its author), else null with the answer set. */
    private static JsonObject ealliancePost(StubBackend b, StubBackend.Call call) {
        JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
        if (b.user(call.uid) == null || post == null || !"7".equals(StubBackend.str(post, "post_type_extend"))) {
            call.result("1", b.user(call.uid) == null ? "请先登录" : "不是医联体病例");
            return null;
        }
        if (!call.uid.equals(StubBackend.str(post, "author_id"))) {
            call.result("1", "只有病例发布者可以邀请会诊");
            return null;
        }
        if (atFriends(call).isEmpty()) {
            call.result("1", "请选择医生");
            return null;
        }
        return post;
    }

    private static List<String> atFriends(StubBackend.Call call) {
        List<String> uids = new ArrayList<>();
        JsonElement list = call.request.get("at_friend_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                uids.add(e.getAsString());
            }
        }
        return uids;
    }

    /** The E-alliance members: the verified doctors of its departments. */
    private static List<String> members(StubBackend b) {
        List<String> uids = new ArrayList<>();
        for (JsonElement e : b.list("ealliance_departments")) {
            for (Map.Entry<String, JsonElement> u : b.table("users").entrySet()) {
                JsonObject user = u.getValue().getAsJsonObject();
                if ("3".equals(StubBackend.str(user, "verified_status"))
                        && StubBackend.str(user, "thread").equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                    uids.add(u.getKey());
                }
            }
        }
        return uids;
    }

    private static boolean invited(StubBackend b, String postId, String uid) {
        JsonArray invites = b.table("ealliance_invites").getAsJsonArray(postId);
        for (JsonElement e : invites == null ? new JsonArray() : invites) {
            if (uid.equals(StubBackend.str(e.getAsJsonObject(), "uid"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray invitedPeople(StubBackend b, String table, String postId) {
        List<String> uids = new ArrayList<>();
        JsonArray rows = b.table(table).getAsJsonArray(postId);
        for (JsonElement e : rows == null ? new JsonArray() : rows) {
            String uid = StubBackend.str(e.getAsJsonObject(), "uid");
            if (!uids.contains(uid)) {
                uids.add(uid);
            }
        }
        return people(b, uids);
    }

    /** The list under {@code postId} in the store's table {@code table}, made on first use. */
    private static JsonArray rows(StubBackend b, String table, String postId) {
        if (!b.table(table).has(postId)) {
            b.table(table).add(postId, new JsonArray());
        }
        return b.table(table).getAsJsonArray(postId);
    }

    /** How many posts and comments {@code uid} wrote. */
    private static int activity(StubBackend b, String uid) {
        int n = 0;
        for (JsonElement e : b.list("posts")) {
            n += uid.equals(StubBackend.str(e.getAsJsonObject(), "author_id")) ? 1 : 0;
        }
        for (Map.Entry<String, JsonElement> post : b.table("forum_comments").entrySet()) {
            for (JsonElement e : post.getValue().getAsJsonArray()) {
                n += uid.equals(StubBackend.str(e.getAsJsonObject(), "author_id")) ? 1 : 0;
            }
        }
        return n;
    }

    private static JsonArray people(StubBackend b, List<String> uids) {
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            if (b.user(uid) != null) {
                list.add(person(b, uid));
            }
        }
        return list;
    }

    /** A user as the invitation lists read it (ExpertBean, InviteBean, AttentionData). */
    private static JsonObject person(StubBackend b, String uid) {
        JsonObject user = b.user(uid);
        JsonObject row = ContactCommands.row(b, uid, "");
        row.addProperty("invite_thread", StubBackend.str(user, "thread_name"));
        row.addProperty("is_expert", "1".equals(StubBackend.str(user, "is_expert")) ? 1 : 0);
        row.addProperty("expert_info", expertInfo(user));
        return row;
    }

    private static String expertInfo(JsonObject user) {
        return (StubBackend.str(user, "specialty") + " " + StubBackend.str(user, "post_title")).trim();
    }
}
