/*
 * Part of the backend stand-in (see StubBackend): the community's lists and category pages, each
 * answered from the store's posts: a category's or tag's subscription and its essence, case,
 * Q&A and vote lists, the user's subscriptions, the tags of the community tabs, the home feeds
 * (indexnav), the bounty, shared-case and Q&A lists, the E-alliance tag lists, another user's
 * event log and the unread marks; the banner cards (forum_cards) and the nav row (forum_nav) of
 * the lists they name by "from". A post's category is its "typeid", else the first department
 * among the categories it was published with (type_weight), else its author's department; its tags
 * are "tag_ids", an empty post_type_extend is an ordinary case ("1").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class ForumListCommands {

    private ForumListCommands() {
    }

    static void register(final StubBackend b) {
        // Whether the user subscribes to the category or tag type_id (response.code "1") or not ("0").
        b.on("forum/post/user_thread_status", call -> {
            JsonArray mine = b.table("user_rss").getAsJsonArray(call.uid);
            call.response.addProperty("code", mine != null && mine.contains(new JsonPrimitive(call.req("type_id"))) ? "1" : "0");
            call.ok("");
        });
        // Subscribes to a tag (action "add") or ends that subscription ("remove").
        b.on("forum/rss/rss_tagfixcate_handle", call -> {
            String tag = call.req("type_id");
            if (b.user(call.uid) == null || tagName(b, tag) == null) {
                call.result("1", b.user(call.uid) == null ? "请先登录" : "标签不存在");
                return;
            }
            if (!b.table("user_rss").has(call.uid)) {
                b.table("user_rss").add(call.uid, new JsonArray());
            }
            JsonArray mine = b.table("user_rss").getAsJsonArray(call.uid);
            mine.remove(new JsonPrimitive(tag));
            if ("add".equals(call.req("action"))) {
                mine.add(tag);
                call.ok("订阅成功");
            } else {
                call.ok("已取消订阅");
            }
        });
        // The user's subscriptions (UserSrcibeResponse): departments in thread_list (type 1), diseases
        // and tags in tag_list (type 2).
        b.on("forum/rss/get_rss_catetag_by_user", call -> {
            String uid = call.req("uid").isEmpty() ? call.uid : call.req("uid");
            JsonArray threads = new JsonArray();
            JsonArray tags = new JsonArray();
            JsonArray mine = b.table("user_rss").getAsJsonArray(uid);
            for (JsonElement e : mine == null ? new JsonArray() : mine) {
                String id = e.getAsString();
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                String thread = threadName(b, id);
                row.addProperty("name", thread != null ? thread : tagName(b, id));
                row.addProperty("type", thread != null ? "1" : "2");
                (thread != null ? threads : tags).add(row);
            }
            call.response.add("thread_list", threads);
            call.response.add("tag_list", tags);
            call.response.add("topic_list", new JsonArray());
            call.response.add("sub_field_list", new JsonArray());
            call.ok("");
        });
        // A category's or tag's essence (digest) posts, page_size a page (CommunityTotalDataParser).
        b.on("forum/post/digest_list_by_type", call -> postList(b, call,
                inCategory(b, call).and(p -> "1".equals(StubBackend.str(p, "digest"))), call.reqInt("page_size", 20)));
        // A category's or tag's posts of one kind (post_type_extend: 1 cases, 4 questions, 5 votes).
        b.on("forum/specialist_post/vote_option_by_cate", call -> {
            String kind = call.req("post_type_extend").isEmpty() ? "1" : call.req("post_type_extend");
            postList(b, call, inCategory(b, call).and(p -> kind.equals(kind(p))), ForumCommands.POSTS_PER_PAGE);
        });
        // The questions and votes of a department (res_name "thread") or tag ("tag") res_id, the most
        // commented first (AnswerVoteParser), or those of a collection top_id (a department).
        StubBackend.Handler heat = call -> {
            String id = call.req("res_id").isEmpty() ? call.req("top_id") : call.req("res_id");
            boolean tag = "tag".equals(call.req("res_name"));
            List<JsonObject> posts = all(b, call.uid, p -> ("4".equals(kind(p)) || "5".equals(kind(p)))
                    && (id.isEmpty() || (tag ? tags(p).contains(new JsonPrimitive(id)) : id.equals(category(b, p)))));
            posts.sort((x, y) -> Integer.compare(count(y), count(x)));
            postList(b, call, posts, ForumCommands.POSTS_PER_PAGE);
        };
        b.on("forum/question_vote/heat", heat);
        b.on("forum/question_vote/heat/", heat);
        b.on("forum/question_vote/collection", heat);
        // The posts with a bounty (reward_type 1 money, 2 coins), the open ones for rewardList.
        b.on("forum/post/rewardList", call -> postList(b, call,
                p -> rewarded(p) && endtime(p) * 1000 > System.currentTimeMillis(),
                ForumCommands.POSTS_PER_PAGE));
        b.on("forum/post/rewardListAll", call -> postList(b, call, ForumListCommands::rewarded, ForumCommands.POSTS_PER_PAGE));
        // The questions with a bounty (AnswerRewardParser: "response" is the list).
        b.on("forum/post/rewardAVList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : StubBackend.page(all(b, call.uid, p -> rewarded(p) && "4".equals(kind(p))),
                    call.reqInt("page", call.reqInt("current_page", 1)), ForumCommands.POSTS_PER_PAGE)) {
                list.add(row(b, p, call.uid));
            }
            call.respond(list);
            call.ok("");
        });
        // The shared cases (the essence cases: 荟萃), newest first.
        StubBackend.Handler shared = call -> postList(b, call,
                p -> "1".equals(kind(p)) && "1".equals(StubBackend.str(p, "digest")), ForumCommands.POSTS_PER_PAGE);
        b.on("forum/share_post/sharelist", shared);
        b.on("forum/share_post/huicui", shared);
        // The tabs of a community page (CommunityTabTagParser: "response" is the list of name, url,
        // param): all, then one per department; the help area's (huzu) list its help cases (3).
        b.on("forum/type_weight/get_newdetail_tagcate_lists", call -> {
            call.respond(tabs(b, call.req("type")));
            call.ok("");
        });
        // The home feed's tabs (indexnav_tabs, as nav_list beside "result": name, class_type and the feed's address);
        // CommunityFragmentV5 names it with a leading "/".
        StubBackend.Handler nav = call -> {
            call.out.add("nav_list", b.list("indexnav_tabs").deepCopy());
            call.ok("");
        };
        b.on("indexnav/nav", nav);
        b.on("/indexnav/nav", nav);
        // The home feeds (RecommendFeeds: response.dynamic_list): every post, the posts of the
        // authors the user follows, the posts with a bounty; newest first, ten a page.
        b.on("indexnav/recommend", call -> feed(b, call, p -> true));
        b.on("indexnav/follow", call -> feed(b, call, p -> b.follows(call.uid, StubBackend.str(p, "author_id"))));
        b.on("indexnav/reward", call -> feed(b, call, ForumListCommands::rewarded));
        // The E-alliance posts with the tag (type 2) or category (type 1) tag_id, newest first
        // (ELianTiUserResponse: response.dynamic_list).
        b.on("ealliance/EAlliance/getPostListByTagIds", call -> {
            String id = call.req("tag_id");
            boolean tag = !"1".equals(call.req("type"));
            feed(b, call, p -> "7".equals(kind(p)) && (tag ? tags(p).contains(new JsonPrimitive(id)) : id.equals(category(b, p))));
        });
        // What is new for the user (response): posts of the authors followed since the feed was
        // last read ("follow"), mutual-help posts (post_type_extend 3) since then, points and
        // wallet entries since the user last looked at them.
        b.on("forum/unread/get_max_unread", call -> {
            String uid = call.req("user_id").isEmpty() ? call.uid : call.req("user_id");
            String seen = StubBackend.str(b.user(uid), "feed_checked");
            int follow = all(b, uid, p -> b.follows(uid, StubBackend.str(p, "author_id")) && newer(p, "addtime", seen)).size();
            int help = all(b, uid, p -> "3".equals(kind(p)) && newer(p, "addtime", seen)).size();
            call.response.addProperty("follow", follow > 0 ? "1" : "0");
            call.response.addProperty("help_unread_status", help > 0 ? "1" : "0");
            call.response.addProperty("max_show_jfpoint", String.valueOf(since(b, "user_points_log", uid, seen)));
            call.response.addProperty("max_show_wallet", String.valueOf(since(b, "user_wallet_log", uid, seen)));
            call.ok("");
        });
        // Another user's events (CommunityDynamicParser: "response" is the list): their posts.
        b.on("usereventlog/get_other_user_event_log", call -> {
            JsonArray events = new JsonArray();
            List<JsonObject> posts = ForumCommands.posts(b, call.uid, p -> call.req("res_id").equals(StubBackend.str(p, "author_id")));
            for (JsonObject p : StubBackend.page(posts, call.reqInt("page", 1), call.reqInt("per_page", 20))) {
                events.add(ForumCommands.event(b, p, call.uid));
            }
            call.respond(events);
            call.ok("");
        });
    }

    interface Filter extends ForumCommands.PostFilter {
        default Filter and(Filter other) {
            return p -> keep(p) && other.keep(p);
        }
    }

    /** The posts of the category or tag type_id (dis_cate_flag 2: a tag); every post where it is empty (the 全部 tab). */
    private static Filter inCategory(StubBackend b, StubBackend.Call call) {
        String id = call.req("type_id");
        if (id.isEmpty()) {
            return p -> true;
        }
        if ("2".equals(call.req("dis_cate_flag"))) {
            return p -> tags(p).contains(new JsonPrimitive(id));
        }
        return p -> id.equals(category(b, p));
    }

    private static String kind(JsonObject post) {
        String kind = StubBackend.str(post, "post_type_extend");
        return kind.isEmpty() ? "1" : kind;
    }

    private static String category(StubBackend b, JsonObject post) {
        String type = StubBackend.str(post, "typeid");
        for (JsonElement w : type.isEmpty() && post.has("type_weight") ? post.getAsJsonArray("type_weight") : new JsonArray()) {
            for (JsonElement t : b.list("forum_threads")) {
                if (type.isEmpty() && w.isJsonObject() && StubBackend.str(w.getAsJsonObject(), "type_id").equals(StubBackend.str(t.getAsJsonObject(), "id"))) {
                    type = StubBackend.str(t.getAsJsonObject(), "id");
                }
            }
        }
        return type.isEmpty() ? StubBackend.str(b.user(StubBackend.str(post, "author_id")), "thread") : type;
    }

    private static JsonArray tags(JsonObject post) {
        return post.has("tag_ids") ? post.getAsJsonArray("tag_ids") : new JsonArray();
    }

    private static boolean rewarded(JsonObject post) {
        String type = StubBackend.str(post, "reward_type");
        return !type.isEmpty() && !"0".equals(type);
    }

    private static long endtime(JsonObject post) {
        return ForumJobCommands.seconds(StubBackend.str(post, "reward_endtime"));
    }

    private static int count(JsonObject post) {
        return Integer.parseInt("0" + StubBackend.str(post, "comment_count"));
    }

    private static boolean newer(JsonObject row, String key, String seen) {
        return StubBackend.str(row, key).compareTo(seen) > 0;
    }

    private static int since(StubBackend b, String table, String uid, String seen) {
        int n = 0;
        JsonArray rows = b.table(table).getAsJsonArray(uid);
        for (JsonElement e : rows == null ? new JsonArray() : rows) {
            n += newer(e.getAsJsonObject(), "addtime", seen) ? 1 : 0;
        }
        return n;
    }

    /** Every stored post (the shared list and this area's) that passes, newest first, without hidden authors. */
    private static List<JsonObject> all(StubBackend b, String uid, ForumCommands.PostFilter filter) {
        List<JsonObject> posts = ForumCommands.posts(b, uid, filter);
        JsonArray hidden = b.table("hates").getAsJsonArray(uid);
        for (JsonElement e : b.list("forum_posts")) {
            JsonObject p = e.getAsJsonObject();
            if ((hidden == null || !hidden.contains(p.get("author_id"))) && filter.keep(p)) {
                posts.add(p);
            }
        }
        posts.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
        return posts;
    }

    private static void postList(StubBackend b, StubBackend.Call call, ForumCommands.PostFilter filter, int size) {
        postList(b, call, all(b, call.uid, filter), size);
    }

    /** A page of posts as CommunityTotalDataParser and AnswerVoteParser read them (response.post_list). */
    private static void postList(StubBackend b, StubBackend.Call call, List<JsonObject> posts, int size) {
        JsonArray list = new JsonArray();
        for (JsonObject p : StubBackend.page(posts, call.reqInt("page", call.reqInt("current_page", 1)), size)) {
            list.add(row(b, p, call.uid));
        }
        call.response.add("post_list", list);
        call.response.add("card_list", cards(b, call));
        call.response.add("nav_list", nav(b, call));
        call.response.add("specialist_list", new JsonArray());
        call.response.addProperty("count", String.valueOf(posts.size()));
        call.ok("");
    }

    /** A post as the lists read it, with its kind, bounty and vote options. */
    private static JsonObject row(StubBackend b, JsonObject post, String observer) {
        JsonObject row = ForumCommands.post(b, post, observer);
        row.addProperty("post_type_extend", kind(post));
        for (String key : new String[]{"reward_type", "reward_amount"}) {
            row.addProperty(key, StubBackend.str(post, key).isEmpty() ? "0" : StubBackend.str(post, key));
        }
        row.addProperty("reward_endtime", String.valueOf(endtime(post)));
        row.addProperty("visit_number", StubBackend.str(post, "visit_number").isEmpty() ? "0" : StubBackend.str(post, "visit_number"));
        if (post.has("options")) {
            ForumJobCommands.addVote(b, post, observer, row, "option");
        }
        return row;
    }

    /** A post as a feed card (DynamicFeed, action_type 14). */
    private static void feed(StubBackend b, StubBackend.Call call, ForumCommands.PostFilter filter) {
        JsonArray list = new JsonArray();
        for (JsonObject p : StubBackend.page(all(b, call.uid, filter), call.reqInt("page", 1), ForumCommands.POSTS_PER_PAGE)) {
            JsonObject row = row(b, p, call.uid);
            row.addProperty("action_type", 14);
            row.addProperty("post_id", StubBackend.str(p, "id"));
            row.addProperty("post_message", StubBackend.str(p, "message"));
            row.add("post_imgs", ForumCommands.images(b, p));
            list.add(row);
        }
        call.response.add("dynamic_list", list);
        call.response.add("card_list", cards(b, call));
        call.response.add("nav_list", nav(b, call));
        call.ok("");
    }

    /** The tabs of a community page of {@code type} (see forum/type_weight/get_newdetail_tagcate_lists). */
    static JsonArray tabs(StubBackend b, String type) {
        String url = type.startsWith("video") ? "video/video_list_new" : "huicui".equals(type)
                ? "forum/share_post/huicui" : "forum/specialist_post/vote_option_by_cate";
        String kind = "huzu".equals(type) ? "3" : "";
        JsonArray tabs = new JsonArray();
        tabs.add(tab("全部", url, "", kind));
        for (JsonElement e : b.list("forum_threads")) {
            tabs.add(tab(StubBackend.str(e.getAsJsonObject(), "thread_name"), url, StubBackend.str(e.getAsJsonObject(), "id"), kind));
        }
        return tabs;
    }

    /** The entries of {@code table} (forum_cards, forum_nav) shown above the first page of the list the request names ("from"). */
    private static List<JsonObject> shownIn(StubBackend b, String table, StubBackend.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.reqInt("page", call.reqInt("current_page", 1)) == 1 ? b.list(table) : new JsonArray()) {
            if (e.getAsJsonObject().getAsJsonArray("from").contains(new JsonPrimitive(call.req("from")))) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("from");
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The banner cards of a list (card_list, as jumpCardV1 reads them: type_id and its target), each with
     * its picture; a post's card (type 6) only while the post is there for the user, with the post's kind.
     */
    static JsonArray cards(StubBackend b, StubBackend.Call call) {
        JsonArray cards = new JsonArray();
        for (JsonObject card : shownIn(b, "forum_cards", call)) {
            if ("6".equals(StubBackend.str(card, "type_id"))) {
                List<JsonObject> post = all(b, call.uid, p -> StubBackend.str(p, "id").equals(StubBackend.str(card, "post_id")));
                if (post.isEmpty()) {
                    continue;
                }
                card.addProperty("post_type_extend", kind(post.get(0)));
            }
            card.addProperty("images_thumb", b.fileUrl("/files/card/" + StubBackend.str(card, "id") + ".png"));
            cards.add(card);
        }
        return cards;
    }

    /**
     * The nav row of a list (nav_list, CommunityTag): an entry with a list's address and its param (as JSON
     * text, as the lists post it), or one with the tabs of its type as its list.
     */
    static JsonArray nav(StubBackend b, StubBackend.Call call) {
        JsonArray nav = new JsonArray();
        for (JsonObject entry : shownIn(b, "forum_nav", call)) {
            if (entry.has("param")) {
                entry.addProperty("param", entry.get("param").toString());
            }
            if (entry.has("type")) {
                entry.add("list", tabs(b, StubBackend.str(entry, "type")));
            }
            nav.add(entry);
        }
        return nav;
    }

    private static JsonObject tab(String name, String url, String thread, String kind) {
        JsonObject param = new JsonObject();
        param.addProperty("type_id", thread);
        param.addProperty("dis_cate_flag", "1");
        if (!kind.isEmpty()) {
            param.addProperty("post_type_extend", kind);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("name", name);
        tab.addProperty("url", url);
        // the lists post the param as they get it (String.valueOf), so it travels as JSON text
        tab.addProperty("param", param.toString());
        return tab;
    }

    /** The name of the subscribable department id (user_rss_types type 1), or null. */
    private static String threadName(StubBackend b, String id) {
        return rssName(b, id, "1");
    }

    /** The name of the tag id (a disease of user_rss_types or a forum tag), or null. */
    private static String tagName(StubBackend b, String id) {
        String name = rssName(b, id, "2");
        for (JsonElement e : b.list("forum_tags")) {
            if (name == null && id.equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                name = StubBackend.str(e.getAsJsonObject(), "tag_name");
            }
        }
        return name;
    }

    private static String rssName(StubBackend b, String id, String type) {
        for (JsonElement t : b.list("user_rss_types")) {
            for (JsonElement group : t.getAsJsonObject().getAsJsonArray("content")) {
                for (JsonElement part : group.getAsJsonObject().getAsJsonArray("content")) {
                    JsonObject p = part.getAsJsonObject();
                    if (id.equals(StubBackend.str(p, "id")) && type.equals(StubBackend.str(p, "type"))) {
                        return StubBackend.str(p, "thread_name");
                    }
                }
            }
        }
        return null;
    }
}
