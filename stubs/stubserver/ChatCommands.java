/*
 * Part of the backend stand-in (see StubBackend): the commands of the chat jobs, each answered from
 * the store (seed data in store-chat.json beside store.json): the IM groups (chat_groups: members,
 * owner "gauid", managers, muted members, those who saved it to their contacts), join applications
 * (chat_group_applies, with a notice to the owner in forum_sys_msgs), greetings
 * (chat_hellos), red pockets (chat_pockets; unpaid send trades in chat_pocket_trades; receivers with a
 * wallet pay password (WalletCommands); an opened share goes to store_wallets and user_wallet_log),
 * invite codes (chat_invite_codes, chat_invited, chat_invite_cards), the files sent in chats
 * (chat_files in store-chatfiles.json, served as PDFs under /files/chat/), and the users, follows
 * and posts of store.json for the people one chats with.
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
        // The files sent in chats (chat_files: /files/chat/<id>.pdf), each a one-page PDF of its lines.
        b.files("/files/chat/", path -> {
            String id = path.substring("/files/chat/".length()).replaceFirst("\\.pdf$", "");
            JsonElement file = b.table("chat_files").get(id);
            return file == null ? null : pdf(file.getAsJsonObject().getAsJsonArray("lines"));
        });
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
            detail(b, call, g);
            call.ok("");
        });
        // A member saves the group to its contacts (type 1) or takes it off (99); the answer is the
        // group's details as they are now.
        b.on("forum/imapi/ryim_change_address_list", call -> {
            JsonObject g = group(b, call);
            if (g == null || !isMember(g, call.uid)) {
                call.result("-2", g == null ? "群组不存在" : "您不在该群中");
                return;
            }
            if (!g.has("contacts")) {
                g.add("contacts", new JsonArray());
            }
            g.getAsJsonArray("contacts").remove(new JsonPrimitive(call.uid));
            if ("1".equals(call.req("type"))) {
                g.getAsJsonArray("contacts").add(call.uid);
            }
            detail(b, call, g);
            call.ok("");
        });
        // The members whose name holds the query ("response" is the list, GroupListMemberParser).
        b.on("forum/imapi/inGroupSearch", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            String q = call.req("query").trim();
            JsonArray list = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject u = b.user(m.getAsString());
                if (!q.isEmpty() && (StubBackend.str(u, "username").contains(q) || StubBackend.str(u, "truename").contains(q))) {
                    list.add(memberRow(b, g, m.getAsString()));
                }
            }
            call.respond(list);
            call.ok("");
        });
        // The owner or a manager decides an application (the notice msg_id): apply_status 3/13
        // agrees (the applicant becomes a member), 2/12 refuses; one already decided answers its
        // decision as the code ("3" agreed, "2" refused).
        b.on("forum/imapi/ryim_group_audit", call -> {
            JsonObject notice = null;
            for (JsonElement e : b.list("forum_sys_msgs")) {
                if (call.req("msg_id").equals(StubBackend.str(e.getAsJsonObject(), "id"))
                        && call.uid.equals(StubBackend.str(e.getAsJsonObject(), "touid"))) {
                    notice = e.getAsJsonObject();
                }
            }
            if (notice == null) {
                call.result("-1", "该申请不存在");
                return;
            }
            int decided = notice.get("apply_status").getAsInt() % 10;
            if (decided == 2 || decided == 3) {
                call.result(String.valueOf(decided), decided == 3 ? "已同意该申请" : "已拒绝该申请");
                return;
            }
            JsonObject g = group(b, call);
            if (g == null || level(g, call.uid) == 0) {
                call.result("-1", g == null ? "群组不存在" : "只有群主和管理员可以审核");
                return;
            }
            int status = call.reqInt("apply_status", 0);
            if (status % 10 != 2 && status % 10 != 3) {
                call.result("-1", "审核结果不正确");
                return;
            }
            String applicant = StubBackend.str(notice, "from");
            if (status % 10 == 3 && !isMember(g, applicant) && b.user(applicant) != null) {
                g.getAsJsonArray("members").add(applicant);
            }
            notice.addProperty("apply_status", status);
            call.ok(status % 10 == 3 ? "已同意" : "已拒绝");
        });
        // After a private message: the receiver is told there is something new (chat_notified
        // counts what each user has not seen yet).
        b.on("notification/send", call -> {
            String dest = call.req("dest_uid");
            if (b.user(dest) == null) {
                call.result("-2", "用户不存在");
                return;
            }
            JsonObject counts = b.table("chat_notified");
            counts.addProperty(dest, (counts.has(dest) ? counts.get(dest).getAsInt() : 0) + 1);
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
            // the owner's notice (message/chatlist), to agree or refuse (ryim_group_audit)
            JsonObject notice = new JsonObject();
            notice.addProperty("id", "a" + b.list("forum_sys_msgs").size() + "-" + b.list("chat_group_applies").size());
            notice.addProperty("authorid", call.uid);
            notice.addProperty("touid", StubBackend.str(g, "gauid"));
            notice.addProperty("apptype", "1");
            notice.addProperty("msgtype", "2");
            notice.addProperty("subject", "入群申请");
            notice.addProperty("title", StubBackend.str(b.user(call.uid), "username"));
            notice.addProperty("icon", b.fileUrl("/files/avatar/" + call.uid + ".png"));
            notice.addProperty("body", "申请加入「" + StubBackend.str(g, "gname") + "」");
            notice.addProperty("gid", StubBackend.str(g, "gid"));
            notice.addProperty("from", call.uid);
            notice.addProperty("apply_status", 1);
            notice.addProperty("dateline", now());
            notice.addProperty("status", "0");
            notice.addProperty("isread", 0);
            b.list("forum_sys_msgs").add(notice);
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
                JsonObject row = ContactCommands.row(b, other, call.uid);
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
        // A group's members ("response" is the list, GroupListMemberParser): lv_limit 1 only the
        // managers, 0 everyone; page/page_size when sent (page 0 is the first page too).
        b.on("forum/imapi/ryim_group_mem_list", call -> {
            JsonObject g = group(b, call);
            if (g == null) {
                call.result("-2", "群组不存在");
                return;
            }
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            int limit = call.reqInt("lv_limit", 0);
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (limit == 0 || level(g, m.getAsString()) == limit) {
                    rows.add(memberRow(b, g, m.getAsString()));
                }
            }
            JsonArray list = new JsonArray();
            int size = call.reqInt("page_size", 0);
            for (JsonObject row : size > 0 ? StubBackend.page(rows, Math.max(1, call.reqInt("page", 1)), size) : rows) {
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // The owner dismisses the group: it is gone for every member.
        b.on("forum/imapi/ryim_group_admin_dismiss", call -> {
            JsonObject g = group(b, call);
            if (g == null || !StubBackend.str(g, "gauid").equals(call.uid)) {
                call.result("-2", g == null ? "群组不存在" : "只有群主可以解散该群");
                return;
            }
            b.table("chat_groups").remove(StubBackend.str(g, "gid"));
            call.ok("已解散该群");
        });
        // The owner or a manager removes a member (managers cannot remove the owner or other managers).
        b.on("forum/imapi/ryim_group_remove_by_admin", call -> {
            JsonObject g = group(b, call);
            String removed = call.req("id_remove");
            if (g == null || !isMember(g, removed)) {
                call.result("-2", g == null ? "群组不存在" : "该用户不在群中");
                return;
            }
            int mine = level(g, call.uid);
            if (mine == 0 || level(g, removed) >= mine) {
                call.result("-2", "您没有权限移除该成员");
                return;
            }
            g.getAsJsonArray("members").remove(new JsonPrimitive(removed));
            g.getAsJsonArray("admins").remove(new JsonPrimitive(removed));
            g.getAsJsonArray("mute").remove(new JsonPrimitive(removed));
            call.ok("移除成功");
        });
        // The owner or a manager changes the name, icon or notice (whichever the request carries).
        b.on("forum/imapi/ryim_group_info_update", call -> {
            JsonObject g = group(b, call);
            if (g == null || level(g, call.uid) == 0) {
                call.result("-2", g == null ? "群组不存在" : "只有群主和管理员可以修改群信息");
                return;
            }
            for (String key : new String[]{"gname", "gicon", "gboard"}) {
                if (call.request.has(key)) {
                    g.addProperty(key, call.req(key));
                }
            }
            call.ok("修改成功");
        });
        // The owner makes a member a manager (set_level 1) or takes it back (0); the reply is the sender's
        // view of the change only (GroupListMemberParser reads no list from it).
        b.on("forum/imapi/ryim_group_set_admin_level", call -> {
            JsonObject g = group(b, call);
            if (g == null || !StubBackend.str(g, "gauid").equals(call.uid)) {
                call.result("-2", g == null ? "群组不存在" : "只有群主可以设置管理员");
                return;
            }
            JsonArray admins = g.getAsJsonArray("admins");
            String m = call.req("uid_new");
            JsonPrimitive p = new JsonPrimitive(m);
            if (!isMember(g, m) || m.equals(call.uid)) {
                call.result("-2", "该用户不在群中");
                return;
            }
            admins.remove(p);
            if (call.reqInt("set_level", 0) >= 1) {
                admins.add(p);
            }
            call.ok("设置成功");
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
        // The sender's wallet balance (the wallets of the store area's "store_wallets").
        b.on("forum/wallet/user_wallet_balance", call -> {
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            if (b.user(uid) == null) {
                call.result("-2", "用户不存在");
                return;
            }
            call.response.addProperty("balance", balance(b, uid));
            call.ok("");
        });
        // A red pocket to send: checked, then kept as an unpaid trade (chat_pocket_trades). The pocket
        // itself (chat_pockets, under the rpid given here) is made only once the trade is paid from
        // the wallet (WalletCommands), and its message then reaches its receivers (deliverPocket);
        // Alipay and WeChat stay unpaid. The answer is the invoice to
        // pay (StartTradeParser -> Invoice).
        b.on("forum/wallet/fillInRedPacket", call -> {
            int count = call.reqInt("count", 0);
            double total;
            try {
                total = Double.parseDouble(call.req("amount_total"));
            } catch (NumberFormatException e) {
                call.result("-1", "金额不正确");
                return;
            }
            int type = call.reqInt("rptype", 0);
            if (b.user(call.uid) == null) {
                call.result("-1", "请先登录");
                return;
            }
            if (count < 1 || count > 100 || (type == 1 && count != 1)) {
                call.result("-1", "红包个数不正确");
                return;
            }
            if (total / count < 0.01 || total / count > 200) {
                call.result("-1", "单个红包金额需在0.01元至200元之间");
                return;
            }
            if (type == 1 ? b.user(call.req("receiver")) == null || call.req("receiver").equals(call.uid)
                    : !b.table("chat_groups").has(call.req("gid"))
                    || !isMember(b.table("chat_groups").getAsJsonObject(call.req("gid")), call.uid)) {
                call.result("-1", type == 1 ? "红包接收人不正确" : "您不在该群中");
                return;
            }
            int next = b.store().has("chat_trade_next_id") ? b.store().get("chat_trade_next_id").getAsInt() : 1;
            b.store().addProperty("chat_trade_next_id", next + 1);
            JsonObject trade = new JsonObject();
            trade.addProperty("trade_id", "RP" + next);
            trade.addProperty("rpid", String.valueOf(10000 + next));
            trade.addProperty("uid", call.uid);
            trade.addProperty("rptype", type);
            trade.addProperty("receiver", call.req("receiver"));
            trade.addProperty("gid", type == 1 ? "" : call.req("gid"));
            trade.addProperty("luck_word", call.req("luck_word"));
            trade.addProperty("amount_total", String.format(java.util.Locale.ROOT, "%.2f", total));
            trade.addProperty("count", count);
            trade.addProperty("pay_method", call.req("pay_method"));
            trade.addProperty("status", "unpaid");
            trade.addProperty("addtime", now());
            b.list("chat_pocket_trades").add(trade);
            call.response.addProperty("trade_id", StubBackend.str(trade, "trade_id"));
            call.response.addProperty("rpid", 10000 + next);
            call.response.addProperty("op_user", call.uid);
            // in the numbers WechatPayResponseVo reads: the amount in fen, the time in seconds
            call.response.addProperty("amount", Math.round(total * 100));
            call.response.addProperty("pay_method", call.reqInt("pay_method", 0));
            call.response.addProperty("trade_status", 0);
            long added = ForumJobCommands.seconds(StubBackend.str(trade, "addtime"));
            call.response.addProperty("addtime", added);
            call.response.addProperty("pay_string", "out_trade_no=\"" + StubBackend.str(trade, "trade_id")
                    + "\"&total_fee=\"" + StubBackend.str(trade, "amount_total") + "\"&subject=\"redpacket\"");
            call.response.add("pay_arr", StoreCommands.wechatPay(StubBackend.str(trade, "trade_id"), added));
            call.ok("");
        });
        // What tapping a red pocket shows (RedPocketStatusParser): 3 the details (already opened, or
        // the sender's own private pocket), 1 the dialog, with tips when none is left.
        b.on("forum/wallet/checkRedPacket", call -> {
            JsonObject pocket = pocket(b, call);
            if (pocket == null) {
                return;
            }
            pocketStatus(b, call, pocket, grabbed(pocket, call.uid) != null
                    || (pocket.get("rptype").getAsInt() == 1 && StubBackend.str(pocket, "uid").equals(call.uid)) ? 3 : 1);
        });
        // Opening a pocket: the receiver (who must have set a wallet pay password, else -4) takes
        // one share; the answer leads to the details (3), or says none is left (1 with tips).
        b.on("forum/wallet/unfoldRedPacket", call -> {
            JsonObject pocket = pocket(b, call);
            if (pocket == null) {
                return;
            }
            if (grabbed(pocket, call.uid) == null && pocket.getAsJsonArray("grabs").size() < pocket.get("count").getAsInt()) {
                if (!WalletCommands.hasPayPassword(b, call.uid)) {
                    call.result("-4", "请先设置支付密码");
                    return;
                }
                JsonObject grab = new JsonObject();
                grab.addProperty("uid", call.uid);
                grab.addProperty("amount", share(pocket));
                grab.addProperty("receive_time", now());
                pocket.getAsJsonArray("grabs").add(grab);
                credit(b, call.uid, pocket, StubBackend.str(grab, "amount"));
            }
            pocketStatus(b, call, pocket, grabbed(pocket, call.uid) != null ? 3 : 1);
        });
        // A pocket's details: the sender, the total and who got how much (ParseRedPocketDetail).
        b.on("forum/wallet/getRedPacketDetail", call -> {
            JsonObject pocket = pocket(b, call);
            if (pocket == null) {
                return;
            }
            JsonArray grabs = pocket.getAsJsonArray("grabs");
            call.response.addProperty("page_type", 3);
            call.response.addProperty("rpid", StubBackend.str(pocket, "rpid"));
            call.response.addProperty("rptype", pocket.get("rptype").getAsInt());
            call.response.addProperty("luck_word", StubBackend.str(pocket, "luck_word"));
            call.response.addProperty("amount", StubBackend.str(pocket, "amount_total"));
            call.response.addProperty("receive_info", "已领取" + grabs.size() + "/" + pocket.get("count").getAsInt() + "个");
            call.response.addProperty("is_expire", 0);
            call.response.add("sender_info", ContactCommands.row(b, StubBackend.str(pocket, "uid"), call.uid));
            JsonArray receivers = new JsonArray();
            for (JsonElement g : grabs) {
                JsonObject row = ContactCommands.row(b, StubBackend.str(g.getAsJsonObject(), "uid"), call.uid);
                row.addProperty("amount", StubBackend.str(g.getAsJsonObject(), "amount"));
                row.addProperty("receive_time", String.valueOf(ForumJobCommands.seconds(StubBackend.str(g.getAsJsonObject(), "receive_time"))));
                receivers.add(row);
            }
            call.response.add("receivers", receivers);
            call.ok("");
        });
        // The sender's invite code (made on first ask, kept in chat_invite_codes) and the users who
        // registered with it (chat_invited), newest first (PaserInviteUser).
        b.on("user/get_user_invite_list", call -> {
            String uid = call.req("author_id").isEmpty() ? call.uid : call.req("author_id");
            if (b.user(uid) == null) {
                call.result("-2", "用户不存在");
                return;
            }
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : b.list("chat_invited")) {
                JsonObject invite = e.getAsJsonObject();
                JsonObject user = b.user(StubBackend.str(invite, "uid"));
                if (!uid.equals(StubBackend.str(invite, "by")) || user == null) {
                    continue;
                }
                JsonObject row = ContactCommands.row(b, StubBackend.str(invite, "uid"), uid);
                row.addProperty("addtime", StubBackend.str(invite, "addtime"));
                row.addProperty("follow_status", followStatus(b, uid, StubBackend.str(invite, "uid")));
                rows.add(0, row);
            }
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            call.response.addProperty("invite", inviteCode(b, uid));
            call.response.add("list", list);
            call.ok("");
        });
        // The invitation card to share ("invitecodecard" beside "result"): each card of
        // chat_invite_cards with the sender's code put in its url and message.
        b.on("invitecodecard/get_invitecodecard", call -> {
            if (b.user(call.uid) == null) {
                call.result("-1", "请先登录");
                return;
            }
            String code = inviteCode(b, call.uid);
            JsonArray cards = new JsonArray();
            for (JsonElement e : b.list("chat_invite_cards")) {
                JsonObject card = new JsonObject();
                card.addProperty("url", b.fileUrl(StubBackend.str(e.getAsJsonObject(), "url").replace("{code}", code)));
                card.addProperty("message", StubBackend.str(e.getAsJsonObject(), "message").replace("{code}", code));
                cards.add(card);
            }
            call.out.add("invitecodecard", cards);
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
                JsonObject row = new JsonObject();
                row.addProperty("uid1", from);
                row.addProperty("uid2", call.uid);
                row.addProperty("message", StubBackend.str(h, "message"));
                JsonObject info = ContactCommands.row(b, from, call.uid);
                info.addProperty("follow_status", followStatus(b, call.uid, from));
                list.add(row);
                row.add("uid1_userinfo", info);
            }
            call.respond(list);
            call.ok("");
        });
        // A user's card as the chat screen and OtherUserCenterFragment read it ("user_info", and beside
        // "result" the follow status between the sender and the user: 3 both follow, 2 only the user
        // follows the sender, 1 only the sender follows the user, 0 neither). The phone goes to the
        // user itself, and (show_phone 1) to a colleague of the same eid when the user shows it; a
        // look at another user's card counts as a visit (user_visits, the visitors' ranking).
        b.on("user/short_userinfo", call -> {
            String other = call.req("author_id").isEmpty() ? call.uid : call.req("author_id");
            JsonObject user = b.user(other);
            JsonObject group = b.table("chat_groups").getAsJsonObject(other);
            if (user == null && group != null && isMember(group, call.uid)) {
                // the chat screen asks for its target's follow status, a group in a group chat: its
                // members have nothing to apply for (3)
                JsonObject info = new JsonObject();
                info.addProperty("id", other);
                info.addProperty("username", StubBackend.str(group, "gname"));
                call.out.add("user_info", info);
                call.out.addProperty("follow_status", 3);
                call.ok("");
                return;
            }
            if (user == null) {
                call.result("-2", "用户不存在");
                return;
            }
            JsonObject info = UserCommands.info(b, other, call.uid);
            JsonObject viewer = b.user(call.uid);
            boolean colleague = viewer != null && !StubBackend.str(user, "eid").isEmpty()
                    && StubBackend.str(user, "eid").equals(StubBackend.str(viewer, "eid")) && "1".equals(StubBackend.str(user, "show_phone"));
            info.addProperty("show_phone", colleague ? 1 : 0);
            if (colleague || other.equals(call.uid)) {
                info.addProperty("cellphone", StubBackend.str(user, "phone"));
            }
            if (other.equals(call.uid)) {
                // the user's own coins, which the app keeps (UserData.getJfpoints) for its tips
                info.addProperty("jfpoints", user.has("points") ? user.get("points").getAsString() : "0");
            }
            if (viewer != null && !other.equals(call.uid)) {
                JsonObject visits = b.table("user_visits").getAsJsonObject(other);
                if (visits == null) {
                    visits = new JsonObject();
                    b.table("user_visits").add(other, visits);
                }
                visits.addProperty(call.uid, (visits.has(call.uid) ? visits.get(call.uid).getAsInt() : 0) + 1);
            }
            // Counts (beside "user_info", as ParseUserInfo reads them) from the store: who follows the
            // user, whom the user follows, the user's posts (the posts are the user's dynamics here).
            int followers = 0;
            for (Map.Entry<String, JsonElement> e : b.table("follows").entrySet()) {
                if (!e.getKey().equals(other) && b.follows(e.getKey(), other)) {
                    followers++;
                }
            }
            int posts = 0;
            for (JsonElement p : b.list("posts")) {
                if (other.equals(StubBackend.str(p.getAsJsonObject(), "author_id"))) {
                    posts++;
                }
            }
            call.out.add("user_info", info);
            call.out.addProperty("follower_count", followers);
            call.out.addProperty("following_count", b.followed(other).size());
            call.out.addProperty("dynamic_count", posts);
            call.out.addProperty("post_count", posts);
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

    /** A one-page PDF showing {@code lines} (plain ASCII text in Helvetica). */
    private static byte[] pdf(JsonArray lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (JsonElement line : lines) {
            text.append(" (").append(line.getAsString().replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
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

    /** A group's details as ChatDetailActivity reads them (GroupDetailListParser): the sender's rights, whether it
     * saved the group to its contacts, the members ("mem_lst"). */
    private static void detail(StubBackend b, StubBackend.Call call, JsonObject g) {
        String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
        for (Map.Entry<String, JsonElement> e : groupRow(b, g, uid).entrySet()) {
            call.response.add(e.getKey(), e.getValue());
        }
        JsonObject owner = b.user(StubBackend.str(g, "gauid"));
        call.response.addProperty("gahead_ico", b.fileUrl("/files/avatar/" + StubBackend.str(g, "gauid") + ".png"));
        call.response.addProperty("gboard", StubBackend.str(g, "gboard"));
        call.response.addProperty("in_group", isMember(g, uid) ? "1" : "0");
        call.response.addProperty("is_add", g.has("contacts") && g.getAsJsonArray("contacts").contains(new JsonPrimitive(uid)) ? 1 : 0);
        boolean admin = StubBackend.str(g, "gauid").equals(uid);
        call.response.addProperty("is_admin", admin ? 1 : 0);
        call.response.addProperty("mlv", admin ? "2" : g.getAsJsonArray("admins").contains(new JsonPrimitive(uid)) ? "1" : "0");
        call.response.addProperty("admin_total", g.getAsJsonArray("admins").size());
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            members.add(memberRow(b, g, m.getAsString()));
        }
        call.response.add("mem_lst", members);
        call.response.addProperty("gausername", StubBackend.str(owner, "username"));
    }

    /** A member as the member lists read it (GroupListMemberParser / GroupDetailListParser). */
    private static JsonObject memberRow(StubBackend b, JsonObject g, String m) {
        JsonObject u = b.user(m);
        JsonObject row = new JsonObject();
        row.addProperty("uid", m);
        row.addProperty("mname", StubBackend.str(u, "username"));
        row.addProperty("mlv", String.valueOf(level(g, m)));
        row.addProperty("mhead_ico", b.fileUrl("/files/avatar/" + m + ".png"));
        row.addProperty("mis_expert", StubBackend.str(u, "is_expert"));
        row.addProperty("mpost_title", StubBackend.str(u, "post_title"));
        row.addProperty("mpractice_hospital", StubBackend.str(u, "practice_hospital"));
        row.addProperty("thread_name", StubBackend.str(u, "thread_name"));
        row.addProperty("mverified_status", StubBackend.str(u, "verified_status"));
        return row;
    }

    /** The pocket the request names ("rpid"), if the sender may see it; else answers the refusal and gives null. */
    private static JsonObject pocket(StubBackend b, StubBackend.Call call) {
        JsonElement e = b.table("chat_pockets").get(call.req("rpid"));
        if (e == null) {
            call.result("-2", "红包不存在");
            return null;
        }
        JsonObject pocket = e.getAsJsonObject();
        boolean mine = StubBackend.str(pocket, "uid").equals(call.uid);
        boolean allowed = pocket.get("rptype").getAsInt() == 1
                ? mine || StubBackend.str(pocket, "receiver").equals(call.uid)
                : b.table("chat_groups").has(StubBackend.str(pocket, "gid"))
                && isMember(b.table("chat_groups").getAsJsonObject(StubBackend.str(pocket, "gid")), call.uid);
        if (!allowed) {
            call.result("-2", "这不是发给您的红包");
            return null;
        }
        return pocket;
    }

    /**
     * Sends a paid pocket's message (the app's RedPocketMessage: its luck word, and the sender, pocket and
     * word in "extra") through the IM service to its receiver, or to each other member of its group.
     */
    static void deliverPocket(StubBackend b, JsonObject pocket) {
        String sender = StubBackend.str(pocket, "uid");
        String gid = StubBackend.str(pocket, "gid");
        java.util.List<String> to = new java.util.ArrayList<>();
        for (JsonElement m : gid.isEmpty() ? new JsonArray() : b.table("chat_groups").getAsJsonObject(gid).getAsJsonArray("members")) {
            if (!sender.equals(m.getAsString())) {
                to.add(m.getAsString());
            }
        }
        if (gid.isEmpty()) {
            to.add(StubBackend.str(pocket, "receiver"));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("redPocketMsgUID", sender);
        extra.addProperty("redPocketMsgID", StubBackend.str(pocket, "rpid"));
        extra.addProperty("redPocketMsgTitle", StubBackend.str(pocket, "luck_word"));
        JsonObject content = new JsonObject();
        content.addProperty("content", StubBackend.str(pocket, "luck_word"));
        content.addProperty("extra", extra.toString());
        io.rong.imlib.RongIMClient.publish(sender, gid, "RCD:QYImRedPocketMessage", content.toString(), to);
    }

    /** The balance of {@code uid}'s wallet (store_wallets), "0.00" when it has none. */
    static String balance(StubBackend b, String uid) {
        JsonElement wallet = b.table("store_wallets").get(uid);
        return wallet == null ? "0.00" : StubBackend.str(wallet.getAsJsonObject(), "balance");
    }

    /** Adds an opened pocket's share to the opener's wallet (store_wallets) and wallet log (user_wallet_log). */
    private static void credit(StubBackend b, String uid, JsonObject pocket, String amount) {
        if (!b.table("store_wallets").has(uid)) {
            b.table("store_wallets").add(uid, new JsonObject());
        }
        JsonObject wallet = b.table("store_wallets").getAsJsonObject(uid);
        String balance = StubBackend.str(wallet, "balance");
        long cents = Math.round(Double.parseDouble(balance.isEmpty() ? "0" : balance) * 100) + Math.round(Double.parseDouble(amount) * 100);
        wallet.addProperty("balance", String.format(java.util.Locale.ROOT, "%d.%02d", cents / 100, cents % 100));
        if (!b.table("user_wallet_log").has(uid)) {
            b.table("user_wallet_log").add(uid, new JsonArray());
        }
        JsonObject row = new JsonObject();
        row.addProperty("addtime", now());
        row.addProperty("amount", amount);
        row.addProperty("channel", "红包");
        row.addProperty("desc", StubBackend.str(b.user(StubBackend.str(pocket, "uid")), "username") + " 的红包");
        row.addProperty("receipt", StubBackend.str(pocket, "rpid"));
        row.addProperty("receipt_type", "5");
        b.table("user_wallet_log").getAsJsonArray(uid).add(row);
    }

    private static JsonObject grabbed(JsonObject pocket, String uid) {
        for (JsonElement g : pocket.getAsJsonArray("grabs")) {
            if (uid.equals(StubBackend.str(g.getAsJsonObject(), "uid"))) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The next share: the last one takes the rest; a lucky pocket (2) between 0.01 and twice the mean of what is left, the others even. */
    private static String share(JsonObject pocket) {
        long left = Math.round(Double.parseDouble(StubBackend.str(pocket, "amount_total")) * 100);
        for (JsonElement g : pocket.getAsJsonArray("grabs")) {
            left -= Math.round(Double.parseDouble(StubBackend.str(g.getAsJsonObject(), "amount")) * 100);
        }
        int remaining = pocket.get("count").getAsInt() - pocket.getAsJsonArray("grabs").size();
        long cents = remaining == 1 ? left : pocket.get("rptype").getAsInt() == 2
                ? 1 + (long) (new java.util.Random().nextDouble() * (2 * left / remaining - 1)) : left / remaining;
        return String.format(java.util.Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    private static void pocketStatus(StubBackend b, StubBackend.Call call, JsonObject pocket, int pageType) {
        boolean none = pageType == 1 && pocket.getAsJsonArray("grabs").size() >= pocket.get("count").getAsInt();
        call.response.addProperty("rpid", StubBackend.str(pocket, "rpid"));
        call.response.addProperty("rptype", StubBackend.str(pocket, "rptype"));
        call.response.addProperty("luck_word", StubBackend.str(pocket, "luck_word"));
        call.response.addProperty("page_type", pageType);
        call.response.addProperty("tips", none ? "手慢了，红包派完了" : "");
        call.response.addProperty("show_detail", none || StubBackend.str(pocket, "uid").equals(call.uid) ? "1" : "0");
        call.response.add("sender_info", ContactCommands.row(b, StubBackend.str(pocket, "uid"), call.uid));
        call.ok("");
    }

    /** {@code uid}'s invite code, made and kept on first ask. */
    private static String inviteCode(StubBackend b, String uid) {
        JsonObject codes = b.table("chat_invite_codes");
        if (!codes.has(uid)) {
            codes.addProperty(uid, "QY" + uid);
        }
        return codes.get(uid).getAsString();
    }

    /** 2 owner, 1 manager, 0 member or not in the group. */
    private static int level(JsonObject g, String uid) {
        return StubBackend.str(g, "gauid").equals(uid) ? 2 : g.getAsJsonArray("admins").contains(new JsonPrimitive(uid)) ? 1 : 0;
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
