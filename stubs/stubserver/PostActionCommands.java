/*
 * Part of the backend stand-in (see StubBackend): managing a post and its comments, each answered
 * from the store: digest (精华), brand applications, moving between the share and help areas,
 * categories and tags, hiding a post, deleting comments, the accepted answer, disliking comments
 * and voice comments. Managers are the users whose stored admin_level is above 0.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class PostActionCommands {

    private PostActionCommands() {
    }

    static void register(final StubBackend b) {
        // Marks / unmarks a post as digest: managers only.
        b.on("forum/digest/add_digest", call -> digest(b, call, "1"));
        b.on("forum/digest/cancel_digest", call -> digest(b, call, "0"));
        // Moves a post to the share area (post_type_extend 1) or the help area (3): managers only;
        // the screens read "status" beside "result".
        b.on("forum/post/transfer_post", call -> {
            JsonObject post = managed(b, call, false);
            if (post == null) {
                return;
            }
            String type = call.req("post_type_extend");
            if (!"1".equals(type) && !"3".equals(type)) {
                call.result("1", "该帖子不能移动");
                return;
            }
            post.addProperty("post_type_extend", type);
            call.out.addProperty("status", "1");
            call.ok("1".equals(type) ? "已移至分享区" : "已移至互助区");
        });
        // The author applies for the brand area (is_pinpai 2: waiting); a manager puts it there (1).
        b.on("forum/post/apply_for_brand", call -> {
            JsonObject post = managed(b, call, true);
            if (post == null) {
                return;
            }
            boolean manager = level(b, call.uid) > 0;
            String now = post.has("is_pinpai") ? StubBackend.str(post, "is_pinpai") : "0";
            if ("1".equals(now) || (!manager && !"0".equals(now))) {
                call.result("1", "1".equals(now) ? "该帖子已在品牌区" : "该帖子已申请过品牌区");
                return;
            }
            post.addProperty("is_pinpai", manager ? "1" : "2");
            call.ok(manager ? "已加入品牌区" : "申请已提交，请等待审核");
        });
        // Sets a post's departments (dis_cate_flag 1: type_weight) or its tags (2: the tag ids in
        // type_weight, "-1" the own tag named custom_tag): its author or a manager.
        b.on("forum/type_weight/handle_tag_status", call -> {
            JsonObject post = managed(b, call, true);
            if (post == null) {
                return;
            }
            JsonElement weights = call.request.get("type_weight");
            boolean tags = "2".equals(call.req("dis_cate_flag"));
            if (weights == null || !weights.isJsonArray() || (!tags && weights.getAsJsonArray().size() == 0)) {
                call.result("1", "请选择分类");
                return;
            }
            if (tags) {
                weights.getAsJsonArray().remove(new JsonPrimitive("-1"));
                post.add("tag_ids", weights);
            } else {
                post.add("type_weight", weights);
            }
            if (!call.req("custom_tag").isEmpty()) {
                post.addProperty("custom_tag", call.req("custom_tag"));
            }
            call.ok("修改成功");
        });
        // Hides one post from the user's lists.
        b.on("forum/hate/add_hate_post", call -> {
            JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
            if (post == null || b.user(call.uid) == null) {
                call.result("1", post == null ? "帖子已删除" : "请先登录");
                return;
            }
            if (!b.table("hated_posts").has(call.uid)) {
                b.table("hated_posts").add(call.uid, new JsonArray());
            }
            JsonArray hidden = b.table("hated_posts").getAsJsonArray(call.uid);
            if (!hidden.contains(post.get("id"))) {
                hidden.add(post.get("id"));
            }
            call.ok("已屏蔽该帖");
        });
        // Deletes a comment with its replies: its writer, the post's author or a manager.
        b.on("forum/post/del_comment", call -> {
            String postId = postOf(b, call.req("comment_id"));
            JsonObject post = postId == null ? null : ForumJobCommands.findPost(b, postId);
            if (post == null) {
                call.result("1", "评论已删除");
                return;
            }
            JsonArray comments = b.table("forum_comments").getAsJsonArray(postId);
            JsonObject comment = find(comments, call.req("comment_id"));
            if (!call.uid.equals(StubBackend.str(comment, "author_id")) && !call.uid.equals(StubBackend.str(post, "author_id"))
                    && level(b, call.uid) <= 0) {
                call.result("1", "没有权限删除该评论");
                return;
            }
            int removed = 0;
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (c == comment || call.req("comment_id").equals(StubBackend.str(c, "replay_id"))) {
                    comments.remove(i);
                    removed++;
                }
            }
            post.addProperty("comment_count", String.valueOf(Math.max(0, Integer.parseInt(
                    "0" + StubBackend.str(post, "comment_count")) - removed)));
            call.ok("删除成功");
        });
        // Accepts a comment as the post's answer (one at a time) / withdraws it: the post's author
        // or a manager of level 3 and up.
        b.on("forum/commentup/accepted_answer", call -> answer(b, call, true));
        b.on("forum/commentup/cancel_answer", call -> answer(b, call, false));
        // Dislikes a comment (which drops the user's like of it) / withdraws the dislike; not one's own.
        b.on("forum/commentdown/add_commentdown", call -> {
            JsonObject comment = find(b.table("forum_comments").getAsJsonArray(call.req("post_id")), call.req("comment_id"));
            if (comment == null || b.user(call.uid) == null) {
                call.result("1", comment == null ? "评论已删除" : "请先登录");
                return;
            }
            if (call.uid.equals(StubBackend.str(comment, "author_id"))) {
                call.result("1", "不能踩自己的回复");
                return;
            }
            JsonPrimitive me = new JsonPrimitive(call.uid);
            if (comment.has("up")) {
                comment.getAsJsonArray("up").remove(me);
            }
            if (!comment.has("down")) {
                comment.add("down", new JsonArray());
            }
            if (!comment.getAsJsonArray("down").contains(me)) {
                comment.getAsJsonArray("down").add(me);
            }
            call.ok("");
        });
        b.on("forum/commentdown/remove_commentdown", call -> {
            JsonObject comment = find(b.table("forum_comments").getAsJsonArray(call.req("post_id")), call.req("comment_id"));
            if (comment == null || !comment.has("down") || !comment.getAsJsonArray("down").remove(new JsonPrimitive(call.uid))) {
                call.result("1", "您还没有踩过该回复");
                return;
            }
            call.ok("");
        });
        // Writes a voice comment (type_id 2): voice_content is the recording's address, kept with its
        // length in seconds (voice_times_long).
        b.on("forum/comment/insert_comment_with_voice", call -> {
            JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
            if (post == null || b.user(call.uid) == null) {
                call.result("1", post == null ? "帖子已删除" : "请先登录");
                return;
            }
            if (call.req("voice_content").trim().isEmpty() || call.reqInt("voice_times_long", 0) <= 0) {
                call.result("1", "录音内容不能为空");
                return;
            }
            JsonObject c = ForumJobCommands.addComment(b, call, post, "");
            c.addProperty("voice_path", call.req("voice_content").trim());
            c.addProperty("voice_times_long", String.valueOf(call.reqInt("voice_times_long", 0)));
            call.response.addProperty("voice_path", StubBackend.str(c, "voice_path"));
            call.response.addProperty("voice_times_long", StubBackend.str(c, "voice_times_long"));
            call.ok("评论成功");
        });
    }

    private static void digest(StubBackend b, StubBackend.Call call, String digest) {
        JsonObject post = managed(b, call, false);
        if (post != null) {
            post.addProperty("digest", digest);
            call.ok("1".equals(digest) ? "已推荐为精品" : "已取消精品");
        }
    }

    private static void answer(StubBackend b, StubBackend.Call call, boolean accept) {
        JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
        JsonObject comment = post == null ? null : find(b.table("forum_comments").getAsJsonArray(call.req("post_id")), call.req("comment_id"));
        if (comment == null) {
            call.result("1", post == null ? "帖子已删除" : "评论已删除");
            return;
        }
        if (!call.uid.equals(StubBackend.str(post, "author_id")) && level(b, call.uid) < 3) {
            call.result("1", "只有楼主可以采纳答案");
            return;
        }
        if (accept && call.uid.equals(StubBackend.str(comment, "author_id"))) {
            call.result("1", "不能采纳自己的回复");
            return;
        }
        if (!accept && !"1".equals(StubBackend.str(comment, "is_answer"))) {
            call.result("1", "该回复未被采纳");
            return;
        }
        for (JsonElement e : b.table("forum_comments").getAsJsonArray(call.req("post_id"))) {
            e.getAsJsonObject().remove("is_answer");
        }
        if (accept) {
            comment.addProperty("is_answer", "1");
        }
        call.ok(accept ? "采纳成功" : "已取消采纳");
    }

    /** The post of the request, when the sender may manage it (a manager, or with {@code author} its author too); else answers why not. */
    private static JsonObject managed(StubBackend b, StubBackend.Call call, boolean author) {
        JsonObject post = ForumJobCommands.findPost(b, call.req("post_id"));
        if (post == null || b.user(call.uid) == null) {
            call.result("1", post == null ? "帖子已删除" : "请先登录");
            return null;
        }
        if (level(b, call.uid) <= 0 && !(author && call.uid.equals(StubBackend.str(post, "author_id")))) {
            call.result("1", "没有权限操作该帖子");
            return null;
        }
        return post;
    }

    /** The stored admin_level of {@code uid} (0 when none). */
    private static int level(StubBackend b, String uid) {
        try {
            return Integer.parseInt(StubBackend.str(b.user(uid), "admin_level"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The comment {@code id} among {@code comments} (a post's forum_comments, or null), or null. */
    static JsonObject find(JsonArray comments, String id) {
        for (JsonElement e : comments == null ? new JsonArray() : comments) {
            if (id.equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The id of the post that holds comment {@code id}, or null. */
    static String postOf(StubBackend b, String id) {
        for (String postId : b.table("forum_comments").keySet()) {
            if (find(b.table("forum_comments").getAsJsonArray(postId), id) != null) {
                return postId;
            }
        }
        return null;
    }
}
