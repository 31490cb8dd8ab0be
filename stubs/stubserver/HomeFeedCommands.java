/*
 * Part of the backend stand-in (see StubBackend): the newer home feeds, each answered from the store
 * (seed data in store-home.json): the recommended feed and its past issues (home_feed: the newest
 * issue is the recommended one, the others are past issues; titles and pictures come from the posts
 * and columns the items name), the case and Q&A categories (home_case_categories,
 * home_qa_categories) with their posts, the messages about the sender's posts (others' comments and
 * likes; home_attention_read keeps those read), the column types of a column section
 * (store_column_sections' "types") with their items, and the counts of chapters played.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class HomeFeedCommands {

    private HomeFeedCommands() {
    }

    static void register(final StubBackend b) {
        // The newest issue of the home feed, with the columns as the card strip (HomeListResponseVo).
        b.on("home/Recommend/homeList", call -> {
            String newest = newestIssue(b);
            call.response.add("homeIndexList", feedItems(b, item -> newest.equals(StubBackend.str(item, "issue"))));
            JsonArray cards = new JsonArray();
            for (JsonElement c : b.list("store_columns")) {
                JsonObject card = new JsonObject();
                card.addProperty("feedShowType", "1");
                card.addProperty("contentType", "7");
                card.addProperty("content", StubBackend.str(c.getAsJsonObject(), "id"));
                JsonObject item = feedItem(b, card);
                if (item != null) {
                    cards.add(item);
                }
            }
            call.response.add("homeCardList", cards);
        });
        // The past issues: the items of every issue but the newest, newest issue first.
        b.on("home/Recommend/getOffLineHomeList", call -> {
            String newest = newestIssue(b);
            call.response.add("homeIndexList", feedItems(b, item -> !newest.equals(StubBackend.str(item, "issue"))));
            call.response.add("homeCardList", new JsonArray());
        });
        // The categories of the Q&A feed (type 1), each naming its posts' type as top_id, or of
        // the case feed (type 2), each with the address of its posts.
        b.on("home/Recommend/getMoreCardList", call -> {
            boolean qa = "1".equals(call.req("type"));
            if (!qa && !"2".equals(call.req("type"))) {
                call.result("-2", "分类不存在");
                return;
            }
            JsonArray rows = new JsonArray();
            for (JsonObject category : categories(b, qa)) {
                rows.add(category);
            }
            call.response.add("homeIndexList", rows);
        });
        // The Q&A posts (questions and votes) of the category top_id (the post type), or all of
        // them with the hot categories first; ten a page (AnswerReportListResponseVo).
        b.on("indexnav/answerReportList", call -> {
            String topId = call.req("top_id");
            List<JsonObject> posts = new ArrayList<>();
            for (String key : new String[]{"posts", "forum_posts"}) {
                for (JsonElement e : b.list(key)) {
                    String type = StubBackend.str(e.getAsJsonObject(), "post_type_extend");
                    if (topId.isEmpty() ? "4".equals(type) || "5".equals(type) : topId.equals(type)) {
                        posts.add(e.getAsJsonObject());
                    }
                }
            }
            posts.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
            JsonArray rows = new JsonArray();
            int page = call.reqInt("page", 1);
            if (topId.isEmpty() && page == 1) {
                rows.add(hotCategories(b, true));
            }
            for (JsonObject post : StubBackend.page(posts, page, ForumCommands.POSTS_PER_PAGE)) {
                JsonObject row = ForumCommands.post(b, post, call.uid);
                JsonObject votes = b.table("forum_votes").getAsJsonObject(StubBackend.str(post, "id"));
                row.addProperty("total_count", String.valueOf(votes == null ? 0 : votes.size()));
                row.addProperty("visit_number", String.valueOf(reads(b, StubBackend.str(post, "id"))));
                rows.add(row);
            }
            call.response.add("post_list", rows);
            call.response.add("homeCardList", new JsonArray());
        });
        // The case posts of category "type" (home_case_categories' rule), or all of them with the
        // hot categories first; ten a page, as feed rows (HomeCommonResponseVo).
        b.on("indexnav/caseReportList", call -> {
            String rule = null;
            for (JsonObject category : categories(b, false)) {
                if (call.req("type").equals(StubBackend.str(category, "id"))) {
                    rule = StubBackend.str(category, "rule");
                }
            }
            if (rule == null && !call.req("type").isEmpty()) {
                call.result("-2", "分类不存在");
                return;
            }
            final String kept = rule == null ? "" : rule;
            List<JsonObject> posts = ForumCommands.posts(b, call.uid, post -> caseOf(b, post, kept));
            JsonArray rows = new JsonArray();
            int page = call.reqInt("page", 1);
            if (kept.isEmpty() && page == 1) {
                rows.add(hotCategories(b, false));
            }
            for (JsonObject post : StubBackend.page(posts, page, ForumCommands.POSTS_PER_PAGE)) {
                rows.add(caseRow(b, post, call.uid));
            }
            call.response.add("dynamic_list", rows);
            call.response.add("homeCardList", new JsonArray());
        });
        // Others' comments on and likes of the sender's posts, unread first, then newest first, 20
        // a page, as top-level "msgList"; notisread 0 (the message list) marks the page read,
        // notisread 1 (the feed's header) only looks.
        b.on("Message/newAttentionList", call -> {
            List<JsonObject> all = attentionMessages(b, call.uid);
            JsonArray read = b.table("home_attention_read").getAsJsonArray(call.uid);
            JsonArray list = new JsonArray();
            for (JsonObject m : StubBackend.page(all, call.reqInt("page", 1), 20)) {
                String key = m.remove("key").getAsString();
                m.remove("time");
                list.add(m);
                if (call.reqInt("notisread", 0) == 0 && m.get("isread").getAsInt() == 0) {
                    if (read == null) {
                        read = new JsonArray();
                        b.table("home_attention_read").add(call.uid, read);
                    }
                    read.add(key);
                }
            }
            call.out.add("msgList", list);
        });
        // The column types of section id (ZhuanLanMoreActivity, show_type 7), ten a page.
        b.on("home/SpecialColumn/getMoreSpecialColumn", call -> {
            for (JsonElement e : b.list("store_column_sections")) {
                JsonObject section = e.getAsJsonObject();
                if (call.req("id").equals(StubBackend.str(section, "id")) && section.has("types")) {
                    JsonArray rows = new JsonArray();
                    List<JsonObject> types = new ArrayList<>();
                    for (JsonElement t : section.getAsJsonArray("types")) {
                        types.add(t.getAsJsonObject());
                    }
                    for (JsonObject type : StubBackend.page(types, call.reqInt("page", 1), 10)) {
                        JsonObject row = type.deepCopy();
                        row.addProperty("level", "2");
                        rows.add(row);
                    }
                    call.response.add("homeIndexList", rows);
                    return;
                }
            }
            call.result("-2", "栏目不存在");
        });
        // The items of column type id, ten a page: "2" the expert columns, "3" the digest cases.
        b.on("home/SpecialColumn/getItemListFromType", call -> {
            String type = call.req("id");
            JsonArray items = new JsonArray();
            int page = call.reqInt("page", 1);
            if ("2".equals(type)) {
                List<JsonObject> columns = new ArrayList<>();
                for (JsonElement c : b.list("store_columns")) {
                    columns.add(c.getAsJsonObject());
                }
                JsonArray bought = b.table("store_column_buys").getAsJsonArray(call.uid);
                for (JsonObject column : StubBackend.page(columns, page, 10)) {
                    String id = StubBackend.str(column, "id");
                    JsonObject info = typeInfo(id, StubBackend.str(column, "title"), b.fileUrl("/files/columns/" + id + ".jpg"));
                    JsonObject author = b.user(StubBackend.str(column, "author_uid"));
                    info.addProperty("secondaryTitle", StubBackend.str(author, "username"));
                    info.addProperty("duration", "共" + column.getAsJsonArray("chapters").size() + "讲");
                    info.addProperty("showPrice", StubBackend.str(column, "showPrice"));
                    info.addProperty("isBuy", bought != null && bought.contains(new JsonPrimitive(id)) ? "1" : "0");
                    items.add(typeItem("26", "7", info));
                }
            } else if ("3".equals(type)) {
                List<JsonObject> posts = ForumCommands.posts(b, call.uid, post -> caseOf(b, post, "digest"));
                for (JsonObject post : StubBackend.page(posts, page, 10)) {
                    String id = StubBackend.str(post, "id");
                    JsonArray images = ForumCommands.images(b, post);
                    JsonObject info = typeInfo(id, StubBackend.str(post, "subject"), images.size() > 0 ? images.get(0).getAsString() : "");
                    info.addProperty("visit_number", String.valueOf(reads(b, id)));
                    info.addProperty("comment_count", StubBackend.str(post, "comment_count"));
                    info.addProperty("favorite_count", String.valueOf(ForumCommands.favoriteCount(b, id)));
                    items.add(typeItem("27", "2", info));
                }
            } else {
                call.result("-2", "分类不存在");
                return;
            }
            call.response.add("homeIndexList", items);
        });
        // A chapter played (type 1 its video, 2 its audio): its count of learners goes up.
        b.on("home/SpecialColumn/addReadCount", call -> {
            String key = "2".equals(call.req("type")) ? "audio_read" : "video_read";
            for (JsonElement c : b.list("store_columns")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("chapters")) {
                    JsonObject chapter = e.getAsJsonObject();
                    if (call.req("id").equals(StubBackend.str(chapter, "id"))) {
                        chapter.addProperty(key, String.valueOf(Integer.parseInt(StubBackend.str(chapter, key)) + 1));
                        return;
                    }
                }
            }
            call.result("-2", "章节不存在");
        });
    }

    /** A column section's types as the section's rows (SpecialColumnResponseData) that open the type's list. */
    static JsonArray typeRows(JsonObject section) {
        JsonArray rows = new JsonArray();
        for (JsonElement t : section.getAsJsonArray("types")) {
            JsonObject info = t.getAsJsonObject().deepCopy();
            info.addProperty("level", "2");
            rows.add(typeItem(StubBackend.str(section, "id"), "", info));
        }
        return rows;
    }

    private static JsonObject typeItem(String navigationId, String contentType, JsonObject info) {
        JsonObject item = new JsonObject();
        item.addProperty("id", StubBackend.str(info, "id"));
        item.addProperty("navigationId", navigationId);
        item.addProperty("contentType", contentType);
        item.addProperty("content", StubBackend.str(info, "id"));
        JsonArray infos = new JsonArray();
        infos.add(info);
        item.add("contentInfoList", infos);
        return item;
    }

    private static JsonObject typeInfo(String id, String title, String image) {
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("level", "1");
        info.addProperty("mainTitle", title);
        info.addProperty("backgroundImg", image);
        return info;
    }

    /** How often a home item was opened (home_reads, counted by home/SpecialColumn/addContentRead). */
    private static int reads(StubBackend b, String id) {
        JsonObject reads = b.table("home_reads");
        return reads.has(id) ? reads.get(id).getAsInt() : 0;
    }

    private static String newestIssue(StubBackend b) {
        String newest = "";
        for (JsonElement e : b.list("home_feed")) {
            String issue = StubBackend.str(e.getAsJsonObject(), "issue");
            newest = issue.compareTo(newest) > 0 ? issue : newest;
        }
        return newest;
    }

    /** The feed items that {@code keep} keeps, newest issue first, without those whose content is gone. */
    private static JsonArray feedItems(StubBackend b, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : b.list("home_feed")) {
            if (keep.test(e.getAsJsonObject())) {
                kept.add(e.getAsJsonObject());
            }
        }
        kept.sort((x, y) -> StubBackend.str(y, "issue").compareTo(StubBackend.str(x, "issue")));
        JsonArray items = new JsonArray();
        for (JsonObject stored : kept) {
            JsonObject item = feedItem(b, stored);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** A feed item (HomeListResponseData) titled from the post or column it names, or null when that is gone. */
    private static JsonObject feedItem(StubBackend b, JsonObject stored) {
        JsonObject item = new JsonObject();
        String content = StubBackend.str(stored, "content");
        item.addProperty("id", stored.has("id") ? StubBackend.str(stored, "id") : content);
        item.addProperty("navigationId", "home");
        for (String key : new String[]{"feedShowType", "contentType"}) {
            item.addProperty(key, StubBackend.str(stored, key));
        }
        item.addProperty("content", content);
        item.addProperty("mainTitleColor", "333333");
        item.addProperty("secondaryColor", "999999");
        if (stored.has("contents")) {
            JsonArray infos = new JsonArray();
            for (JsonElement id : stored.getAsJsonArray("contents")) {
                JsonObject info = contentInfo(b, "2", id.getAsString());
                if (info != null) {
                    infos.add(info);
                }
            }
            if (infos.size() == 0) {
                return null;
            }
            item.addProperty("mainTitle", StubBackend.str(stored, "mainTitle"));
            item.addProperty("secondaryTitle", infos.size() + "篇");
            item.addProperty("backgroundImg", StubBackend.str(infos.get(0).getAsJsonObject(), "backgroundImg"));
            item.add("contentInfoList", infos);
            return item;
        }
        JsonObject info = contentInfo(b, StubBackend.str(stored, "contentType"), content);
        if (info == null) {
            return null;
        }
        for (String key : new String[]{"mainTitle", "secondaryTitle", "backgroundImg"}) {
            item.addProperty(key, StubBackend.str(info, key));
        }
        return item;
    }

    /** The titles and picture of a post (content type 2 or 4) or a column (7), or null when it is gone. */
    private static JsonObject contentInfo(StubBackend b, String contentType, String id) {
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        if ("7".equals(contentType)) {
            JsonObject column = StoreCommands.column(b, id);
            if (column == null) {
                return null;
            }
            info.addProperty("mainTitle", StubBackend.str(column, "title"));
            info.addProperty("secondaryTitle", StubBackend.str(column, "course_introduction"));
            info.addProperty("backgroundImg", b.fileUrl("/files/columns/" + id + ".jpg"));
            return info;
        }
        JsonObject post = ForumJobCommands.findPost(b, id);
        if (post == null) {
            return null;
        }
        JsonArray images = ForumCommands.images(b, post);
        info.addProperty("mainTitle", StubBackend.str(post, "subject"));
        info.addProperty("secondaryTitle", StubBackend.str(b.user(StubBackend.str(post, "author_id")), "username"));
        info.addProperty("backgroundImg", images.size() > 0 ? images.get(0).getAsString() : "");
        return info;
    }

    /** The Q&A categories (each with top_id) or the case categories (each with its posts' address). */
    private static List<JsonObject> categories(StubBackend b, boolean qa) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.list(qa ? "home_qa_categories" : "home_case_categories")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("level", "1");
            if (!qa) {
                row.addProperty("url", "indexnav/caseReportList?type=" + StubBackend.str(row, "id"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The row of hot categories (action_type 25) that heads a whole feed. */
    private static JsonObject hotCategories(StubBackend b, boolean qa) {
        JsonObject row = new JsonObject();
        row.addProperty("action_type", "25");
        row.addProperty("show_name", "热门分类");
        JsonArray list = new JsonArray();
        for (JsonObject category : categories(b, qa)) {
            list.add(typeItem("", "", category));
        }
        row.add("contentList", list);
        return row;
    }

    /** Whether a post is a case (shared or for help) of the category rule ("" every case). */
    private static boolean caseOf(StubBackend b, JsonObject post, String rule) {
        String type = StubBackend.str(post, "post_type_extend");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return false;
        }
        switch (rule) {
            case "expert":
                return "1".equals(StubBackend.str(b.user(StubBackend.str(post, "author_id")), "is_expert"));
            case "digest":
                return "1".equals(StubBackend.str(post, "digest"));
            case "help":
                return !"1".equals(type);
            default:
                return true;
        }
    }

    /** A case post as a feed row (RecommendFeeds.DynamicFeed, action_type 14) seen by {@code observer}. */
    private static JsonObject caseRow(StubBackend b, JsonObject post, String observer) {
        JsonObject row = ForumCommands.post(b, post, observer);
        String id = StubBackend.str(post, "id");
        row.addProperty("action_type", 14);
        row.addProperty("post_id", id);
        row.addProperty("event_id", id);
        row.add("post_message", row.remove("message"));
        row.addProperty("visit_number", String.valueOf(reads(b, id)));
        row.addProperty("is_erasable", StubBackend.str(post, "author_id").equals(observer) ? "1" : "0");
        return row;
    }

    /** The messages about {@code uid}'s posts: others' comments (apptype 1) and likes (apptype 14). */
    private static List<JsonObject> attentionMessages(StubBackend b, String uid) {
        JsonArray read = b.table("home_attention_read").getAsJsonArray(uid);
        List<JsonObject> all = new ArrayList<>();
        for (String key : new String[]{"posts", "forum_posts"}) {
            for (JsonElement e : b.list(key)) {
                JsonObject post = e.getAsJsonObject();
                if (!StubBackend.str(post, "author_id").equals(uid)) {
                    continue;
                }
                String id = StubBackend.str(post, "id");
                JsonArray comments = b.table("forum_comments").getAsJsonArray(id);
                for (JsonElement c : comments == null ? new JsonArray() : comments) {
                    JsonObject comment = c.getAsJsonObject();
                    if (!StubBackend.str(comment, "author_id").equals(uid)) {
                        all.add(attention(b, post, "c" + StubBackend.str(comment, "id"), StubBackend.str(comment, "author_id"),
                                StubBackend.str(comment, "addtime"), StubBackend.str(comment, "message"), read));
                    }
                }
                JsonArray likes = b.table("forum_post_likes").getAsJsonArray(id);
                for (JsonElement liker : likes == null ? new JsonArray() : likes) {
                    if (!liker.getAsString().equals(uid)) {
                        all.add(attention(b, post, "l" + id + "-" + liker.getAsString(), liker.getAsString(),
                                StubBackend.str(post, "addtime"), null, read));
                    }
                }
            }
        }
        all.sort((x, y) -> x.get("isread").getAsInt() != y.get("isread").getAsInt()
                ? x.get("isread").getAsInt() - y.get("isread").getAsInt()
                : StubBackend.str(y, "time").compareTo(StubBackend.str(x, "time")));
        return all;
    }

    private static JsonObject attention(StubBackend b, JsonObject post, String key, String from, String time, String reply, JsonArray read) {
        JsonObject sender = b.user(from);
        JsonArray images = ForumCommands.images(b, post);
        JsonObject message = new JsonObject();
        message.addProperty("head_ico", b.fileUrl("/files/avatar/" + from + ".png"));
        message.addProperty("username", StubBackend.str(sender, "username"));
        message.addProperty("reply", reply == null ? "" : reply);
        message.addProperty("show_message", StubBackend.str(post, "subject"));
        message.addProperty("show_picture", images.size() > 0 ? images.get(0).getAsString() : "");
        message.addProperty("post_id", StubBackend.str(post, "id"));
        message.addProperty("post_type_extend", StubBackend.str(post, "post_type_extend"));
        message.addProperty("short_message", StubBackend.str(sender, "username") + (reply == null ? "赞了你的帖子" : "评论了你的帖子"));
        JsonObject m = new JsonObject();
        m.addProperty("key", key);
        m.addProperty("time", time);
        m.addProperty("apptype", reply == null ? "14" : "1");
        m.addProperty("authorid", from);
        m.addProperty("isread", read != null && read.contains(new JsonPrimitive(key)) ? 1 : 0);
        m.addProperty("message", message.toString());
        return m;
    }
}
