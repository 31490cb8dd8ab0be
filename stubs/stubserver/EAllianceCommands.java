/*
 * Part of the backend stand-in (see StubBackend): the posts of the sender's medical-alliance work
 * that its alliance page (YiLianTiActivity) counts and opens, by list_type: 1 ordinary
 * consultations, 2 urgent ones, 3 referrals and MDT. A list holds the posts that the sender's work
 * notices of that kind name (user_messages); the ordinary one also the alliance posts (post type 7)
 * the sender published or was consulted on (the post's "consult", forum/post/org_release, or an
 * invitation in ealliance_invites), and the referral one those referred to the sender
 * (ealliance_referrals) or whose MDT it was invited to (an invitation of type 1).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class EAllianceCommands {

    /** The kind of the work notices of each list_type. */
    private static final String[] KINDS = {"", "ordinary", "urgent", "referral"};

    private EAllianceCommands() {
    }

    static void register(final StubBackend b) {
        // One list of the alliance page, as SharePostListParser reads it ("response" is the list).
        b.on("ealliance/EAlliance/getUserPostList", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            List<JsonObject> posts = posts(b, call.uid, call.reqInt("list_type", 0));
            call.respond(UserCommands.postRows(b, posts, call.uid, posts.size()));
            call.ok("");
        });
    }

    /** The posts of {@code uid}'s list {@code listType}, newest first. */
    static List<JsonObject> posts(StubBackend b, String uid, int listType) {
        String kind = listType > 0 && listType < KINDS.length ? KINDS[listType] : "-";
        Set<String> noticed = new HashSet<>();
        JsonArray messages = b.table("user_messages").getAsJsonArray(uid);
        for (JsonElement m : messages == null ? new JsonArray() : messages) {
            JsonElement body = m.getAsJsonObject().get("message");
            if (kind.equals(StubBackend.str(m.getAsJsonObject(), "kind")) && body != null && body.isJsonObject()) {
                noticed.add(StubBackend.str(body.getAsJsonObject(), "post_id"));
            }
        }
        return ForumCommands.posts(b, uid, p -> {
            String id = StubBackend.str(p, "id");
            if (noticed.contains(id)) {
                return true;
            }
            if (!"7".equals(StubBackend.str(p, "post_type_extend"))) {
                return false;
            }
            boolean consulted = p.has("consult") && p.getAsJsonArray("consult").contains(new JsonPrimitive(uid));
            return listType == 1 && (uid.equals(StubBackend.str(p, "author_id")) || consulted || invited(b, "ealliance_invites", id, uid, "0"))
                    || listType == 3 && (invited(b, "ealliance_referrals", id, uid, null) || invited(b, "ealliance_invites", id, uid, "1"));
        });
    }

    /** Whether {@code table} holds for post {@code postId} a row of {@code uid} (of invitation type {@code type} when given). */
    private static boolean invited(StubBackend b, String table, String postId, String uid, String type) {
        JsonArray rows = b.table(table).getAsJsonArray(postId);
        for (JsonElement r : rows == null ? new JsonArray() : rows) {
            JsonObject row = r.getAsJsonObject();
            String rowType = StubBackend.str(row, "type").isEmpty() ? "0" : StubBackend.str(row, "type");
            if (uid.equals(StubBackend.str(row, "uid")) && (type == null || type.equals(rowType))) {
                return true;
            }
        }
        return false;
    }
}
