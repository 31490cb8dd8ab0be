/*
 * Part of the backend stand-in (see StubBackend): the rest of the account and user-centre jobs
 * (hospital, school and nickname look-ups of registering and verifying; the columns a new user
 * follows; help and FAQ; another user's contributors, videos and level; saved videos and topics;
 * daily sign-in, badges, points cards; the expert consultation's order; the doctor-alliance
 * figures; research projects), each answered from the store and the seed data in
 * store-account.json (user_hospitals, user_schools, user_help, user_interest_columns,
 * user_special_columns, user_signup_points, user_signups, user_badges (user_badges_told), user_point_cards,
 * user_contribute_points, user_research, user_level_exp).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountCentreCommands {

    /** Receipt type of an expert consultation's order in store_trades (its receipt is the post's id). */
    static final String RECEIPT_CONSULT = "zjtd";

    private AccountCentreCommands() {
    }

    static void register(final StubBackend b) {
        // Hospitals whose name or alias holds "name" (in "province" when sent), as HospitalParser reads them.
        b.on("hospital/query_by_name", call -> {
            String key = call.req("name").trim();
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("user_hospitals")) {
                JsonObject h = e.getAsJsonObject();
                boolean named = StubBackend.str(h, "name").contains(key) || StubBackend.str(h, "alias").contains(key);
                if (!key.isEmpty() && named && (call.req("province").isEmpty() || call.req("province").equals(StubBackend.str(h, "province")))) {
                    list.add(h.deepCopy());
                }
            }
            call.respond(list);
        });
        // Schools whose name holds "name" (SchoolParse).
        b.on("user/school_query_by_name", call -> {
            String key = call.req("name").trim();
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("user_schools")) {
                if (!key.isEmpty() && StubBackend.str(e.getAsJsonObject(), "name").contains(key)) {
                    list.add(e.deepCopy());
                }
            }
            call.respond(list);
        });
        // Whether a nickname is free: top-level status 1 free, 0 taken by another user.
        b.on("user/check_user_nickname", call -> {
            String name = call.req("username").trim();
            if (name.isEmpty()) {
                call.result("-2", "昵称不能为空");
                return;
            }
            boolean taken = false;
            for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
                taken |= !e.getKey().equals(call.uid) && name.equals(StubBackend.str(e.getValue().getAsJsonObject(), "username"));
            }
            call.out.addProperty("status", taken ? "0" : "1");
        });
        // The columns to follow, by group (response.specialColumn), those the sender follows marked is_rss 1.
        b.on("operate_new/Menu/getSpecialColumn", call -> {
            JsonArray mine = b.table("user_special_columns").getAsJsonArray(call.uid);
            JsonArray groups = new JsonArray();
            for (JsonElement g : b.list("user_interest_columns")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                for (JsonElement c : group.getAsJsonArray("list")) {
                    boolean on = mine != null && mine.contains(c.getAsJsonObject().get("id"));
                    c.getAsJsonObject().addProperty("is_rss", on ? "1" : "0");
                }
                groups.add(group);
            }
            call.response.add("specialColumn", groups);
        });
        // The columns the sender follows from now on ("a,b,"); the answer's top-level "message" is the toast.
        b.on("SpecialColumn/updateUserSpecialColumn", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonArray picked = new JsonArray();
            for (String id : call.req("specialColumn").split(",")) {
                for (JsonElement g : b.list("user_interest_columns")) {
                    for (JsonElement c : g.getAsJsonObject().getAsJsonArray("list")) {
                        if (id.trim().equals(StubBackend.str(c.getAsJsonObject(), "id")) && !picked.contains(new JsonPrimitive(id.trim()))) {
                            picked.add(id.trim());
                        }
                    }
                }
            }
            b.table("user_special_columns").add(call.uid, picked);
            call.out.addProperty("message", picked.size() == 0 ? "已保存，可稍后在首页关注专栏" : "已关注" + picked.size() + "个专栏");
        });

        // Help centre (response.answer_list), the FAQ titles and one FAQ (response.list, response.content).
        b.on("answer/getAnswerList", call -> call.response.add("answer_list", b.table("user_help").getAsJsonArray("answers").deepCopy()));
        b.on("answer/getFAQList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("user_help").getAsJsonArray("faqs")) {
                list.add(titleRow(StubBackend.str(e.getAsJsonObject(), "id"), StubBackend.str(e.getAsJsonObject(), "title")));
            }
            call.response.add("list", list);
        });
        b.on("answer/getFAQInfo", call -> {
            for (JsonElement e : b.table("user_help").getAsJsonArray("faqs")) {
                if (call.req("FAQ_id").equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                    call.response.addProperty("content", StubBackend.str(e.getAsJsonObject(), "content"));
                    return;
                }
            }
            call.result("-2", "该问题不存在");
        });
        // The sender's own feedback (user_feedback, by its place in the list) and one of them with the reply.
        b.on("answer/getFeedbackList", call -> {
            JsonArray list = new JsonArray();
            JsonArray all = b.list("user_feedback");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (!call.uid.isEmpty() && call.uid.equals(StubBackend.str(f, "uid"))) {
                    String content = StubBackend.str(f, "content");
                    list.add(titleRow(String.valueOf(i), content.length() > 20 ? content.substring(0, 20) + "…" : content));
                }
            }
            call.response.add("list", list);
        });
        b.on("answer/getFeedbackInfo", call -> {
            int i = call.reqInt("feedback_id", -1);
            JsonArray all = b.list("user_feedback");
            if (i < 0 || i >= all.size() || !call.uid.equals(StubBackend.str(all.get(i).getAsJsonObject(), "uid"))) {
                call.result("-2", "该反馈不存在");
                return;
            }
            JsonObject f = all.get(i).getAsJsonObject();
            String reply = StubBackend.str(f, "reply");
            call.response.addProperty("content", "<p>" + StubBackend.str(f, "content") + "</p><p>" + StubBackend.str(f, "addtime")
                    + "</p><p>" + (reply.isEmpty() ? "客服会尽快回复您" : "回复：" + reply) + "</p>");
        });

        // Another user's contributors: how many users gave it points, comments, favourites or visits.
        b.on("user/constribution_count", call -> {
            String uid = call.req("author_id");
            if (b.user(uid) == null) {
                call.result("-2", "用户不存在");
                return;
            }
            List<String> people = new ArrayList<>();
            for (String kind : new String[]{"usercb/usercbjfpoints", "usercb/usercbcomment", "usercb/usercbfavorite", "usercb/usercbvisit"}) {
                for (String giver : contributions(b, kind, uid, false).keySet()) {
                    if (!people.contains(giver)) {
                        people.add(giver);
                    }
                }
            }
            call.response.addProperty("cb_count", String.valueOf(people.size()));
        });
        // The ranking of uid's contributors of one kind (the points ranking of today with type 0), most first, 20 a page.
        String[][] rankings = {{"usercb/usercbjfpoints", "铜币"}, {"usercb/usercbcomment", "条评论"},
                {"usercb/usercbfavorite", "次收藏"}, {"usercb/usercbvisit", "次访问"}};
        for (final String[] ranking : rankings) {
            b.on(ranking[0], call -> {
                Map<String, Integer> counts = contributions(b, ranking[0], call.req("uid"), "0".equals(call.req("type")));
                List<Map.Entry<String, Integer>> rows = new ArrayList<>(counts.entrySet());
                rows.sort((x, y) -> y.getValue() - x.getValue());
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> row : StubBackend.page(rows, call.reqInt("page", 1), 20)) {
                    JsonObject user = UserCommands.info(b, row.getKey(), call.uid);
                    user.addProperty("specialty_name", StubBackend.str(user, "specialty"));
                    user.addProperty("cb_num", String.valueOf(row.getValue()));
                    user.addProperty("cb_unit", ranking[1]);
                    list.add(user);
                }
                call.respond(list);
            });
        }

        // A user's videos (resid) and the sender's saved videos (favorites' "videos", by vid), as CommunityVideoParser reads them.
        b.on("user/getMyVideo", call -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : b.list("search_videos")) {
                if (call.req("resid").equals(StubBackend.str(e.getAsJsonObject(), "user_id"))) {
                    videos.add(e.getAsJsonObject());
                }
            }
            videoPage(b, call, videos);
        });
        b.on("video/myFavoriteVideoList", call -> {
            JsonArray mine = kept(b, call.uid, "videos");
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : b.list("search_videos")) {
                if (mine.contains(e.getAsJsonObject().get("vid"))) {
                    videos.add(e.getAsJsonObject());
                }
            }
            videoPage(b, call, videos);
        });
        // The topics the sender keeps (favorites' "subjects"), 20 a page, as SpecialTopicFavParser reads them.
        b.on("disubject/get_my_favorite_disubject", call -> {
            List<JsonObject> kept = new ArrayList<>();
            JsonArray mine = kept(b, call.uid, "subjects");
            for (JsonElement s : b.list("subjects")) {
                for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items")) {
                    if (mine.contains(i.getAsJsonObject().get("id"))) {
                        kept.add(i.getAsJsonObject());
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject item : StubBackend.page(kept, call.reqInt("page", 1), 20)) {
                list.add(subject(b, item, 1));
            }
            call.respond(list);
        });
        // One topic (SubjectShareParser reads "response"), favorite_status "1" when the sender keeps it.
        b.on("disubject/get_one_disubject_togo", call -> {
            for (JsonElement s : b.list("subjects")) {
                for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items")) {
                    if (call.req("disubject_id").equals(StubBackend.str(i.getAsJsonObject(), "id"))) {
                        boolean mine = b.user(call.uid) != null && kept(b, call.uid, "subjects").contains(i.getAsJsonObject().get("id"));
                        call.respond(subject(b, i.getAsJsonObject(), mine ? 1 : 0));
                        call.ok("");
                        return;
                    }
                }
            }
            call.result("-1", "专题不存在");
        });
        b.on("disubject/add_favorite", call -> keepSubject(b, call, true));
        b.on("disubject/remove_favorite", call -> keepSubject(b, call, false));

        // The sender's sign-in: today's state, the run of days (continuousDays its place in the
        // 7-day round, allDays its length) and each round day's points.
        b.on("Qingyingbi/getRegistrationInfo", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            int run = signRun(b, call.uid);
            call.response.addProperty("isSignUp", signDays(b, call.uid).contains(new JsonPrimitive(LocalDate.now().toString())) ? "1" : "0");
            call.response.addProperty("continuousDays", run == 0 ? 0 : (run - 1) % 7 + 1);
            call.response.addProperty("allDays", run);
            call.response.add("news", new JsonArray());
            JsonArray gifts = new JsonArray();
            JsonArray points = b.list("user_signup_points");
            for (int i = 0; i < points.size(); i++) {
                gifts.add("连续签到第" + (i + 1) + "天，奖励" + points.get(i).getAsInt() + "铜币");
            }
            call.response.add("gifts", gifts);
        });
        // Signs the sender in for today: the round day's points go to the user and its points log.
        b.on("Qingyingbi/signUp", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonArray days = signDays(b, call.uid);
            String today = LocalDate.now().toString();
            if (days.contains(new JsonPrimitive(today))) {
                call.result("-2", "今天已经签到过了");
                return;
            }
            days.add(today);
            JsonArray points = b.list("user_signup_points");
            int bonus = points.get((signRun(b, call.uid) - 1) % points.size()).getAsInt();
            user.addProperty("points", (user.has("points") ? user.get("points").getAsInt() : 0) + bonus);
            AccountCommands.pointsLog(b, call.uid, "每日签到", bonus);
            call.response.addProperty("show_gift", "签到成功，获得" + bonus + "铜币");
            call.ok("签到成功");
        });

        // The badges by group: which the sender has earned (by the rules in user_badges) and wears.
        b.on("Badge/getAllBadges", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonArray groups = new JsonArray();
            for (JsonElement g : b.list("user_badges")) {
                JsonArray content = new JsonArray();
                int own = 0;
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("badges")) {
                    JsonObject badge = e.getAsJsonObject();
                    boolean earned = earned(b, call.uid, badge);
                    own += earned ? 1 : 0;
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "name", "description"}) {
                        row.addProperty(key, StubBackend.str(badge, key));
                    }
                    row.addProperty("logo_url", b.fileUrl(badgePath(badge)));
                    row.addProperty("is_grey", "0");
                    row.addProperty("is_own", earned ? 1 : 0);
                    row.addProperty("is_peidai", badgePath(badge).equals(StubBackend.str(user, "adorn_badge")) ? 1 : 0);
                    row.addProperty("show_message", earned ? "恭喜获得「" + StubBackend.str(badge, "name") + "」徽章"
                            : StubBackend.str(badge, "description") + "即可获得「" + StubBackend.str(badge, "name") + "」徽章");
                    content.add(row);
                }
                JsonObject group = new JsonObject();
                group.addProperty("group_name", StubBackend.str(g.getAsJsonObject(), "group_name"));
                group.addProperty("own", String.valueOf(own));
                group.addProperty("all", String.valueOf(content.size()));
                group.add("content", content);
                groups.add(group);
            }
            call.respond(groups);
        });
        // The badges the sender has earned (by the same rules) that it was not yet told of, each told
        // once (user_badges_told), as GetNewBadgesResponseVo reads them ("response" is the list).
        b.on("Badge/getNewBadges", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            if (!b.table("user_badges_told").has(call.uid)) {
                b.table("user_badges_told").add(call.uid, new JsonArray());
            }
            JsonArray told = b.table("user_badges_told").getAsJsonArray(call.uid);
            JsonArray fresh = new JsonArray();
            for (JsonElement g : b.list("user_badges")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("badges")) {
                    JsonObject badge = e.getAsJsonObject();
                    if (earned(b, call.uid, badge) && !told.contains(badge.get("id"))) {
                        told.add(badge.get("id"));
                        JsonObject row = new JsonObject();
                        row.addProperty("id", StubBackend.str(badge, "id"));
                        row.addProperty("name", StubBackend.str(badge, "name"));
                        row.addProperty("logo_url", b.fileUrl(badgePath(badge)));
                        fresh.add(row);
                    }
                }
            }
            call.respond(fresh);
            call.ok("");
        });
        // Wears an earned badge (badge_id): its picture shows beside the user's name.
        b.on("Badge/updateUserAdornBadge", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            for (JsonElement g : b.list("user_badges")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("badges")) {
                    JsonObject badge = e.getAsJsonObject();
                    if (call.req("badge_id").equals(StubBackend.str(badge, "id"))) {
                        if (!earned(b, call.uid, badge)) {
                            call.result("-2", "尚未获得该徽章");
                            return;
                        }
                        user.addProperty("adorn_badge", badgePath(badge));
                        call.ok("佩戴成功");
                        return;
                    }
                }
            }
            call.result("-2", "该徽章不存在");
        });

        // A points card (code, 18 characters) used once: its points go to the sender; code -1 for a wrong or used card.
        b.on("jfpoints/exchange_points", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonObject card = b.table("user_point_cards").getAsJsonObject(call.req("code").trim().toUpperCase(Locale.ROOT));
            if (card == null) {
                call.result("-1", "铜币卡卡号错误");
                return;
            }
            if (!StubBackend.str(card, "used_by").isEmpty()) {
                call.result("-1", "该铜币卡已被使用");
                return;
            }
            int points = card.get("points").getAsInt();
            card.addProperty("used_by", call.uid);
            user.addProperty("points", (user.has("points") ? user.get("points").getAsInt() : 0) + points);
            AccountCommands.pointsLog(b, call.uid, "铜币卡兑换", points);
            call.response.addProperty("jfpoints", user.get("points").getAsInt());
            call.ok("兑换成功，获得" + points + "铜币");
        });

        // The order of the sender's expert consultation post (post_type 1, its expert_id): the
        // expert, the expert's fee, and the unpaid trade (store_trades) that Alipay would be handed.
        b.on("dingdan/getZJTDInfo", call -> {
            JsonObject post = consultPost(b, call);
            if (post == null) {
                return;
            }
            JsonObject expert = b.user(StubBackend.str(post, "expert_id"));
            if (expert == null) {
                call.result("-2", "该帖没有邀请专家");
                return;
            }
            JsonObject trade = consultTrade(b, call.uid, StubBackend.str(post, "id"));
            String fee = StubBackend.str(expert, "fee_zjpost").isEmpty() ? "0" : StubBackend.str(expert, "fee_zjpost");
            if (trade == null) {
                trade = new JsonObject();
                trade.addProperty("trade_id", "T" + LocalDate.now().toString().replace("-", "") + StoreCommands.nextId(b));
                trade.addProperty("uid", call.uid);
                trade.addProperty("receipt_type", RECEIPT_CONSULT);
                trade.addProperty("receipt", StubBackend.str(post, "id"));
                trade.addProperty("receiver", StubBackend.str(expert, "uid"));
                trade.addProperty("status", StoreCommands.UNPAID);
                trade.addProperty("amount", fee);
                trade.addProperty("addtime", StoreCommands.now());
                b.list("store_trades").add(trade);
            }
            JsonObject info = ContactCommands.row(b, StubBackend.str(expert, "uid"), call.uid);
            info.addProperty("invite_thread", StubBackend.str(expert, "thread_name"));
            info.addProperty("expert_info", StubBackend.str(expert, "specialty"));
            call.out.add("expert_info", info);
            call.out.addProperty("dingdan_fee", StubBackend.str(trade, "amount"));
            call.out.addProperty("qr_image", "");
            call.out.addProperty("pay_string", "out_trade_no=\"" + StubBackend.str(trade, "trade_id") + "\"&total_fee=\""
                    + StubBackend.str(trade, "amount") + "\"&subject=\"expert consultation\"");
        });
        // Whether that order is paid (top-level paid_success 1 when its trade left the unpaid state).
        b.on("dingdan/getZJTDPaiedStatus", call -> {
            JsonObject post = consultPost(b, call);
            if (post != null) {
                JsonObject trade = consultTrade(b, call.uid, StubBackend.str(post, "id"));
                call.out.addProperty("paid_success", trade != null && !StoreCommands.UNPAID.equals(StubBackend.str(trade, "status")) ? 1 : 0);
            }
        });

        // The sender's doctor-alliance figures: its average time to first answer others' posts,
        // and its ordinary, urgent and referral consultations (the rows that open their lists).
        b.on("ealliance/EAlliance/getUserReplyAvgTime", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            long total = 0;
            int answered = 0;
            for (JsonObject post : ForumCommands.posts(b, "", p -> !call.uid.equals(StubBackend.str(p, "author_id")))) {
                String first = null;
                JsonArray comments = b.table("forum_comments").getAsJsonArray(StubBackend.str(post, "id"));
                for (JsonElement c : comments == null ? new JsonArray() : comments) {
                    String time = StubBackend.str(c.getAsJsonObject(), "addtime");
                    if (call.uid.equals(StubBackend.str(c.getAsJsonObject(), "author_id")) && (first == null || time.compareTo(first) < 0)) {
                        first = time;
                    }
                }
                if (first != null) {
                    try {
                        total += format.parse(first).getTime() - format.parse(StubBackend.str(post, "addtime")).getTime();
                        answered++;
                    } catch (ParseException e) {
                        // a post without a readable time is left out
                    }
                }
            }
            JsonArray rows = new JsonArray();
            rows.add(allianceRow("平均回复时长", answered == 0 ? "暂无" : String.format(Locale.ROOT, "%.1f小时", total / 3600000.0 / answered), ""));
            // each kind counts the posts of its list (EAllianceCommands)
            String[][] kinds = {{"普通会诊", "1"}, {"急会诊", "2"}, {"转诊&MDT", "3"}};
            for (String[] kind : kinds) {
                int count = EAllianceCommands.posts(b, call.uid, Integer.parseInt(kind[1])).size();
                rows.add(allianceRow(kind[0], String.valueOf(count), kind[1]));
            }
            call.respond(rows);
        });

        // The sender's level (uid): its experience and the experience of its level and of the next.
        b.on("user/getmylevel", call -> {
            String uid = call.req("uid").isEmpty() ? call.uid : call.req("uid");
            JsonObject user = b.user(uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonArray steps = b.list("user_level_exp");
            int level = Math.min(user.has("level") ? user.get("level").getAsInt() : 0, steps.size() - 1);
            JsonObject info = UserCommands.info(b, uid, call.uid);
            info.addProperty("specialty_name", StubBackend.str(user, "specialty"));
            info.addProperty("level", level);
            info.addProperty("exp", user.has("exp") ? StubBackend.str(user, "exp") : steps.get(level).getAsString());
            info.addProperty("level_pre", steps.get(level).getAsString());
            info.addProperty("level_nex", steps.get(Math.min(level + 1, steps.size() - 1)).getAsString());
            for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                call.response.add(e.getKey(), e.getValue());
            }
        });
        // Research projects (keyan), newest first, page_size a page.
        b.on("keyan/lists", call -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : b.list("user_research")) {
                all.add(e.getAsJsonObject());
            }
            all.sort((x, y) -> StubBackend.str(y, "showTime").compareTo(StubBackend.str(x, "showTime")));
            JsonArray list = new JsonArray();
            for (JsonObject r : StubBackend.page(all, call.reqInt("page", 1), Math.max(1, call.reqInt("page_size", 20)))) {
                JsonObject row = r.deepCopy();
                row.addProperty("visiteUrl", b.fileUrl("/keyan/show/" + StubBackend.str(r, "id")));
                list.add(row);
            }
            call.respond(list);
        });
        // The registering code by a voice call: like the SMS one, for a phone no account holds.
        b.on("user/getphonecode_voice", call -> {
            String phone = call.req("cellphone").trim();
            if (!phone.matches("1[0-9]{10}")) {
                call.result("-2", "手机号格式不正确");
                return;
            }
            if (AccountCommands.findAccount(b, phone) != null) {
                call.result("-2", "该手机号已被使用");
                return;
            }
            AccountCommands.issueCode(b, phone);
            call.ok("语音验证码已发送，请注意接听电话");
        });
        // Whether a password reset code (code) is the one sent to the account, before the new password is given.
        b.on("changepwd/vphonecode", call -> {
            String account = call.req("cellphone").isEmpty() ? call.req("email").trim() : call.req("cellphone").trim();
            String sent = StubBackend.str(b.table("user_codes"), account);
            if (sent.isEmpty() || !sent.equals(call.req("code").trim())) {
                call.result("-2", "验证码错误");
                return;
            }
            call.ok("");
        });
    }

    private static JsonObject titleRow(String id, String title) {
        JsonObject row = new JsonObject();
        row.addProperty("list_id", id);
        row.addProperty("title", title);
        return row;
    }

    private static JsonObject allianceRow(String name, String count, String listType) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("count", count);
        row.addProperty("can_click", listType.isEmpty() ? "0" : "1");
        row.addProperty("list_type", listType);
        return row;
    }

    /**
     * Who contributed to {@code uid} and how much, by ranking: the points they gave
     * (user_contribute_points, today's only when {@code today}), their comments on its posts, its
     * posts among their favourites, their visits to its card (user_visits).
     */
    static Map<String, Integer> contributions(StubBackend b, String kind, String uid, boolean today) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        if ("usercb/usercbjfpoints".equals(kind)) {
            JsonArray given = b.table("user_contribute_points").getAsJsonArray(uid);
            for (JsonElement e : given == null ? new JsonArray() : given) {
                JsonObject g = e.getAsJsonObject();
                if (!today || StubBackend.str(g, "addtime").startsWith(LocalDate.now().toString())) {
                    counts.merge(StubBackend.str(g, "uid"), g.get("jfpoints").getAsInt(), Integer::sum);
                }
            }
        } else if ("usercb/usercbvisit".equals(kind)) {
            JsonObject visits = b.table("user_visits").getAsJsonObject(uid);
            for (Map.Entry<String, JsonElement> e : visits == null ? new JsonObject().entrySet() : visits.entrySet()) {
                counts.put(e.getKey(), e.getValue().getAsInt());
            }
        } else {
            for (JsonObject post : ForumCommands.posts(b, "", p -> uid.equals(StubBackend.str(p, "author_id")))) {
                String postId = StubBackend.str(post, "id");
                if ("usercb/usercbcomment".equals(kind)) {
                    JsonArray comments = b.table("forum_comments").getAsJsonArray(postId);
                    for (JsonElement c : comments == null ? new JsonArray() : comments) {
                        String author = StubBackend.str(c.getAsJsonObject(), "author_id");
                        if (!author.equals(uid)) {
                            counts.merge(author, 1, Integer::sum);
                        }
                    }
                } else {
                    for (String other : b.table("favorites").keySet()) {
                        if (!other.equals(uid) && ForumCommands.favoriteTime(b, other, postId) != null) {
                            counts.merge(other, 1, Integer::sum);
                        }
                    }
                }
            }
        }
        return counts;
    }

    /** Page "page" (from 1) of 20 videos, newest first, as response.video_list. */
    private static void videoPage(StubBackend b, StubBackend.Call call, List<JsonObject> videos) {
        videos.sort((x, y) -> StubBackend.str(y, "add_time").compareTo(StubBackend.str(x, "add_time")));
        JsonArray list = new JsonArray();
        for (JsonObject video : StubBackend.page(videos, call.reqInt("page", 1), 20)) {
            JsonObject info = video.deepCopy();
            info.addProperty("detail_cover", b.fileUrl("/files/video/" + StubBackend.str(video, "vid") + ".jpg"));
            JsonObject row = new JsonObject();
            row.add("video_info", info);
            String author = StubBackend.str(video, "user_id");
            row.add("user_info", b.user(author) == null ? new JsonObject() : UserCommands.info(b, author, call.uid));
            list.add(row);
        }
        call.response.add("video_list", list);
    }

    /** A topic as the app reads it, with its pictures, its page and {@code favoriteStatus}. */
    private static JsonObject subject(StubBackend b, JsonObject item, int favoriteStatus) {
        String id = StubBackend.str(item, "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("title", StubBackend.str(item, "title"));
        row.addProperty("short_intro", StubBackend.str(item, "short_intro"));
        row.addProperty("images_thumb", b.fileUrl("/files/subject/" + id + ".jpg"));
        row.addProperty("small_img", b.fileUrl("/files/subject/" + id + "-s.jpg"));
        row.addProperty("url", b.fileUrl("/files/subject/" + id + ".html"));
        row.addProperty("favorite_status", favoriteStatus);
        return row;
    }

    /** The ids of one kind ("subjects", "videos") that {@code uid} keeps among its favorites, made on first use. */
    static JsonArray kept(StubBackend b, String uid, String kind) {
        JsonObject fav = b.table("favorites").getAsJsonObject(uid);
        if (fav == null) {
            fav = new JsonObject();
            b.table("favorites").add(uid, fav);
        }
        if (!fav.has(kind)) {
            fav.add(kind, new JsonArray());
        }
        return fav.getAsJsonArray(kind);
    }

    private static void keepSubject(StubBackend b, StubBackend.Call call, boolean keep) {
        String uid = call.uid.isEmpty() ? call.req("uid") : call.uid;
        if (b.user(uid) == null) {
            call.result("-2", "请先登录");
            return;
        }
        boolean known = false;
        for (JsonElement s : b.list("subjects")) {
            for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items")) {
                known |= call.req("did").equals(StubBackend.str(i.getAsJsonObject(), "id"));
            }
        }
        if (!known) {
            call.result("-2", "该专题不存在");
            return;
        }
        JsonArray mine = kept(b, uid, "subjects");
        JsonPrimitive id = new JsonPrimitive(call.req("did"));
        if (keep && !mine.contains(id)) {
            mine.add(id);
        } else if (!keep) {
            mine.remove(id);
        }
        call.ok(keep ? "收藏成功" : "取消收藏成功");
    }

    /** The days {@code uid} signed in on (user_signups, "yyyy-MM-dd"), made on first use. */
    private static JsonArray signDays(StubBackend b, String uid) {
        if (!b.table("user_signups").has(uid)) {
            b.table("user_signups").add(uid, new JsonArray());
        }
        return b.table("user_signups").getAsJsonArray(uid);
    }

    /** How many days in a row {@code uid} signed in, up to today (or up to yesterday while today is not signed). */
    private static int signRun(StubBackend b, String uid) {
        JsonArray days = signDays(b, uid);
        LocalDate day = LocalDate.now();
        if (!days.contains(new JsonPrimitive(day.toString()))) {
            day = day.minusDays(1);
        }
        int run = 0;
        while (days.contains(new JsonPrimitive(day.toString()))) {
            run++;
            day = day.minusDays(1);
        }
        return run;
    }

    private static String badgePath(JsonObject badge) {
        return "/files/badges/" + StubBackend.str(badge, "id") + ".png";
    }

    /** Whether {@code uid} has earned {@code badge} by its rule ("registered", "signups", "verified", "posts", "fans" with "min"). */
    private static boolean earned(StubBackend b, String uid, JsonObject badge) {
        int min = badge.has("min") ? badge.get("min").getAsInt() : 0;
        switch (StubBackend.str(badge, "rule")) {
            case "signups":
                return signDays(b, uid).size() >= min;
            case "verified":
                String status = StubBackend.str(b.user(uid), "verified_status");
                return "3".equals(status) || "5".equals(status);
            case "posts":
                return ForumCommands.posts(b, "", p -> uid.equals(StubBackend.str(p, "author_id"))).size() >= min;
            case "fans":
                return UserCommands.fans(b, uid).size() >= min;
            default:
                return true;
        }
    }

    /** The sender's expert consultation post (post_id, post_type 1), or null when the answer says why not. */
    private static JsonObject consultPost(StubBackend b, StubBackend.Call call) {
        if (b.user(call.uid) == null) {
            call.result("-2", "请先登录");
            return null;
        }
        JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
        if (post == null) {
            call.result("-2", "该帖子不存在");
        } else if (!"1".equals(StubBackend.str(post, "post_type")) || !call.uid.equals(StubBackend.str(post, "author_id"))) {
            call.result("-2", "该帖不是您的专家会诊帖");
            return null;
        }
        return post;
    }

    /** The sender's consultation trade for {@code postId}, or null. */
    private static JsonObject consultTrade(StubBackend b, String uid, String postId) {
        for (JsonElement e : b.list("store_trades")) {
            JsonObject t = e.getAsJsonObject();
            if (RECEIPT_CONSULT.equals(StubBackend.str(t, "receipt_type")) && postId.equals(StubBackend.str(t, "receipt"))
                    && uid.equals(StubBackend.str(t, "uid"))) {
                return t;
            }
        }
        return null;
    }
}
