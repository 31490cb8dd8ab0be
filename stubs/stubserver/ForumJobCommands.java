/*
 * Part of the backend stand-in (see StubBackend): the commands of the forum jobs, each answered from
 * the store (seed data in store-forum.json beside store.json): a post's detail and comments, writing
 * and liking comments, liking, favouriting, reporting, deleting a post, hiding or following its
 * author, votes, tags, the post categories, publishing and adding to a case, a feed event's detail
 * and comments, the chat-group notices, and a post's share page under /files/share/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class ForumJobCommands {

    private ForumJobCommands() {
    }

    static void register(final StubBackend b) {
        // A post's share page: its subject and text.
        b.files("/files/share/article/", path -> {
            JsonObject post = findPost(b, path.replaceAll(".*/|\\.html$", ""));
            return post == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + StubBackend.str(post, "subject")
                    + "</title></head><body><h1>" + StubBackend.str(post, "subject") + "</h1><p>"
                    + StubBackend.str(post, "message") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        });
        // The detail of one post (ParsePostData.parsePostDataObject reads "response").
        b.on("forum/post/get_one_post_content", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (post == null) {
                call.result("1", "帖子已删除");
                return;
            }
            String id = StubBackend.str(post, "id");
            JsonObject row = ForumCommands.post(b, post, call.uid);
            JsonObject author = b.user(StubBackend.str(post, "author_id"));
            row.addProperty("follower_count", String.valueOf(followerCount(b, StubBackend.str(post, "author_id"))));
            JsonArray likes = b.table("forum_post_likes").getAsJsonArray(id);
            row.addProperty("zan_count", String.valueOf(likes == null ? 0 : likes.size()));
            row.addProperty("is_zan", likes != null && likes.contains(new JsonPrimitive(call.uid)));
            row.addProperty("post_type_extend", StubBackend.str(post, "post_type_extend"));
            // the author may edit; an E-alliance consultation also the doctors it consults
            boolean consulted = post.has("consult") && post.getAsJsonArray("consult").contains(new JsonPrimitive(call.uid));
            row.addProperty("can_edit", StubBackend.str(post, "author_id").equals(call.uid) || consulted ? "1" : "0");
            row.addProperty("sum_point", "0");
            // tipping (moderator_reward 1) is open to a signed-in reader who is not the author; the
            // bounty (reward_type 0 none, 1 money, 2 points) is the one the post carries
            row.addProperty("moderator_reward", b.user(call.uid) != null && !StubBackend.str(post, "author_id").equals(call.uid) ? 1 : 0);
            row.addProperty("reward_type", post.has("reward_type") ? StubBackend.str(post, "reward_type") : "0");
            row.addProperty("reward_amount", StubBackend.str(post, "reward_amount"));
            row.addProperty("reward_endtime", String.valueOf(seconds(StubBackend.str(post, "reward_endtime"))));
            row.addProperty("have_answer", answered(b, id) ? 1 : 0);
            row.addProperty("is_pinpai", post.has("is_pinpai") ? StubBackend.str(post, "is_pinpai") : "0");
            // "1": a case whose author may add follow-up content to it (修改病例)
            row.addProperty("is_security", post.has("is_security") ? StubBackend.str(post, "is_security") : "0");
            // the picture pager's height over its width (ThreadListResponse.getImgHeight)
            row.addProperty("aspect_ratio", ratio(b, row.getAsJsonArray("post_imgs")));
            // an expert consultation (post_type 1) may be answered by the experts invited to it (the
            // app adds the author)
            if ("1".equals(StubBackend.str(post, "post_type"))) {
                JsonArray invited = new JsonArray();
                invited.add(StubBackend.str(post, "invite_id"));
                JsonArray invites = b.table("forum_invites").getAsJsonArray(id);
                for (JsonElement e : invites == null ? new JsonArray() : invites) {
                    if (!invited.contains(e.getAsJsonObject().get("uid"))) {
                        invited.add(e.getAsJsonObject().get("uid"));
                    }
                }
                row.add("all_invited", invited);
            }
            // the post's share page (the screen offers its menu only when it has one)
            row.addProperty("share_url", b.fileUrl("/files/share/article/" + id + ".html"));
            row.addProperty("share_title", StubBackend.str(post, "subject"));
            row.addProperty("isinside", 0);
            row.addProperty("level", author != null && author.has("level") ? author.get("level").getAsInt() : 0);
            // the body that the screen's web view shows, with the author's follow-ups after it
            JsonArray adds = new JsonArray();
            StringBuilder html = new StringBuilder("<p>" + StubBackend.str(post, "message") + "</p>");
            for (String key : new String[]{"add_content1", "add_content2", "add_content3", "add_content4"}) {
                if (post.has(key)) {
                    row.addProperty(key, StubBackend.str(post, key));
                    adds.add(StubBackend.str(post, key));
                    html.append("<p>补充：").append(StubBackend.str(post, key)).append("</p>");
                }
            }
            row.add("add_contents", adds);
            row.addProperty("html_message", html.toString());
            if (post.has("options")) {
                addVote(b, post, call.uid, row, "option");
            }
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                call.response.add(e.getKey(), e.getValue());
            }
            call.ok("");
        });
        // A post's comments (CommentsParser: "response" is the list): the top-level comments, a page
        // of page_size, each with its replies in sub_clist; order_by "desc" newest first, "asc" oldest
        // first, "commentup" (default) most liked first.
        b.on("forum/comment/get_comment_list", call -> {
            String postId = call.req("post_id");
            JsonArray all = b.table("forum_comments").getAsJsonArray(postId);
            List<JsonObject> top = new ArrayList<>();
            if (all != null) {
                for (JsonElement e : all) {
                    if ("0".equals(StubBackend.str(e.getAsJsonObject(), "replay_id"))) {
                        top.add(e.getAsJsonObject());
                    }
                }
            }
            final String order = call.req("order_by");
            top.sort((x, y) -> {
                if ("desc".equals(order)) {
                    return StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime"));
                }
                if (!"asc".equals(order)) {
                    int up = Integer.compare(upCount(y), upCount(x));
                    if (up != 0) {
                        return up;
                    }
                }
                return StubBackend.str(x, "addtime").compareTo(StubBackend.str(y, "addtime"));
            });
            JsonArray list = new JsonArray();
            for (JsonObject c : StubBackend.page(top, call.reqInt("page", 1), call.reqInt("page_size", 20))) {
                JsonObject row = comment(b, c, all, call.uid);
                JsonArray subs = new JsonArray();
                for (JsonElement e : all) {
                    JsonObject reply = e.getAsJsonObject();
                    if (StubBackend.str(c, "id").equals(StubBackend.str(reply, "replay_id"))) {
                        subs.add(comment(b, reply, all, call.uid));
                    }
                }
                row.add("sub_clist", subs);
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // Writes a comment (is_replay: the comment answered, "0" for the post itself).
        b.on("forum/post/insert_comment", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (b.user(call.uid) == null) {
                call.result("1", "请先登录");
                return;
            }
            if (post == null) {
                call.result("1", "帖子已删除");
                return;
            }
            String message = call.req("message").trim();
            JsonArray images = call.request.has("post_images") && call.request.get("post_images").isJsonArray()
                    ? call.request.getAsJsonArray("post_images") : new JsonArray();
            if (message.isEmpty() && images.size() == 0) {
                call.result("1", "内容不能为空");
                return;
            }
            JsonObject c = addComment(b, call, post, message);
            if (images.size() > 0) {
                c.addProperty("images", images.get(0).getAsString());
            }
            call.response.addProperty("comment_img", StubBackend.str(c, "images"));
            call.response.addProperty("images_original", StubBackend.str(c, "images"));
            call.ok("评论成功");
        });
        // Likes a comment of a post, once per user, never one's own.
        b.on("forum/commentup/add_commentup", call -> {
            JsonObject comment = PostActionCommands.find(b.table("forum_comments").getAsJsonArray(call.req("post_id")), call.req("comment_id"));
            if (comment == null || b.user(call.uid) == null) {
                call.result("1", comment == null ? "评论已删除" : "请先登录");
                return;
            }
            if (call.uid.equals(StubBackend.str(comment, "author_id"))) {
                call.result("1", "不能给自己的回复点赞");
                return;
            }
            if (!comment.has("up")) {
                comment.add("up", new JsonArray());
            }
            if (comment.getAsJsonArray("up").contains(new JsonPrimitive(call.uid))) {
                call.result("1", "您已经赞过了");
                return;
            }
            comment.getAsJsonArray("up").add(call.uid);
            call.ok("");
        });
        // Likes a post, once per user.
        b.on("forum/commentup/thumb_up", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (post == null || b.user(call.uid) == null) {
                call.result("1", post == null ? "帖子已删除" : "请先登录");
                return;
            }
            String id = StubBackend.str(post, "id");
            if (!b.table("forum_post_likes").has(id)) {
                b.table("forum_post_likes").add(id, new JsonArray());
            }
            JsonArray likes = b.table("forum_post_likes").getAsJsonArray(id);
            if (likes.contains(new JsonPrimitive(call.uid))) {
                call.result("1", "您已经赞过了");
                return;
            }
            likes.add(call.uid);
            call.response.addProperty("zan_count", String.valueOf(likes.size()));
            call.ok("");
        });
        // Keeps / drops a post among the user's favourites (FavoriteBean: response.favorite_count).
        b.on("forum/favorite/add_favorite", call -> favorite(b, call, true));
        b.on("forum/favorite/remove_favorite", call -> favorite(b, call, false));
        // Follows / unfollows a user ("following" the user, "followers" the one followed, or
        // "id_list" several, comma-separated); the answer's message is "1" (followed) or "3" (both
        // follow each other).
        b.on("forum/follow/add_follow", call -> {
            String me = call.req("following").isEmpty() ? call.uid : call.req("following");
            String other = call.req("followers");
            String[] others = call.req("id_list").isEmpty() ? new String[]{other} : call.req("id_list").split(",");
            for (String o : others) {
                if (b.user(me) == null || b.user(o) == null || me.equals(o)) {
                    call.result("1", b.user(me) == null ? "请先登录" : "不能关注该用户");
                    return;
                }
            }
            for (String o : others) {
                if (!b.follows(me, o)) {
                    if (!b.table("follows").has(me)) {
                        b.table("follows").add(me, new JsonArray());
                    }
                    JsonObject f = new JsonObject();
                    f.addProperty("uid", o);
                    f.addProperty("addtime", now());
                    b.table("follows").getAsJsonArray(me).add(f);
                }
            }
            // the screens read "message" beside "result" (BaseParser.getJsonObject is the whole answer)
            call.out.addProperty("message", b.follows(other, me) ? "3" : "1");
            call.ok("关注成功");
        });
        b.on("forum/follow/remove_follow", call -> {
            String me = call.req("following").isEmpty() ? call.uid : call.req("following");
            JsonArray follows = b.table("follows").getAsJsonArray(me);
            boolean removed = false;
            if (follows != null) {
                for (int i = follows.size() - 1; i >= 0; i--) {
                    if (call.req("followers").equals(StubBackend.str(follows.get(i).getAsJsonObject(), "uid"))) {
                        follows.remove(i);
                        removed = true;
                    }
                }
            }
            call.out.addProperty("message", removed ? "1" : "0");
            call.ok("");
        });
        // The categories of the post form (FenLeiResponse: the "解剖分类", "专业分类" and "亚领域" entries).
        b.on("forum/thread/get_thread_list", call -> {
            JsonArray count = new JsonArray();
            for (JsonElement e : b.list("forum_threads")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("parent_id", "0");
                count.add(t);
            }
            JsonObject content = new JsonObject();
            content.add("count", count);
            content.add("empty", new JsonArray());
            JsonObject entry = new JsonObject();
            entry.addProperty("name", "解剖分类");
            entry.add("content", content);
            // the departments a new post can be filed under ("专业分类": none chosen yet, one group to pick from)
            JsonObject group = new JsonObject();
            group.addProperty("id", "0");
            group.addProperty("thread_name", "科室");
            group.add("content", count.deepCopy());
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject departments = new JsonObject();
            departments.add("count", new JsonArray());
            departments.add("empty", groups);
            JsonObject professional = new JsonObject();
            professional.addProperty("name", "专业分类");
            professional.add("content", departments);
            JsonArray list = new JsonArray();
            list.add(entry);
            list.add(professional);
            list.add(PostingCommands.subFields(b));
            call.respond(list);
            call.ok("");
        });
        // Picture uploads (MultipartRequest / async-http multipart): UploadImageParser reads the first
        // address of "response"; the pictures are served back from the store under /files/uploads/.
        StubBackend.Handler upload = call -> {
            if (call.uploads.isEmpty()) {
                call.result("1", "上传图片为空");
                return;
            }
            JsonArray urls = new JsonArray();
            for (String path : call.uploads) {
                urls.add(b.fileUrl(path));
            }
            call.respond(urls);
            call.ok("");
        };
        b.on("upload/uploadimages", upload);
        b.on("uploadimage/upload", upload);
        // Publishes a new case post (PostsUtils.sendPost): text, pictures already uploaded, categories.
        // A structured case review (CaseReviewActivity) sends its four parts instead of a message;
        // they make the message, each under its title.
        b.on("forum/post/clinical_release", call -> {
            if (b.user(call.uid) == null) {
                call.result("1", "请先登录");
                return;
            }
            String message = call.req("message").trim();
            StringBuilder form = new StringBuilder();
            String[] parts = {"tell_history", "主诉及病史", "check_body", "查体", "analysis_check", "化验及检查", "tentative_diagnosis", "诊断或问题"};
            for (int i = 0; message.isEmpty() && i < parts.length; i += 2) {
                if (!call.req(parts[i]).trim().isEmpty()) {
                    form.append(form.length() == 0 ? "" : "\n").append(parts[i + 1]).append("：").append(call.req(parts[i]).trim());
                }
            }
            message = message.isEmpty() ? form.toString() : message;
            if (message.isEmpty()) {
                call.result("1", "内容不能为空");
                return;
            }
            JsonObject post = PostingCommands.newPost(b, call, call.req("subject"), message, call.req("post_type_extend"),
                    call.request.has("post_imgs") && call.request.get("post_imgs").isJsonArray() ? call.request.getAsJsonArray("post_imgs") : new JsonArray());
            call.response.addProperty("post_id", StubBackend.str(post, "id"));
            call.ok("发布成功");
        });
        // Casts the user's vote on a vote post, once (VotedParser: response.options, total_count).
        b.on("forum/post/vote", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (post == null || !post.has("options")) {
                call.result("1", "投票不存在");
                return;
            }
            if (b.user(call.uid) == null) {
                call.result("1", "请先登录");
                return;
            }
            boolean known = false;
            for (JsonElement e : post.getAsJsonArray("options")) {
                known |= call.req("option_id").equals(StubBackend.str(e.getAsJsonObject(), "id"));
            }
            String id = StubBackend.str(post, "id");
            if (!b.table("forum_votes").has(id)) {
                b.table("forum_votes").add(id, new JsonObject());
            }
            JsonObject votes = b.table("forum_votes").getAsJsonObject(id);
            if (!known || votes.has(call.uid)) {
                call.result("1", known ? "您已经投过票了" : "投票选项不存在");
                return;
            }
            votes.addProperty(call.uid, call.req("option_id"));
            // VotedParser reads total_count and options beside "result"
            addVote(b, post, call.uid, call.out, "options");
            call.ok("投票成功");
        });
        // Reports a post (type_id: the reasons' ids, comma-separated; report_content: free text).
        b.on("forum/post/insert_report", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (post == null) {
                call.result("1", "帖子已删除");
                return;
            }
            if (b.user(call.uid) == null || call.req("type_id").trim().isEmpty()) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "请选择举报原因");
                return;
            }
            JsonObject report = new JsonObject();
            report.addProperty("post_id", StubBackend.str(post, "id"));
            report.addProperty("uid", call.uid);
            report.addProperty("type_id", call.req("type_id"));
            report.addProperty("report_content", call.req("report_content"));
            report.addProperty("addtime", now());
            b.list("forum_reports").add(report);
            call.ok("举报成功");
        });
        // The most used tags (SearchTagParser: "response" is the list of id, tag_name).
        b.on("user/get_user_hot_tags", call -> {
            List<JsonObject> tags = new ArrayList<>();
            for (JsonElement e : b.list("forum_tags")) {
                tags.add(e.getAsJsonObject());
            }
            tags.sort((x, y) -> Integer.compare(y.get("uses").getAsInt(), x.get("uses").getAsInt()));
            call.respond(tagRows(StubBackend.page(tags, 1, 10)));
            call.ok("");
        });
        // The tags whose name holds "search", a page of 20.
        b.on("forum/post/search_tags", call -> {
            String query = call.req("search").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> tags = new ArrayList<>();
            for (JsonElement e : b.list("forum_tags")) {
                if (!query.isEmpty() && StubBackend.str(e.getAsJsonObject(), "tag_name").toLowerCase(Locale.ROOT).contains(query)) {
                    tags.add(e.getAsJsonObject());
                }
            }
            call.respond(tagRows(StubBackend.page(tags, call.reqInt("page", 1), 20)));
            call.ok("");
        });
        // Hides an author's posts from the user (hate_id: the author); not oneself.
        b.on("forum/hate/add_hate", call -> {
            String other = call.req("hate_id");
            if (b.user(call.uid) == null || b.user(other) == null || other.equals(call.uid)) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "不能屏蔽该用户");
                return;
            }
            if (!b.table("hates").has(call.uid)) {
                b.table("hates").add(call.uid, new JsonArray());
            }
            JsonArray hidden = b.table("hates").getAsJsonArray(call.uid);
            if (!hidden.contains(new JsonPrimitive(other))) {
                hidden.add(other);
            }
            call.ok("");
        });
        // Deletes a post: only its author may.
        b.on("forum/post/del_post", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (post == null) {
                call.result("1", "帖子已删除");
                return;
            }
            if (!StubBackend.str(post, "author_id").equals(call.uid)) {
                call.result("1", "没有权限删除该帖子");
                return;
            }
            for (String key : new String[]{"posts", "forum_posts"}) {
                b.list(key).remove(post);
            }
            call.ok("删除成功");
        });
        // One event of the feed (CommunityDynamicDetailParser reads "response"): a post event with
        // its likers (praise_lst) and comments (event_comment_lst).
        b.on("usereventlog/get_user_event_detail", call -> {
            JsonObject post = findPost(b, call.req("event_id"));
            if (post == null) {
                call.result("1", "动态已删除");
                return;
            }
            JsonObject row = ForumCommands.event(b, post, call.uid);
            JsonArray praise = new JsonArray();
            JsonArray likes = b.table("forum_post_likes").getAsJsonArray(StubBackend.str(post, "id"));
            if (likes != null) {
                for (JsonElement e : likes) {
                    JsonObject z = new JsonObject();
                    z.addProperty("user_id", e.getAsString());
                    z.addProperty("username", StubBackend.str(b.user(e.getAsString()), "username"));
                    praise.add(z);
                }
            }
            row.add("praise_lst", praise);
            row.add("event_comment_lst", eventComments(b, StubBackend.str(post, "id")));
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                call.response.add(e.getKey(), e.getValue());
            }
            call.ok("");
        });
        // Comments on an event (is_replay: the comment answered, or empty); the answer holds the
        // event's comments (DynamicCommentsParser: response.comment_lst).
        b.on("usereventlog/comment_user_event", call -> {
            JsonObject post = findPost(b, call.req("event_id"));
            String content = call.req("content").trim();
            if (post == null || b.user(call.uid) == null || content.isEmpty() || content.length() > 300) {
                call.result("1", post == null ? "动态已删除" : b.user(call.uid) == null ? "请先登录" : "评论内容不合要求");
                return;
            }
            String id = StubBackend.str(post, "id");
            if (!b.table("forum_event_comments").has(id)) {
                b.table("forum_event_comments").add(id, new JsonArray());
            }
            JsonArray comments = b.table("forum_event_comments").getAsJsonArray(id);
            int next = 0;
            for (String key : b.table("forum_event_comments").keySet()) {
                for (JsonElement e : b.table("forum_event_comments").getAsJsonArray(key)) {
                    next = Math.max(next, Integer.parseInt(StubBackend.str(e.getAsJsonObject(), "event_cid")));
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("event_cid", String.valueOf(next + 1));
            c.addProperty("author_id", call.uid);
            c.addProperty("content", content);
            c.addProperty("create_time", now());
            c.addProperty("is_replay", call.req("is_replay"));
            comments.add(c);
            call.response.add("comment_lst", eventComments(b, id));
            call.ok("评论成功");
        });
        // The user's chat-group notices, newest first, 20 a page (the screen reads "msgList" beside
        // "result"; each "message" is a JSON text; dateline in seconds).
        b.on("message/chatlist", call -> {
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : b.list("forum_sys_msgs")) {
                if (uid.equals(StubBackend.str(e.getAsJsonObject(), "touid"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((x, y) -> StubBackend.str(y, "dateline").compareTo(StubBackend.str(x, "dateline")));
            JsonArray list = new JsonArray();
            for (JsonObject m : StubBackend.page(mine, call.reqInt("page", 1), 20)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "authorid", "apptype", "msgtype", "touid", "subject", "status"}) {
                    row.addProperty(key, StubBackend.str(m, key));
                }
                JsonObject message = new JsonObject();
                for (String key : new String[]{"title", "icon", "body", "gid", "from"}) {
                    message.addProperty(key, StubBackend.str(m, key));
                }
                message.addProperty("apply_status", m.get("apply_status").getAsInt());
                row.addProperty("message", message.toString());
                row.addProperty("dateline", String.valueOf(seconds(StubBackend.str(m, "dateline"))));
                row.addProperty("isread", m.get("isread").getAsInt());
                list.add(row);
            }
            call.out.add("msgList", list);
            call.ok("");
        });
        // Adds content to the user's own post (up to four additions).
        b.on("forum/post/add_post_content", call -> {
            JsonObject post = findPost(b, call.req("post_id"));
            if (post == null) {
                call.result("1", "帖子已删除");
                return;
            }
            if (!StubBackend.str(post, "author_id").equals(call.uid)) {
                call.result("1", "只能补充自己的病例");
                return;
            }
            String message = call.req("message").trim();
            if (message.isEmpty()) {
                call.result("1", "内容不能为空");
                return;
            }
            for (int i = 1; i <= 4; i++) {
                if (!post.has("add_content" + i)) {
                    post.addProperty("add_content" + i, message);
                    call.ok("补充成功");
                    return;
                }
            }
            call.result("1", "最多补充四次");
        });
    }

    /** The comments on event {@code id}, as the event parsers read them. */
    private static JsonArray eventComments(StubBackend b, String id) {
        JsonArray rows = new JsonArray();
        JsonArray comments = b.table("forum_event_comments").getAsJsonArray(id);
        if (comments == null) {
            return rows;
        }
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = c.deepCopy();
            String author = StubBackend.str(c, "author_id");
            row.addProperty("username", StubBackend.str(b.user(author), "username"));
            row.addProperty("head_ico", b.fileUrl("/files/avatar/" + author + ".png"));
            for (JsonElement r : comments) {
                if (!StubBackend.str(c, "is_replay").isEmpty()
                        && StubBackend.str(c, "is_replay").equals(StubBackend.str(r.getAsJsonObject(), "event_cid"))) {
                    row.addProperty("replay_username", StubBackend.str(b.user(StubBackend.str(r.getAsJsonObject(), "author_id")), "username"));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray tagRows(List<JsonObject> tags) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : tags) {
            JsonObject row = new JsonObject();
            row.addProperty("id", StubBackend.str(t, "id"));
            row.addProperty("tag_name", StubBackend.str(t, "tag_name"));
            rows.add(row);
        }
        return rows;
    }

    private static void favorite(StubBackend b, StubBackend.Call call, boolean add) {
        JsonObject post = findPost(b, call.req("post_id"));
        if (post == null || b.user(call.uid) == null) {
            call.result("1", post == null ? "帖子已删除" : "请先登录");
            return;
        }
        String id = StubBackend.str(post, "id");
        JsonObject fav = b.table("favorites").getAsJsonObject(call.uid);
        if (fav == null) {
            fav = new JsonObject();
            b.table("favorites").add(call.uid, fav);
        }
        if (!fav.has("posts")) {
            fav.add("posts", new JsonArray());
        }
        JsonArray posts = fav.getAsJsonArray("posts");
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (id.equals(StubBackend.str(posts.get(i).getAsJsonObject(), "id"))) {
                posts.remove(i);
            }
        }
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("id", id);
            f.addProperty("addtime", now());
            posts.add(f);
        }
        call.response.addProperty("favorite_count", String.valueOf(ForumCommands.favoriteCount(b, id)));
        call.ok(add ? "收藏成功" : "取消收藏");
    }

    /** The stored post {@code id}: a post of the shared list or one of this area's vote posts; or null. */
    static JsonObject findPost(StubBackend b, String id) {
        for (String key : new String[]{"posts", "forum_posts"}) {
            for (JsonElement e : b.list(key)) {
                if (StubBackend.str(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A vote post's options (under {@code key}) with their counts, total_count, and the option {@code uid} chose (click_num). */
    static void addVote(StubBackend b, JsonObject post, String uid, JsonObject row, String key) {
        String id = StubBackend.str(post, "id");
        JsonObject votes = b.table("forum_votes").getAsJsonObject(id);
        JsonArray options = new JsonArray();
        int total = 0;
        int sort = 1;
        for (JsonElement e : post.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject();
            int count = 0;
            if (votes != null) {
                for (String voter : votes.keySet()) {
                    if (StubBackend.str(o, "id").equals(StubBackend.str(votes, voter))) {
                        count++;
                    }
                }
            }
            total += count;
            JsonObject out = new JsonObject();
            out.addProperty("id", StubBackend.str(o, "id"));
            out.addProperty("option", StubBackend.str(o, "option"));
            out.addProperty("count", String.valueOf(count));
            out.addProperty("sort", String.valueOf(sort++));
            options.add(out);
        }
        row.add(key, options);
        row.addProperty("total_count", String.valueOf(total));
        row.addProperty("click_num", votes != null ? StubBackend.str(votes, uid) : "");
    }

    private static int followerCount(StubBackend b, String uid) {
        int n = 0;
        for (String other : b.table("follows").keySet()) {
            if (b.follows(other, uid)) {
                n++;
            }
        }
        return n;
    }

    /** Whether a comment of post {@code id} is its accepted answer. */
    static boolean answered(StubBackend b, String id) {
        JsonArray comments = b.table("forum_comments").getAsJsonArray(id);
        for (JsonElement e : comments == null ? new JsonArray() : comments) {
            if ("1".equals(StubBackend.str(e.getAsJsonObject(), "is_answer"))) {
                return true;
            }
        }
        return false;
    }

    private static int upCount(JsonObject comment) {
        return comment.has("up") ? comment.getAsJsonArray("up").size() : 0;
    }

    /**
     * Keeps the sender's new comment on {@code post} (is_replay: the comment answered, "0" for the post itself),
     * counts it on the post and answers its id; the caller adds what else the comment holds.
     */
    static JsonObject addComment(StubBackend b, StubBackend.Call call, JsonObject post, String message) {
        String postId = StubBackend.str(post, "id");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextCommentId(b)));
        c.addProperty("author_id", call.uid);
        c.addProperty("message", message);
        c.addProperty("addtime", now());
        c.addProperty("replay_id", call.req("is_replay").isEmpty() ? "0" : call.req("is_replay"));
        c.addProperty("anonymous", "1".equals(call.req("anonymous")) ? "1" : "0");
        if (!b.table("forum_comments").has(postId)) {
            b.table("forum_comments").add(postId, new JsonArray());
        }
        b.table("forum_comments").getAsJsonArray(postId).add(c);
        post.addProperty("comment_count", String.valueOf(Integer.parseInt("0" + StubBackend.str(post, "comment_count")) + 1));
        call.response.addProperty("comment_id", StubBackend.str(c, "id"));
        call.response.addProperty("anonymous", Integer.parseInt(StubBackend.str(c, "anonymous")));
        call.response.addProperty("head_icon", b.fileUrl("/files/avatar/" + call.uid + ".png"));
        return c;
    }

    private static int nextCommentId(StubBackend b) {
        int id = 0;
        for (String post : b.table("forum_comments").keySet()) {
            for (JsonElement e : b.table("forum_comments").getAsJsonArray(post)) {
                id = Math.max(id, Integer.parseInt(StubBackend.str(e.getAsJsonObject(), "id")));
            }
        }
        return id + 1;
    }

    /** A stored comment as CommentsParser reads it (addtime in seconds). */
    static JsonObject comment(StubBackend b, JsonObject c, JsonArray all, String observer) {
        String authorId = StubBackend.str(c, "author_id");
        JsonObject author = b.user(authorId);
        boolean anonymous = "1".equals(StubBackend.str(c, "anonymous"));
        JsonObject row = new JsonObject();
        row.addProperty("id", StubBackend.str(c, "id"));
        row.addProperty("author_id", authorId);
        row.addProperty("author_name", anonymous ? "匿名" : StubBackend.str(author, "username"));
        row.addProperty("message", StubBackend.str(c, "message"));
        row.addProperty("addtime", String.valueOf(seconds(StubBackend.str(c, "addtime"))));
        row.addProperty("images", StubBackend.str(c, "images"));
        row.addProperty("images_original", StubBackend.str(c, "images"));
        row.addProperty("head_icon", b.fileUrl("/files/avatar/" + authorId + ".png"));
        for (String key : new String[]{"thread_name", "verified_status", "is_expert", "sex"}) {
            row.addProperty(key, StubBackend.str(author, key));
        }
        row.addProperty("practice_hospital", anonymous ? "匿名信息不可见" : StubBackend.str(author, "practice_hospital"));
        row.addProperty("admin_level", "0");
        row.addProperty("level", author != null && author.has("level") ? author.get("level").getAsInt() : 0);
        row.addProperty("anonymous", anonymous ? "1" : "0");
        row.addProperty("is_answer", "1".equals(StubBackend.str(c, "is_answer")) ? "1" : "0");
        row.addProperty("commentup_count", upCount(c));
        row.addProperty("commentup_status", c.has("up") && c.getAsJsonArray("up").contains(new JsonPrimitive(observer)) ? 1 : 0);
        row.addProperty("commentdown_count", c.has("down") ? c.getAsJsonArray("down").size() : 0);
        row.addProperty("commentdown_status", c.has("down") && c.getAsJsonArray("down").contains(new JsonPrimitive(observer)) ? 1 : 0);
        // points (打赏) are open to a signed-in reader who is not the author (2: already sent)
        boolean rewarded = c.has("rewarded") && c.getAsJsonArray("rewarded").contains(new JsonPrimitive(observer));
        row.addProperty("moderator_reward", b.user(observer) == null || observer.equals(authorId) ? 0 : rewarded ? 2 : 1);
        row.addProperty("point_count", c.has("point_count") ? c.get("point_count").getAsInt() : 0);
        row.addProperty("voice_path", StubBackend.str(c, "voice_path"));
        row.addProperty("voice_times_long", StubBackend.str(c, "voice_times_long"));
        String replay = StubBackend.str(c, "replay_id");
        if (!"0".equals(replay) && all != null) {
            for (JsonElement e : all) {
                JsonObject to = e.getAsJsonObject();
                if (replay.equals(StubBackend.str(to, "id"))) {
                    row.addProperty("replay_author_id", StubBackend.str(to, "author_id"));
                    row.addProperty("replay_author_name", StubBackend.str(b.user(StubBackend.str(to, "author_id")), "username"));
                }
            }
        }
        return row;
    }

    /** Stored times are wall times of the zone the app runs in, so a post shows the time it was stored with. */
    static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    static String now() {
        return format().format(new Date());
    }

    /** The first picture's height over its width where it is kept here (uploaded), else 1 (a square). */
    static String ratio(StubBackend b, JsonArray images) {
        try {
            String url = images.get(0).getAsString();
            JsonObject file = b.table("forum_uploads").getAsJsonObject(url.substring(url.indexOf("/files/")));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(StubBackend.str(file, "data"))));
            return String.valueOf((float) image.getHeight() / image.getWidth());
        } catch (RuntimeException | IOException e) { // no picture, or one not kept here or not readable
            return "1";
        }
    }

    /** A stored time (yyyy-MM-dd HH:mm:ss) in seconds since 1970. */
    static long seconds(String time) {
        try {
            return format().parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
