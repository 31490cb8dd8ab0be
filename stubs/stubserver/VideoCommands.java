/*
 * Part of the backend stand-in (see StubBackend): the video courses (the store's search_videos):
 * the lists, one video's detail, its favourites and its play count, each answered from the store.
 * A video's play count is kept in video_clicks, the users' favourite videos in favorites[uid].videos and
 * the users signed up for a paid video in video_applies (store-video.json).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class VideoCommands {

    private VideoCommands() {
    }

    static void register(final StubBackend b) {
        // One video with its author (VideoDetailBean: response.video_info, response.user_info).
        b.on("video/vod_detail", call -> {
            JsonObject video = find(b, call.req("vid"));
            if (video == null) {
                call.result("1", "视频不存在");
                return;
            }
            JsonObject detail = detail(b, video, call.uid);
            call.response.add("video_info", detail.get("video_info"));
            call.response.add("user_info", detail.get("user_info"));
            call.ok("");
        });
        // Counts one play of vid.
        b.on("video/add_click", call -> {
            JsonObject video = find(b, call.req("vid"));
            if (video == null) {
                call.result("1", "视频不存在");
                return;
            }
            String vid = StubBackend.str(video, "vid");
            JsonObject clicks = b.table("video_clicks");
            clicks.addProperty(vid, clicks.has(vid) ? clicks.get(vid).getAsInt() + 1 : 1);
            call.ok("");
        });
        // Keeps vid among the user's favourites (type 0, its state before the tap) or drops it (type 1).
        b.on("video/addfavorite", call -> {
            JsonObject video = find(b, call.req("vid"));
            if (b.user(call.uid) == null || video == null) {
                call.result("1", video == null ? "视频不存在" : "请先登录");
                return;
            }
            JsonArray mine = AccountCentreCommands.kept(b, call.uid, "videos");
            JsonPrimitive vid = new JsonPrimitive(StubBackend.str(video, "vid"));
            if ("1".equals(call.req("type"))) {
                mine.remove(vid);
                call.ok("取消收藏");
            } else {
                if (!mine.contains(vid)) {
                    mine.add(vid);
                }
                call.ok("收藏成功");
            }
        });
        // The videos, newest first, page_size a page (VideoItemBean: response.live and response.vod).
        b.on("video/video_list", call -> {
            JsonArray vod = new JsonArray();
            for (JsonObject video : StubBackend.page(videos(b), call.reqInt("page", 1), Math.max(1, call.reqInt("page_size", 6)))) {
                vod.add(detail(b, video, call.uid));
            }
            call.response.add("live", new JsonArray());
            call.response.add("vod", vod);
            call.ok("");
        });
        // The community's video page, newest first, ten a page (CommunityVideo: response.video_list).
        StubBackend.Handler communityList = call -> {
            JsonArray list = new JsonArray();
            for (JsonObject video : StubBackend.page(videos(b), call.reqInt("page", 1), 10)) {
                list.add(detail(b, video, call.uid));
            }
            call.response.add("video_list", list);
            call.response.add("nav_list", new JsonArray());
            call.response.add("specialist_list", new JsonArray());
            call.ok("");
        };
        b.on("video/video_list_new", communityList);
        b.on("video/video_list_share", communityList);
    }

    private static JsonObject find(StubBackend b, String vid) {
        for (JsonElement e : b.list("search_videos")) {
            if (StubBackend.str(e.getAsJsonObject(), "vid").equals(vid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> videos(StubBackend b) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : b.list("search_videos")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((x, y) -> StubBackend.str(y, "add_time").compareTo(StubBackend.str(x, "add_time")));
        return all;
    }

    /** A video as VideoDetailBean reads it, seen by {@code uid}: "vintro" is its play count. */
    private static JsonObject detail(StubBackend b, JsonObject video, String uid) {
        String vid = StubBackend.str(video, "vid");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "vid", "user_id", "title", "add_time", "is_free"}) {
            info.addProperty(key, StubBackend.str(video, key));
        }
        info.addProperty("brief", StubBackend.str(video, "vintro"));
        info.addProperty("heading", StubBackend.str(video, "title"));
        info.addProperty("vd_type", "0");
        info.addProperty("price", StubBackend.str(video, "price").isEmpty() ? "0" : StubBackend.str(video, "price"));
        info.addProperty("detail_cover", b.fileUrl("/files/video/" + vid + ".jpg"));
        info.addProperty("list_cover", b.fileUrl("/files/video/" + vid + ".jpg"));
        info.addProperty("vintro", b.table("video_clicks").has(vid) ? b.table("video_clicks").get(vid).getAsInt() : 0);
        JsonObject favorites = b.table("favorites").getAsJsonObject(uid);
        info.addProperty("favorite", favorites != null && favorites.has("videos")
                && favorites.getAsJsonArray("videos").contains(new JsonPrimitive(vid)) ? 1 : 0);
        JsonArray applies = b.table("video_applies").getAsJsonArray(vid);
        info.addProperty("user_apply", applies != null && applies.contains(new JsonPrimitive(uid)) ? "1" : "0");
        info.addProperty("is_playable", "1");
        String authorId = StubBackend.str(video, "user_id");
        JsonObject user = ContactCommands.row(b, authorId, uid);
        JsonObject row = new JsonObject();
        row.add("video_info", info);
        row.add("user_info", user);
        return row;
    }
}
