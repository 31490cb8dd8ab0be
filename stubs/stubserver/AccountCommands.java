/*
 * Part of the backend stand-in (see StubBackend): the commands of the account jobs (codes sent to a
 * phone or mailbox, code login, WeChat sign-in, registering, password reset and change, phone change, real-name
 * switch, profile edits, verification, unblocking, the user's own post lists, messages, points
 * records, departments, subscriptions, feedback), each answered from the store's users and posts and
 * the seed data in store-user.json (user_codes, user_feedback, user_messages, user_points_log,
 * user_specialties, user_rss_types, user_rss; user_verify_logs is made on first use).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class AccountCommands {

    private static final Random RANDOM = new Random();

    private AccountCommands() {
    }

    static void register(final StubBackend b) {
        // A code for resetting the password, sent to the account's phone or mailbox; the account must exist.
        b.on("changepwd/getcode", call -> {
            String account = call.req("cellphone").isEmpty() ? call.req("email").trim() : call.req("cellphone").trim();
            if (findAccount(b, account) == null) {
                call.result("-2", "该账号不存在");
                return;
            }
            issueCode(b, account);
            call.ok("验证码已发送");
        });
        // The new password of the account, against the code sent to it.
        b.on("changepwd/reset_passwd_bycode", call -> {
            String account = call.req("cellphone").isEmpty() ? call.req("email").trim() : call.req("cellphone").trim();
            JsonObject user = findAccount(b, account);
            if (user == null) {
                call.result("-2", "该账号不存在");
            } else if (!takeCode(b, account, call.req("code"))) {
                call.result("-2", "验证码错误");
            } else if (call.req("passwd").length() < 6) {
                call.result("-2", "密码长度不能少于6位");
            } else {
                user.addProperty("password", call.req("passwd"));
                call.ok("密码重置成功");
            }
        });
        // A logged-in user's new password, given its old one.
        b.on("user/changepwd", call -> {
            JsonObject user = b.user(call.req("user_id").isEmpty() ? call.uid : call.req("user_id"));
            if (user == null) {
                call.result("-2", "请先登录");
            } else if (!call.req("oldpwd").equals(StubBackend.str(user, "password"))) {
                call.result("-2", "原密码错误");
            } else if (call.req("newpwd").length() < 6) {
                call.result("-2", "密码长度不能少于6位");
            } else {
                user.addProperty("password", call.req("newpwd"));
                call.ok("密码修改成功");
            }
        });
        // A code sent to a phone: for login (is_login 1) the phone must belong to a user; for
        // registering or binding a new phone (none or 0) it must not; binding WeChat (2) takes either.
        b.on("user/getphonecode", call -> {
            String phone = call.req("cellphone").trim();
            if (!phone.matches("1[0-9]{10}")) {
                call.result("-2", "手机号格式不正确");
                return;
            }
            boolean taken = findAccount(b, phone) != null;
            String isLogin = call.req("is_login");
            if ("1".equals(isLogin) && !taken) {
                call.result("-2", "该手机号未注册");
                return;
            }
            if (!"1".equals(isLogin) && !"2".equals(isLogin) && taken) {
                call.result("-2", "该手机号已被使用");
                return;
            }
            issueCode(b, phone);
            call.response.addProperty("cellphone", phone);
            call.ok("验证码已发送");
        });
        // Whether vcode is the code sent to cellphone (kept for the register call that follows).
        b.on("user/check_phone_code", call -> {
            String sent = StubBackend.str(b.table("user_codes"), call.req("cellphone").trim());
            if (sent.isEmpty() || !sent.equals(call.req("vcode").trim())) {
                call.result("-2", "验证码错误");
                return;
            }
            call.ok("");
        });
        // A new account: the phone's code and a free phone. The old form (RegistInfoActivity) sends a
        // nickname, a 6-16 character password and its profile, checked where sent; the phone flows
        // (SuoShuKeShiActivity, RegistFragment) send the department as specialty_id, and the first
        // of them no password, and get a nickname made from the new user's number. The answer is
        // what RegistBean.response (RegistResponse) holds.
        b.on("user/regist", call -> {
            String phone = call.req("cellphone").trim();
            String name = call.req("username").trim();
            String password = call.req("userpwd");
            if (findAccount(b, phone) != null) {
                call.result("-2", "该手机号已被使用");
                return;
            }
            if (call.request.has("username") && name.isEmpty()) {
                call.result("-2", "昵称不能为空");
                return;
            }
            for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                if (!name.isEmpty() && name.equals(StubBackend.str(e.getValue().getAsJsonObject(), "username"))) {
                    call.result("-2", "昵称已被使用");
                    return;
                }
            }
            if (!password.isEmpty() && (password.length() < 6 || password.length() > 16)) {
                call.result("-2", "密码长度为6-16位");
                return;
            }
            String thread = call.request.has("specialty_id") ? call.req("specialty_id").trim() : call.req("thread").trim();
            String threadName = specialtyName(b, thread);
            if (!takeCode(b, phone, call.req("vcode").trim())) {
                call.result("-2", "验证码错误");
                return;
            }
            int uid = 1000;
            for (String id : b.table("users").keySet()) {
                uid = Math.max(uid, Integer.parseInt(id));
            }
            String id = String.valueOf(uid + 1);
            if (name.isEmpty()) {
                name = "医友" + id;
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", id);
            user.addProperty("username", name);
            user.addProperty("password", password);
            user.addProperty("phone", phone);
            for (String key : new String[]{"truename", "email", "practice_hospital", "post_title"}) {
                user.addProperty(key, call.req(key).trim());
            }
            user.addProperty("thread", thread);
            user.addProperty("thread_name", threadName == null ? "" : threadName);
            user.addProperty("verified_status", "1");
            user.addProperty("is_expert", "0");
            user.addProperty("is_show_truename", "0");
            user.addProperty("level", 0);
            user.addProperty("points", 0);
            user.addProperty("regtime", now());
            b.table("users").add(id, user);
            call.response.addProperty("user_id", id);
            call.response.addProperty("username", name);
            call.response.addProperty("email", StubBackend.str(user, "email"));
            call.response.addProperty("isBound", "1");
            call.response.addProperty("specialty", thread);
            call.response.addProperty("is_existed", "0");
            call.ok("注册成功");
        });
        // Logs in with the code sent to a user's phone (captcha).
        b.on("user/codeLogin", call -> {
            String phone = call.req("cellphone").trim();
            JsonObject user = findAccount(b, phone);
            if (user == null) {
                call.result("-2", "该手机号未注册");
            } else if (!takeCode(b, phone, call.req("captcha"))) {
                call.result("-2", "验证码错误");
            } else {
                UserCommands.loggedIn(b, call, user);
            }
        });
        // Binds a new phone to the sender, against the code sent to that phone. With no sender (signing
        // in with WeChat) the code is only checked, and kept for third/WeChat/checkPhoneNumber.
        b.on("user/vphonecode", call -> {
            JsonObject user = b.user(call.uid.isEmpty() ? call.req("user_id") : call.uid);
            String phone = call.req("cellphone").trim();
            String code = call.req("vcode").isEmpty() ? call.req("code") : call.req("vcode");
            if (user == null && !code.isEmpty() && code.equals(StubBackend.str(b.table("user_codes"), phone))) {
                call.ok("");
            } else if (user == null || !takeCode(b, phone, code)) {
                call.result("-2", "验证码错误");
            } else {
                user.addProperty("phone", phone);
                call.response.addProperty("cellphone", phone);
                call.ok("手机号绑定成功");
            }
        });
        // Signing in with WeChat: the user whose WeChat this openid is logs in; an openid bound to no
        // one answers is_existed 0, and the app has it bound to a phone (checkPhoneNumber).
        b.on("third/WeChat/checkOpenId", call -> {
            JsonObject user = null;
            for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                if (!call.req("openid").isEmpty() && call.req("openid").equals(StubBackend.str(e.getValue().getAsJsonObject(), "wechat_openid"))) {
                    user = e.getValue().getAsJsonObject();
                }
            }
            weChatLogin(b, call, user);
        });
        // Binds the openid to the account of the phone whose code was just checked (the code is used up)
        // and logs it in; a phone with no account answers is_existed 0, and the app registers it.
        b.on("third/WeChat/checkPhoneNumber", call -> {
            String phone = call.req("phone").trim();
            JsonObject user = findAccount(b, phone);
            if (call.req("openid").isEmpty() || !b.table("user_codes").has(phone)) {
                call.result("-2", "请先验证手机号");
                return;
            }
            if (user != null) {
                b.table("user_codes").remove(phone);
                user.addProperty("wechat_openid", call.req("openid"));
            }
            weChatLogin(b, call, user);
        });
        // Shows or hides the sender's real name to others.
        b.on("user/show_truename", call -> showTrueName(b, call, "1"));
        b.on("user/hidden_truename", call -> showTrueName(b, call, "0"));
        // Profile edits of the sender (the fields sent, a department with its name, the avatar picture
        // sent in Base64 kept as the user's /files/avatar/; hospital or title changes send it back to
        // review); the answer's "userinfo" is the profile as it now stands.
        b.on("user/modify", call -> {
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            JsonObject user = b.user(uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            String name = call.req("username").trim();
            if (call.request.has("username") && name.isEmpty()) {
                call.result("-2", "昵称不能为空");
                return;
            }
            for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                if (!e.getKey().equals(uid) && !name.isEmpty() && name.equals(StubBackend.str(e.getValue().getAsJsonObject(), "username"))) {
                    call.result("-2", "昵称已被使用");
                    return;
                }
            }
            boolean review = false;
            for (String key : new String[]{"username", "truename", "sex", "thread", "practice_hospital", "post_title", "email",
                    "education", "age", "major", "academy", "zip_code"}) {
                if (call.request.has(key) && !call.req(key).isEmpty() && !call.req(key).equals(StubBackend.str(user, key))) {
                    review |= key.equals("practice_hospital") || key.equals("post_title") || key.equals("thread");
                    user.addProperty(key, call.req(key));
                    if (key.equals("thread")) {
                        user.addProperty("thread_name", specialtyName(b, call.req(key)));
                    }
                }
            }
            if (!call.req("head_ico").isEmpty()) {
                b.keepFile("/files/avatar/" + uid + ".png", "image/jpeg", java.util.Base64.getMimeDecoder().decode(call.req("head_ico")));
            }
            if (review && "3".equals(StubBackend.str(user, "verified_status"))) {
                user.addProperty("verified_status", "2");
            }
            call.out.add("userinfo", UserCommands.info(b, uid, uid));
            call.ok("修改成功");
        });
        // Takes hate_id off the sender's hidden users.
        b.on("forum/hate/remove_hate", call -> {
            JsonArray hidden = b.table("hates").getAsJsonArray(call.uid);
            JsonElement id = new com.google.gson.JsonPrimitive(call.req("hate_id"));
            if (hidden == null || !hidden.contains(id)) {
                call.result("-2", "该用户不在屏蔽列表中");
                return;
            }
            hidden.remove(id);
            call.ok("已取消屏蔽");
        });
        // The posts of author_id (UserPostParser: "response" the page, "count" the total).
        b.on("forum/post/my_post_list", call -> {
            String author = call.req("author_id").isEmpty() ? call.uid : call.req("author_id");
            postPage(b, call, ForumCommands.posts(b, "", post -> author.equals(StubBackend.str(post, "author_id"))));
        });
        // The expert consultation posts (post_type 1) of user_id.
        b.on("forum/specialist_post/specialist_post_by_user", call -> {
            String author = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            postPage(b, call, ForumCommands.posts(b, "", post -> author.equals(StubBackend.str(post, "author_id"))
                    && "1".equals(StubBackend.str(post, "post_type"))));
        });
        // The posts author_id commented on, latest comment first, those before comment_addtime when given.
        b.on("forum/post/comment_post_list", call -> {
            String author = call.req("author_id").isEmpty() ? call.uid : call.req("author_id");
            String before = call.req("comment_addtime");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject p : UserCommands.commentedPosts(b, author)) {
                if (before.isEmpty() || StubBackend.str(p, "comment_addtime").compareTo(before) < 0) {
                    posts.add(p);
                }
            }
            JsonArray rows = UserCommands.postRows(b, posts, call.uid, call.reqInt("page_size", 20));
            call.out.addProperty("count", UserCommands.commentedPosts(b, author).size());
            call.respond(rows);
            call.ok("");
        });
        // The sender's messages of one kind (messages()), newest first, 20 a page, as top-level
        // "msgList"; a message's "message" goes out as text (personal ones and the work notices of
        // consultations, referrals and MDT hold JSON). The page listed is then read.
        String[][] kinds = {{"message/personallist", "personal"}, {"message/invitationlist", "invitation"},
                {"message/systemlist", "system"}, {"message/ordinaryList", "ordinary"}, {"message/urgentList", "urgent"},
                {"message/referralAndMDTList", "referral"}};
        for (final String[] kind : kinds) {
            b.on(kind[0], call -> {
                String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
                JsonArray list = new JsonArray();
                for (JsonObject[] kept : StubBackend.page(messages(b, uid, kind[1]), call.reqInt("page", 1), 20)) {
                    JsonObject m = kept[0];
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "authorid", "apptype", "msgtype", "subject", "dateline", "status"}) {
                        row.addProperty(key, StubBackend.str(m, key));
                    }
                    row.addProperty("touid", uid);
                    row.addProperty("isread", m.has("isread") ? m.get("isread").getAsInt() : 0);
                    row.addProperty("message", m.get("message").isJsonPrimitive() ? m.get("message").getAsString() : m.get("message").toString());
                    list.add(row);
                    kept[1].addProperty("isread", 1);
                }
                call.out.add("msgList", list);
                call.ok("");
            });
        }
        // The sender's points records (user_points_log), newest first, 20 a page: trade_type 1 the
        // points earned, 2 those spent; beforejfpoints and resultjfpoints run from the user's
        // points now backwards through the whole log.
        b.on("jfpoints/get_details", call -> {
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            JsonObject user = b.user(uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            List<JsonObject> log = new ArrayList<>();
            JsonArray all = b.table("user_points_log").getAsJsonArray(uid);
            for (JsonElement e : all == null ? new JsonArray() : all) {
                log.add(e.getAsJsonObject());
            }
            log.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
            int after = user.has("points") ? user.get("points").getAsInt() : 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : log) {
                int change = r.get("jfpoints").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("addtime", StubBackend.str(r, "addtime"));
                row.addProperty("stage", StubBackend.str(r, "stage"));
                row.addProperty("jfpoints", (change > 0 ? "+" : "") + change);
                row.addProperty("resultjfpoints", String.valueOf(after));
                row.addProperty("beforejfpoints", String.valueOf(after - change));
                after -= change;
                if (("1".equals(call.req("trade_type")) && change > 0) || ("2".equals(call.req("trade_type")) && change < 0)
                        || (!"1".equals(call.req("trade_type")) && !"2".equals(call.req("trade_type")))) {
                    rows.add(row);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : StubBackend.page(rows, call.reqInt("page", 1), 20)) {
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // The sender's wallet records (user_wallet_log), newest first, page_size a page:
        // trade_type 1 the money in, 2 the money out, none both.
        b.on("forum/wallet/account_statement_detail", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            String type = call.req("trade_type");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray all = b.table("user_wallet_log").getAsJsonArray(call.uid);
            for (JsonElement e : all == null ? new JsonArray() : all) {
                JsonObject r = e.getAsJsonObject();
                double amount = Double.parseDouble(StubBackend.str(r, "amount"));
                if (("1".equals(type) && amount > 0) || ("2".equals(type) && amount < 0) || (!"1".equals(type) && !"2".equals(type))) {
                    JsonObject row = r.deepCopy();
                    row.addProperty("userId", call.uid);
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
            JsonArray list = new JsonArray();
            for (JsonObject row : StubBackend.page(rows, call.reqInt("page", 1), call.reqInt("page_size", 20))) {
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // The gift mall (user_goods): with a type, the goods of that type (1 the special offers);
        // without, the gifts that points buy.
        b.on("goods/goods_list", call -> {
            String type = call.req("type");
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("user_goods")) {
                JsonObject g = e.getAsJsonObject();
                boolean match = type.isEmpty() ? Integer.parseInt(StubBackend.str(g, "jfpoints")) > 0 : type.equals(StubBackend.str(g, "type"));
                if (match) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("money", String.format(Locale.ROOT, "%.2f", giftPrice(b, g)));
                    list.add(row);
                }
            }
            call.response.add("goods_list", list);
            call.ok("");
        });
        // A points reward (打赏) of a post (type 1, post_id) or of a comment or answer (type 2,
        // comment_id) from the sender to its author: the points leave the sender and reach the
        // author, both logged in user_points_log; a comment keeps its points and its senders.
        b.on("forum/post/normal_user_award_point", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            String commentPost = "2".equals(call.req("type")) ? PostActionCommands.postOf(b, call.req("comment_id")) : call.req("post_id");
            JsonObject post = ForumJobCommands.findPost(b, commentPost == null ? "" : commentPost);
            if (post == null) {
                call.result("-1", commentPost == null ? "该评论不存在" : "该帖子不存在");
                return;
            }
            JsonObject comment = "2".equals(call.req("type")) ? PostActionCommands.find(b.table("forum_comments").getAsJsonArray(commentPost), call.req("comment_id")) : null;
            JsonObject author = b.user(StubBackend.str(comment != null ? comment : post, "author_id"));
            int point;
            try {
                point = (int) Math.round(Double.parseDouble(call.req("point")));
            } catch (NumberFormatException e) {
                point = 0;
            }
            int have = user.has("points") ? user.get("points").getAsInt() : 0;
            if (point <= 0) {
                call.result("-1", "请选择打赏铜币");
                return;
            }
            if (author == null || author == user) {
                call.result("-1", "不能打赏自己");
                return;
            }
            if (have < point) {
                call.result("-1", "铜币不足");
                return;
            }
            user.addProperty("points", have - point);
            author.addProperty("points", (author.has("points") ? author.get("points").getAsInt() : 0) + point);
            if (comment != null) {
                comment.addProperty("point_count", (comment.has("point_count") ? comment.get("point_count").getAsInt() : 0) + point);
                if (!comment.has("rewarded")) {
                    comment.add("rewarded", new JsonArray());
                }
                comment.getAsJsonArray("rewarded").add(call.uid);
            }
            pointsLog(b, call.uid, "打赏 " + StubBackend.str(post, "subject"), -point);
            pointsLog(b, StubBackend.str(author, "uid"), "获得打赏 " + StubBackend.str(post, "subject"), point);
            call.ok("打赏成功");
        });
        // A gift's order page: the gift (pro_id, priced in yuan at user_gift_exchange_rate points
        // a yuan) with the sender's default address; or, with trade_id, what that order paid.
        b.on("store/borders/gift_create", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            int rate = giftRate(b);
            String proId = call.req("pro_id");
            JsonObject trade = null;
            if (!call.req("trade_id").isEmpty()) {
                for (JsonElement e : b.list("store_trades")) {
                    if (call.req("trade_id").equals(StubBackend.str(e.getAsJsonObject(), "trade_id"))
                            && call.uid.equals(StubBackend.str(e.getAsJsonObject(), "uid"))) {
                        trade = e.getAsJsonObject();
                    }
                }
                if (trade == null || !trade.has("items")) {
                    call.result("-1", "订单不存在");
                    return;
                }
                proId = StubBackend.str(trade.getAsJsonArray("items").get(0).getAsJsonObject(), "item_id");
            }
            JsonObject gift = gift(b, proId);
            if (gift == null) {
                call.result("-1", "该礼品不存在");
                return;
            }
            JsonObject pro = new JsonObject();
            pro.addProperty("pro_name", StubBackend.str(gift, "goods_name"));
            pro.addProperty("pro_price", String.format(Locale.ROOT, "%.2f", giftPrice(b, gift)));
            pro.addProperty("pro_count", "1");
            pro.addProperty("pro_pic", StubBackend.str(gift, "goods_pics"));
            if (trade != null) {
                pro.addProperty("paid_money", String.format(Locale.ROOT, "%.2f", trade.get("amount").getAsDouble()));
                pro.addProperty("paid_jf", StubBackend.str(trade, "amount_jfpoints"));
            }
            JsonObject address = StoreCommands.address(b, call.uid, trade == null ? "" : StubBackend.str(trade, "user_addr_id"));
            if (address != null) {
                JsonObject out = address.deepCopy();
                JsonObject regions = b.table("store_regions");
                for (String level : new String[] {"province", "city", "country", "street"}) {
                    out.addProperty(level + "_name", StubBackend.str(regions, StubBackend.str(address, level)));
                }
                call.response.add("addr_info", out);
            }
            call.response.add("pro_info", pro);
            call.response.addProperty("exchange_rate", String.valueOf(rate));
            call.ok("");
        });
        // A request to verify the sender as a doctor (type 1 by its phone, type 2 with a photo of
        // its certificate): kept in user_verify_logs, the user then awaits review (status 2).
        b.on("verified/insert_verified_log", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            String status = StubBackend.str(user, "verified_status");
            if ("2".equals(status) || "3".equals(status) || "5".equals(status)) {
                call.result("-2", "2".equals(status) ? "认证信息审核中" : "您已通过认证");
                return;
            }
            if (call.req("truename").trim().isEmpty() || call.req("hospital").trim().isEmpty()) {
                call.result("-2", "请完善真实姓名和执业医院");
                return;
            }
            if ("2".equals(call.req("type")) && call.req("verified_img").isEmpty()) {
                call.result("-2", "请上传证件照片");
                return;
            }
            JsonObject row = call.request.deepCopy();
            row.addProperty("uid", call.uid);
            row.addProperty("addtime", now());
            b.list("user_verify_logs").add(row);
            user.addProperty("truename", call.req("truename").trim());
            user.addProperty("practice_hospital", call.req("hospital").trim());
            user.addProperty("verified_status", "2");
            call.ok("认证信息已提交");
        });
        // The departments to pick from (user_specialties), groups and their departments in their
        // order; the sender's own department is marked isSelected.
        StubBackend.Handler specialties = call -> {
            JsonObject me = b.user(call.uid);
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement e : b.list("user_specialties")) {
                groups.add(e.getAsJsonObject());
            }
            groups.sort((x, y) -> Integer.compare(StubBackend.str(x, "sort").isEmpty() ? 0 : Integer.parseInt(StubBackend.str(x, "sort")),
                    StubBackend.str(y, "sort").isEmpty() ? 0 : Integer.parseInt(StubBackend.str(y, "sort"))));
            JsonArray list = new JsonArray();
            for (JsonObject g : groups) {
                JsonObject group = g.deepCopy();
                for (JsonElement c : group.getAsJsonArray("content")) {
                    JsonObject dept = c.getAsJsonObject();
                    dept.addProperty("parent_id", StubBackend.str(g, "id"));
                    dept.addProperty("isSelected", StubBackend.str(dept, "id").equals(StubBackend.str(me, "thread")) ? "1" : "0");
                }
                list.add(group);
            }
            call.respond(list);
            call.ok("");
        };
        b.on("user/get_specialty_list", specialties);
        // the special topics' "switch specialty" list (SwitchThreadPresenter) is the same list
        b.on("user/get_specialty_list_2_2_2", specialties);
        // The subscribable departments and diseases (user_rss_types), each part marked with
        // rss_status "1" when user_id subscribes to it (user_rss).
        b.on("forum/rss/get_type_weight", call -> {
            call.respond(rssTypes(b, call.req("user_id").isEmpty() ? call.uid : call.req("user_id")));
            call.ok("");
        });
        // Subscribes the sender to type_id, one id or several joined by commas ("message" "1" when
        // done, as SubscribeBean reads it), or ends those subscriptions (answering the types as they
        // now stand, as SubscribeTypeBean reads them).
        b.on("forum/rss/update", call -> subscribe(b, call, true));
        b.on("forum/rss/remove", call -> subscribe(b, call, false));
        // Keeps a user's feedback (user_feedback).
        b.on("feedback/insert_feedback", call -> {
            String content = call.req("feedback_content").trim();
            if (content.isEmpty()) {
                call.result("-2", "反馈内容不能为空");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", call.uid);
            row.addProperty("content", content);
            row.addProperty("contact_number", call.req("contact_number"));
            row.addProperty("addtime", now());
            b.list("user_feedback").add(row);
            call.ok("感谢您的反馈");
        });
    }

    private static void subscribe(StubBackend b, StubBackend.Call call, boolean on) {
        if (b.user(call.uid) == null) {
            call.result("-2", "请先登录");
            return;
        }
        // one id, or several joined with commas ("3,5,7,", as the department picker's 全部 sends them)
        List<String> ids = new ArrayList<>();
        for (String typeId : call.req("type_id").split(",")) {
            if (!typeId.trim().isEmpty()) {
                ids.add(typeId.trim());
            }
        }
        List<String> known = new ArrayList<>();
        for (JsonElement t : b.list("user_rss_types")) {
            for (JsonElement group : t.getAsJsonObject().getAsJsonArray("content")) {
                for (JsonElement part : group.getAsJsonObject().getAsJsonArray("content")) {
                    known.add(StubBackend.str(part.getAsJsonObject(), "id"));
                }
            }
        }
        if (ids.isEmpty() || !known.containsAll(ids)) {
            call.result("-2", "订阅的分类不存在");
            return;
        }
        if (!b.table("user_rss").has(call.uid)) {
            b.table("user_rss").add(call.uid, new JsonArray());
        }
        JsonArray mine = b.table("user_rss").getAsJsonArray(call.uid);
        for (String typeId : ids) {
            JsonElement id = new com.google.gson.JsonPrimitive(typeId);
            if (on && !mine.contains(id)) {
                mine.add(id);
            } else if (!on) {
                mine.remove(id);
            }
        }
        if (on) {
            call.out.addProperty("message", "1");
        } else {
            call.respond(rssTypes(b, call.uid));
        }
        call.ok(on ? "订阅成功" : "已取消订阅");
    }

    /** The subscribable types of user_rss_types, each part marked rss_status "1" when {@code uid} subscribes to it. */
    private static JsonArray rssTypes(StubBackend b, String uid) {
        JsonArray mine = b.table("user_rss").getAsJsonArray(uid);
        JsonArray types = new JsonArray();
        for (JsonElement t : b.list("user_rss_types")) {
            JsonObject type = t.getAsJsonObject().deepCopy();
            for (JsonElement group : type.getAsJsonArray("content")) {
                for (JsonElement part : group.getAsJsonObject().getAsJsonArray("content")) {
                    boolean on = mine != null && mine.contains(part.getAsJsonObject().get("id"));
                    part.getAsJsonObject().addProperty("rss_status", on ? "1" : "0");
                }
            }
            types.add(type);
        }
        return types;
    }

    private static void showTrueName(StubBackend b, StubBackend.Call call, String show) {
        JsonObject user = b.user(call.uid);
        if (user == null) {
            call.result("-2", "请先登录");
            return;
        }
        if ("1".equals(show) && StubBackend.str(user, "truename").isEmpty()) {
            call.result("-2", "请先填写真实姓名");
            return;
        }
        user.addProperty("is_show_truename", show);
        call.ok("1".equals(show) ? "已开启实名" : "已关闭实名");
    }

    /**
     * Logs {@code user} in as RegistBean.response (RegistResponse) reads it: is_existed 1, and its
     * department as "specialty"; no user answers is_existed 0.
     */
    private static void weChatLogin(StubBackend b, StubBackend.Call call, JsonObject user) {
        if (user != null) {
            UserCommands.loggedIn(b, call, user);
            call.response.addProperty("specialty", StubBackend.str(user, "thread"));
        }
        call.response.addProperty("is_existed", user == null ? "0" : "1");
    }

    /** Page "page" (from 1) of "page_size" posts as "response", the total as "count". */
    private static void postPage(StubBackend b, StubBackend.Call call, List<JsonObject> posts) {
        List<JsonObject> page = StubBackend.page(posts, call.reqInt("page", 1), call.reqInt("page_size", 20));
        call.out.addProperty("count", posts.size());
        call.respond(UserCommands.postRows(b, page, call.uid, page.size()));
        call.ok("");
    }

    /** The name of department {@code id} among user_specialties (a group without departments is one), or null. */
    static String specialtyName(StubBackend b, String id) {
        for (JsonElement g : b.list("user_specialties")) {
            if (id.equals(StubBackend.str(g.getAsJsonObject(), "id")) && g.getAsJsonObject().getAsJsonArray("content").size() == 0) {
                return StubBackend.str(g.getAsJsonObject(), "name");
            }
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("content")) {
                if (id.equals(StubBackend.str(c.getAsJsonObject(), "id"))) {
                    return StubBackend.str(c.getAsJsonObject(), "thread_name");
                }
            }
        }
        return null;
    }

    /** The gift mall's goods {@code id} (user_goods), or null. */
    static JsonObject gift(StubBackend b, String id) {
        for (JsonElement e : b.list("user_goods")) {
            if (id.equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Points a yuan when a gift is paid with points (user_gift_settings). */
    static int giftRate(StubBackend b) {
        return b.table("user_gift_settings").get("exchange_rate").getAsInt();
    }

    /** A gift's price in yuan: its points at the exchange rate, else its money. */
    static double giftPrice(StubBackend b, JsonObject gift) {
        int points = Integer.parseInt(StubBackend.str(gift, "jfpoints"));
        return points > 0 ? (double) points / giftRate(b) : Double.parseDouble(StubBackend.str(gift, "money"));
    }

    /** The user whose phone or e-mail is {@code account}, or null. */
    static JsonObject findAccount(StubBackend b, String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            if (account.equals(StubBackend.str(u, "phone")) || account.equalsIgnoreCase(StubBackend.str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** A new 6-digit code for {@code account}, kept in user_codes until used. */
    static String issueCode(StubBackend b, String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        b.table("user_codes").addProperty(account, code);
        return code;
    }

    /** Whether {@code code} is the one sent to {@code account}; a right code is used up. */
    static boolean takeCode(StubBackend b, String account, String code) {
        JsonObject codes = b.table("user_codes");
        if (code.isEmpty() || !code.equals(StubBackend.str(codes, account))) {
            return false;
        }
        codes.remove(account);
        return true;
    }

    /**
     * {@code uid}'s messages of {@code kind}, newest first, each as the lists show it and as it is kept: the
     * user_messages of that kind, and for "invitation" the invitations to answer a post (forum_invites).
     */
    static List<JsonObject[]> messages(StubBackend b, String uid, String kind) {
        List<JsonObject[]> mine = new ArrayList<>();
        JsonArray all = b.table("user_messages").getAsJsonArray(uid);
        for (JsonElement e : all == null ? new JsonArray() : all) {
            if (kind.equals(StubBackend.str(e.getAsJsonObject(), "kind"))) {
                mine.add(new JsonObject[]{e.getAsJsonObject(), e.getAsJsonObject()});
            }
        }
        for (String postId : "invitation".equals(kind) ? b.table("forum_invites").keySet() : new java.util.HashSet<String>()) {
            JsonObject post = ForumJobCommands.findPost(b, postId);
            for (JsonElement e : post != null ? b.table("forum_invites").getAsJsonArray(postId) : new JsonArray()) {
                JsonObject invite = e.getAsJsonObject();
                String from = StubBackend.str(invite, "inviter");
                if (uid.equals(StubBackend.str(invite, "uid"))) {
                    String name = StubBackend.str(b.user(from), "username");
                    JsonObject body = postBody(b, post, "[1:" + from + ":" + name + "]邀请你回答：" + StubBackend.str(post, "subject"));
                    JsonObject m = row("invite-" + postId + "-" + from, from, name + " 邀请你回答", body);
                    m.addProperty("dateline", StubBackend.str(invite, "addtime"));
                    m.addProperty("isread", invite.has("isread") ? invite.get("isread").getAsInt() : 0);
                    mine.add(new JsonObject[]{m, invite});
                }
            }
        }
        mine.sort((x, y) -> StubBackend.str(y[0], "dateline").compareTo(StubBackend.str(x[0], "dateline")));
        return mine;
    }

    /** Adds an unread message of {@code kind} from {@code from} to {@code to}'s user_messages. */
    static void message(StubBackend b, String to, String kind, String from, String subject, JsonObject body) {
        if (!b.table("user_messages").has(to)) {
            b.table("user_messages").add(to, new JsonArray());
        }
        int id = 7000;
        for (Map.Entry<String, JsonElement> e : b.table("user_messages").entrySet()) {
            id += e.getValue().getAsJsonArray().size();
        }
        JsonObject m = row(String.valueOf(id + 1), from, subject, body);
        m.addProperty("kind", kind);
        m.addProperty("dateline", now());
        m.addProperty("isread", 0);
        b.table("user_messages").getAsJsonArray(to).add(m);
    }

    /** The body of a message about {@code post} that shows {@code content}: the post, its first picture and its kind. */
    static JsonObject postBody(StubBackend b, JsonObject post, String content) {
        JsonArray images = ForumCommands.images(b, post);
        JsonObject body = new JsonObject();
        body.addProperty("post_id", StubBackend.str(post, "id"));
        body.addProperty("post_first_img", images.size() > 0 ? images.get(0).getAsString() : "");
        body.addProperty("content", content);
        body.addProperty("post_type_extend", StubBackend.str(post, "post_type_extend"));
        return body;
    }

    /** A message about a post (msgtype 1), as user_messages keeps one. */
    private static JsonObject row(String id, String from, String subject, JsonObject body) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("authorid", from);
        m.addProperty("apptype", "1");
        m.addProperty("msgtype", "1");
        m.addProperty("subject", subject);
        m.add("message", body);
        m.addProperty("status", "1");
        return m;
    }

    /** Adds a points change to uid's user_points_log. */
    static void pointsLog(StubBackend b, String uid, String stage, int change) {
        JsonArray log = b.table("user_points_log").getAsJsonArray(uid);
        if (log == null) {
            log = new JsonArray();
            b.table("user_points_log").add(uid, log);
        }
        JsonObject row = new JsonObject();
        row.addProperty("addtime", now());
        row.addProperty("stage", stage);
        row.addProperty("jfpoints", change);
        log.add(row);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
