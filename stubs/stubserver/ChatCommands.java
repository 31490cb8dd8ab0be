/*
 * Part of the backend stand-in (see StubBackend): the commands of the chat jobs, each answered from
 * the store (seed data in store-chat.json beside store.json): the IM groups (chat_groups: members,
 * owner "gauid", managers, muted members), join applications (chat_group_applies), greetings
 * (chat_hellos), and the users and follows of store.json for the people one chats with.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class ChatCommands {

    private ChatCommands() {
    }

    static void register(final StubBackend b) {
        // The groups the sender is in (GroupListParser: "response" is the list).
        b.on("forum/imapi/ryim_group_user_in", call -> {
            String uid = call.req("uid").isEmpty() ? call.uid : call.req("uid");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : b.table("chat_groups").entrySet()) {
                JsonObject g = e.getValue().getAsJsonObject();
                if (isMember(g, uid)) {
                    list.add(groupRow(b, g, uid));
                }
            }
            call.respond(list);
            call.ok("");
        });
        // A new group owned by the sender with the picked users (response.gid).
        b.on("forum/imapi/ryim_group_create", call -> {
            JsonArray picked = call.request.has("new_uid_arr") ? call.request.getAsJsonArray("new_uid_arr") : new JsonArray();
            if (b.user(call.uid) == null) {
                call.result("-2", "用户不存在");
                return;
            }
            if (picked.size() == 0) {
                call.result("-2", "请选择好友");
                return;
            }
            int next = b.store().has("chat_group_next_id") ? b.store().get("chat_group_next_id").getAsInt() : 5001;
            b.store().addProperty("chat_group_next_id", next + 1);
            String gid = String.valueOf(next);
            JsonObject g = new JsonObject();
            g.addProperty("gid", gid);
            g.addProperty("gname", call.req("gname").isEmpty() ? "群聊" + gid : call.req("gname"));
            g.addProperty("gdesc", "");
            g.addProperty("gauid", call.uid);
            g.addProperty("gicon", "");
            g.addProperty("ctime", now());
            g.addProperty("gboard", "");
            JsonArray members = new JsonArray();
            members.add(call.uid);
            for (JsonElement p : picked) {
                if (b.user(p.getAsString()) != null && !members.contains(p)) {
                    members.add(p.getAsString());
                }
            }
            g.add("members", members);
            g.add("admins", new JsonArray());
            g.add("mute", new JsonArray());
            b.table("chat_groups").add(gid, g);
            call.response.addProperty("gid", gid);
            call.ok("创建成功");
        });
        // Name, icon, the sender's mute setting and member count (RongCloudEvent.getGroupInfo).
        b.on("forum/imapi/ryim_group_about", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            for (Map.Entry<String, JsonElement> e : groupRow(b, g, uid).entrySet()) {
                call.response.add(e.getKey(), e.getValue());
            }
            call.ok("");
        });
        // A group's card (ChatJoinGroupActivity: in_group) and details (ChatDetailActivity: the
        // sender's rights and the member list "mem_lst").
        b.on("forum/imapi/ryim_group_detail", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            for (Map.Entry<String, JsonElement> e : groupRow(b, g, uid).entrySet()) {
                call.response.add(e.getKey(), e.getValue());
            }
            JsonObject owner = b.user(StubBackend.str(g, "gauid"));
            call.response.addProperty("gahead_ico", b.fileUrl("/files/avatar/" + StubBackend.str(g, "gauid") + ".png"));
            call.response.addProperty("gboard", StubBackend.str(g, "gboard"));
            call.response.addProperty("in_group", isMember(g, uid) ? "1" : "0");
            call.response.addProperty("is_add", isMember(g, uid) ? 1 : 0);
            boolean admin = StubBackend.str(g, "gauid").equals(uid);
            call.response.addProperty("is_admin", admin ? 1 : 0);
            call.response.addProperty("mlv", admin ? "2" : g.getAsJsonArray("admins").contains(new JsonPrimitive(uid)) ? "1" : "0");
            call.response.addProperty("admin_total", g.getAsJsonArray("admins").size());
            JsonArray members = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject u = b.user(m.getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("uid", m.getAsString());
                row.addProperty("mname", StubBackend.str(u, "username"));
                row.addProperty("mlv", m.getAsString().equals(StubBackend.str(g, "gauid")) ? "2"
                        : g.getAsJsonArray("admins").contains(m) ? "1" : "0");
                row.addProperty("mhead_ico", b.fileUrl("/files/avatar/" + m.getAsString() + ".png"));
                row.addProperty("mis_expert", StubBackend.str(u, "is_expert"));
                row.addProperty("mpost_title", StubBackend.str(u, "post_title"));
                row.addProperty("mpractice_hospital", StubBackend.str(u, "practice_hospital"));
                row.addProperty("thread_name", StubBackend.str(u, "thread_name"));
                row.addProperty("mverified_status", StubBackend.str(u, "verified_status"));
                members.add(row);
            }
            call.response.add("mem_lst", members);
            call.response.addProperty("gausername", StubBackend.str(owner, "username"));
            call.ok("");
        });
        // An application to join: kept for the owner to decide (once per user and group).
        b.on("forum/imapi/ryim_group_apply_for", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            if (isMember(g, call.uid)) {
                call.result("-2", "您已在该群中");
                return;
            }
            for (JsonElement a : b.list("chat_group_applies")) {
                JsonObject apply = a.getAsJsonObject();
                if (StubBackend.str(apply, "gid").equals(StubBackend.str(g, "gid")) && StubBackend.str(apply, "uid").equals(call.uid)) {
                    call.ok("已申请，请等待群主审核");
                    return;
                }
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("gid", StubBackend.str(g, "gid"));
            apply.addProperty("uid", call.uid);
            apply.addProperty("addtime", now());
            b.list("chat_group_applies").add(apply);
            call.ok("申请已发送，请等待群主审核");
        });
        // Accepting an invitation (or a recommended group's card): the sender becomes a member.
        b.on("forum/imapi/ryim_agree_join_group", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            if (!isMember(g, call.uid)) {
                g.getAsJsonArray("members").add(call.uid);
            }
            call.ok("已加入群聊");
        });
        // Members add friends to a group they are in.
        b.on("forum/imapi/ryim_group_add_new", call -> {
            JsonObject g = group(b, call);
            if (g == null || !isMember(g, call.uid)) {
                call.result("-2", g == null ? "群组不存在" : "您不在该群中");
                return;
            }
            JsonArray picked = call.request.has("new_uid_arr") ? call.request.getAsJsonArray("new_uid_arr") : new JsonArray();
            for (JsonElement p : picked) {
                if (b.user(p.getAsString()) != null && !isMember(g, p.getAsString())) {
                    g.getAsJsonArray("members").add(p.getAsString());
                }
            }
            call.ok("添加成功");
        });
        // The sender's friends (both follow) for adding to a group; in_group marks those already in it.
        b.on("forum/imapi/ryim_group_friend_list", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            JsonArray list = new JsonArray();
            for (String other : b.followed(call.uid)) {
                JsonObject user = b.user(other);
                if (user == null || !b.follows(other, call.uid)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", other);
                for (String key : new String[]{"username", "truename", "sex", "post_title", "practice_hospital",
                        "verified_status", "is_expert", "thread_name"}) {
                    row.addProperty(key, StubBackend.str(user, key));
                }
                row.addProperty("head_ico", b.fileUrl("/files/avatar/" + other + ".png"));
                row.addProperty("follow_status", 3);
                row.addProperty("in_group", isMember(g, other) ? "1" : "0");
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // A member leaves (the owner dismisses instead).
        b.on("forum/imapi/ryim_group_member_quit", call -> {
            JsonObject g = group(b, call);
            if (g == null || !isMember(g, call.uid)) {
                call.result("-2", g == null ? "群组不存在" : "您不在该群中");
                return;
            }
            if (StubBackend.str(g, "gauid").equals(call.uid)) {
                call.result("-2", "群主不能退出，请解散该群");
                return;
            }
            g.getAsJsonArray("members").remove(new JsonPrimitive(call.uid));
            g.getAsJsonArray("admins").remove(new JsonPrimitive(call.uid));
            call.ok("已退出该群");
        });
        // The sender's mute setting for a group (mute 0/1).
        b.on("forum/imapi/ryim_member_info_update", call -> {
            JsonObject g = group(b, call);
            if (g == null || !isMember(g, call.uid)) {
                call.result("-2", g == null ? "群组不存在" : "您不在该群中");
                return;
            }
            JsonArray mute = g.getAsJsonArray("mute");
            mute.remove(new JsonPrimitive(call.uid));
            if (call.reqInt("mute", 0) == 1) {
                mute.add(call.uid);
            }
            call.ok("");
        });
        // Name and avatar of one user (TinyUserInfoParser writes them to the local friends table).
        b.on("user/tinyInfo", call -> {
            String uid = call.req("user_id");
            JsonObject user = b.user(uid);
            if (user == null) {
                call.result("-2", "用户不存在");
                return;
            }
            call.response.addProperty("id", uid);
            call.response.addProperty("username", StubBackend.str(user, "username"));
            call.response.addProperty("head_ico", b.fileUrl("/files/avatar/" + uid + ".png"));
            call.ok("");
        });
        // The greetings sent to the sender, newest first, page_size at a time ("response" is the
        // list; the greeter's card in uid1_userinfo with the follow status as the chat screen has it).
        b.on("forum/follow/follow_hello_list", call -> {
            java.util.List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonElement e : b.list("chat_hellos")) {
                if (call.uid.equals(StubBackend.str(e.getAsJsonObject(), "dest_uid"))) {
                    mine.add(0, e.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject h : StubBackend.page(mine, call.reqInt("page", 1), call.reqInt("page_size", 20))) {
                String from = StubBackend.str(h, "uid");
                JsonObject user = b.user(from);
                JsonObject row = new JsonObject();
                row.addProperty("uid1", from);
                row.addProperty("uid2", call.uid);
                row.addProperty("message", StubBackend.str(h, "message"));
                JsonObject info = new JsonObject();
                for (String key : new String[]{"username", "truename", "sex", "thread", "post_title",
                        "practice_hospital", "verified_status", "is_expert"}) {
                    info.addProperty(key, StubBackend.str(user, key));
                }
                info.addProperty("specialty_name", StubBackend.str(user, "specialty"));
                info.addProperty("head_ico", b.fileUrl("/files/avatar/" + from + ".png"));
                info.addProperty("follow_status", followStatus(b, call.uid, from));
                list.add(row);
                row.add("uid1_userinfo", info);
            }
            call.respond(list);
            call.ok("");
        });
        // A user's card as the chat screen reads it ("user_info", and beside "result" the follow
        // status between the sender and the user: 3 both follow, 2 only the user follows the
        // sender, 1 only the sender follows the user, 0 neither).
        b.on("user/short_userinfo", call -> {
            String other = call.req("author_id").isEmpty() ? call.uid : call.req("author_id");
            JsonObject user = b.user(other);
            if (user == null) {
                call.result("-2", "用户不存在");
                return;
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", other);
            for (String key : new String[]{"username", "truename", "sex", "thread", "thread_name", "specialty",
                    "practice_hospital", "post_title", "verified_status", "is_expert", "eid"}) {
                info.addProperty(key, StubBackend.str(user, key));
            }
            info.addProperty("head_ico", b.fileUrl("/files/avatar/" + other + ".png"));
            call.out.add("user_info", info);
            call.out.addProperty("follow_status", followStatus(b, call.uid, other));
            call.ok("");
        });
        // A greeting to a user (shown in their "new friends" list).
        b.on("forum/follow/sayhello_to_follow", call -> {
            String dest = call.req("dest_uid");
            if (b.user(dest) == null) {
                call.result("-2", "用户不存在");
                return;
            }
            if (dest.equals(call.uid)) {
                call.result("-2", "不能向自己打招呼");
                return;
            }
            JsonObject hello = new JsonObject();
            hello.addProperty("uid", call.uid);
            hello.addProperty("dest_uid", dest);
            hello.addProperty("message", call.req("message"));
            hello.addProperty("addtime", now());
            b.list("chat_hellos").add(hello);
            call.ok("打招呼成功");
        });
    }

    /** 3 both follow, 2 only {@code other} follows {@code uid}, 1 only {@code uid} follows {@code other}, 0 neither. */
    private static String followStatus(StubBackend b, String uid, String other) {
        boolean mine = b.follows(uid, other);
        boolean theirs = b.follows(other, uid);
        return mine && theirs ? "3" : theirs ? "2" : mine ? "1" : "0";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The group the request names ("gid"), or null. */
    private static JsonObject group(StubBackend b, StubBackend.Call call) {
        JsonElement g = b.table("chat_groups").get(call.req("gid"));
        return g == null ? null : g.getAsJsonObject();
    }

    private static boolean isMember(JsonObject g, String uid) {
        return g.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    /** A group as the group lists show it, with {@code uid}'s mute setting. */
    private static JsonObject groupRow(StubBackend b, JsonObject g, String uid) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"gid", "gname", "ctime", "gdesc", "gauid"}) {
            row.addProperty(key, StubBackend.str(g, key));
        }
        row.addProperty("gausername", StubBackend.str(b.user(StubBackend.str(g, "gauid")), "username"));
        row.addProperty("gicon", b.fileUrl(StubBackend.str(g, "gicon")));
        row.addProperty("mem_num", String.valueOf(g.getAsJsonArray("members").size()));
        row.addProperty("mute", g.getAsJsonArray("mute").contains(new JsonPrimitive(uid)) ? "1" : "0");
        return row;
    }
}
