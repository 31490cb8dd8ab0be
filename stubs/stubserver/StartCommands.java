/*
 * Part of the backend stand-in (see StubBackend): the commands the app sends at start and on its tabs,
 * each answered from the store.
 */
package stubserver;

import com.google.gson.JsonObject;

final class StartCommands {

    private StartCommands() {
    }

    static void register(final StubBackend b) {
        // The newest release in the store; MainActivity compares its version_code with its own.
        b.on("softupgrade/android_update", call -> {
            JsonObject latest = b.table("releases").getAsJsonObject("android");
            for (String key : new String[]{"version_code", "update_content", "is_force"}) {
                call.response.add(key, latest.get(key));
            }
            call.response.addProperty("downloadurl", b.fileUrl(StubBackend.str(latest, "downloadurl")));
            call.ok("");
        });
        // Keeps the push registration id of the user who sent it.
        b.on("push/update_registrationID", call -> {
            b.table("registrations").addProperty(call.uid, call.req("registrationID"));
            call.ok("");
        });
        // An IM token and a fresh access token for a known user.
        b.on("forum/imapi/register_ry_im", call -> {
            JsonObject user = b.table("users").getAsJsonObject(call.uid);
            if (user == null) {
                call.result("-2", "用户不存在");
                return;
            }
            int session = b.newSession(user);
            call.response.addProperty("token", "im-" + call.uid + "-" + session);
            call.response.addProperty("access_token", user.get("access_token").getAsString());
            call.ok("");
        });
        // Unread counts of the user's messages of each kind (AccountCommands.messages), read from
        // "notice" beside "result": MainActivity reads system/personal/invitation, the letters tab's
        // chat list the work reminders (eorg_*: the work notices of consultations and referrals).
        b.on("message/notification", call -> {
            String[][] kinds = {{"system", "system"}, {"personal", "personal"}, {"invitation", "invitation"},
                    {"eorg_ordinary", "ordinary"}, {"eorg_urgent", "urgent"}, {"eorg_referral", "referral"}, {"eorg_MDT", "MDT"}};
            JsonObject notice = new JsonObject();
            for (String[] kind : kinds) {
                int unread = 0;
                for (JsonObject[] m : AccountCommands.messages(b, call.uid, kind[1])) {
                    unread += m[0].has("isread") && m[0].get("isread").getAsInt() == 1 ? 0 : 1;
                }
                notice.addProperty(kind[0], unread);
            }
            call.out.add("notice", notice);
            call.ok("");
        });
        // The daily check-in: points once a day per user.
        b.on("usercheck/user_check", call -> {
            JsonObject user = b.table("users").getAsJsonObject(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            String today = java.time.LocalDate.now().toString();
            if (today.equals(StubBackend.str(user, "last_check"))) {
                call.result("-2", "今天已经签到过了");
                return;
            }
            user.addProperty("last_check", today);
            int bonus = b.store().get("check_in_points").getAsInt();
            int points = (user.has("points") ? user.get("points").getAsInt() : 0) + bonus;
            user.addProperty("points", points);
            call.response.addProperty("points", points);
            call.ok("签到成功，积分+" + bonus);
        });
    }
}
