/*
 * Part of the backend stand-in (see StubBackend): the medical knowledge search's (ISearch) module
 * commands, answered from the store's knowledge entries (search_knowledge), their groups
 * (search_groups: disease systems and indexes, lab panels, systems and factors, guideline authors,
 * drug chapters) and the user's own lists: the ISearch home and its module tiles, each module's
 * lists and indexes, recently viewed, home list, favourites, shelf and favourite folders, journals
 * and their articles, the literature and web searches over the store. Files made from the store:
 * guideline PDFs (/files/guide/), scale pages (/files/measure/), journal pages and article PDFs
 * (/files/paper/), covers (/files/cover/), and the web search engines' result pages and the web
 * pages they list (/files/web/). Seed data in store-isearch.json and store-search.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

final class ISearchCommands {

    static final int PER_PAGE = 10;

    private ISearchCommands() {
    }

    static void register(final StubBackend b) {
        // The ISearch home (old and new): the module tiles, and each module's row of the user's
        // home list after a first tile that opens the module's favourites.
        SearchCommands.on(b, call -> {
            JsonArray classify = new JsonArray();
            JsonArray rows = new JsonArray();
            for (JsonObject module : modules(b, true)) {
                classify.add(tile(module));
                JsonArray items = new JsonArray();
                JsonObject kept = tile(module);
                kept.addProperty("name", "我的收藏");
                items.add(kept);
                for (JsonObject row : userRows(b, "search_home", uid(call), StubBackend.str(module, "class_type"))) {
                    items.add(row);
                }
                JsonObject row = new JsonObject();
                row.addProperty("title", StubBackend.str(module, "name"));
                row.add("data_list", items);
                rows.add(row);
            }
            call.response.add("classify", classify);
            call.response.add("data_list", rows);
            call.response.addProperty("data_list_json", rows.toString());
            call.response.addProperty("show_examination", "0");
        }, "Isearch/home");
        SearchCommands.on(b, call -> {
            JsonArray classify = new JsonArray();
            for (JsonObject module : modules(b, true)) {
                classify.add(tile(module));
            }
            call.response.add("classify", classify);
        }, "Isearch/getAllClassify");
        SearchCommands.on(b, call -> {
            JsonArray tiles = new JsonArray();
            for (JsonObject module : modules(b, false)) {
                JsonObject tile = new JsonObject();
                tile.addProperty("class_type", Integer.parseInt(StubBackend.str(module, "class_type")));
                tile.addProperty("name", StubBackend.str(module, "name"));
                tile.addProperty("img_url", b.fileUrl("/files/cover/module-" + StubBackend.str(module, "class_type") + ".png"));
                tiles.add(tile);
            }
            call.response.add("classify", tiles);
            call.response.add("data_list", tiles);
        }, "isearch/homePage");
        // A module's tiles: a wide one opening the module's home, then its most viewed entries
        // (literature: the journals' newest articles).
        SearchCommands.on(b, call -> {
            List<String> asked = Arrays.asList(call.req("module").split(","));
            JsonArray tiles = new JsonArray();
            for (JsonObject module : modules(b, true)) {
                if (asked.get(0).equals(StubBackend.str(module, "class_type"))) {
                    JsonObject tile = tile(module);
                    tile.addProperty("type", "1");
                    tile.addProperty("title", "全部" + StubBackend.str(module, "name"));
                    tiles.add(tile);
                }
            }
            if (asked.contains("7")) {
                for (JsonObject row : articles(b)) {
                    row.addProperty("type", "0");
                    row.addProperty("title", StubBackend.str(row, "name"));
                    tiles.add(row);
                }
            }
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject entry : entries(b)) {
                if (asked.contains(StubBackend.str(entry, "module"))) {
                    entries.add(entry);
                }
            }
            entries.sort((x, y) -> y.get("views").getAsInt() - x.get("views").getAsInt());
            for (JsonObject entry : entries) {
                JsonObject tile = row(b, entry);
                tile.addProperty("type", "0");
                tile.addProperty("title", StubBackend.str(entry, "name"));
                tiles.add(tile);
            }
            call.response.add("index_list", tiles);
        }, "Isearch/getModuleIndex");
        // The common page of a module: what the user viewed lately and keeps.
        SearchCommands.on(b, call -> {
            String module = call.req("module");
            call.response.add("userRecentlyViewed", array(userRows(b, "search_recent", uid(call), module)));
            call.response.add("userCollect", array(userRows(b, "search_collected", uid(call), module)));
        }, "Isearch/getDefaultPage");

        // Diseases: systems and the A-Z indexes, and the diseases filed under one of them.
        groups(b, "system", "18", "system", "Isearch/getAllSystems");
        groups(b, "index", "21", "indexList", "Isearch/getAllIndexes");
        SearchCommands.moduleList(b, "4", "system_id", "diseaseList", "Isearch/getDiseaseListFromSystem");
        SearchCommands.moduleList(b, "4", "index_id", "diseaseList", "Isearch/getAllDiseaseFromIndex");
        // The videos about a disease: those whose title or intro names it, newest first.
        SearchCommands.on(b, call -> {
            JsonObject entry = entry(b, call.req("pipe_id"));
            String name = entry == null ? call.req("name") : StubBackend.str(entry, "name");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.list("search_videos")) {
                JsonObject video = e.getAsJsonObject();
                if (SearchCommands.matches(name, StubBackend.str(video, "title"), StubBackend.str(video, "vintro"))) {
                    found.add(video);
                }
            }
            found.sort((x, y) -> StubBackend.str(y, "add_time").compareTo(StubBackend.str(x, "add_time")));
            JsonArray list = new JsonArray();
            for (JsonObject video : StubBackend.page(found, call.reqInt("page", 1), PER_PAGE)) {
                list.add(SearchCommands.video(b, video, call.uid));
            }
            call.response.add("video_list", list);
        }, "Isearch/getDiseaseVideo");

        // Lab tests: panels, systems and factors, and the A-Z index of all tests (by class_type:
        // 22 the lab tests, else the drugs).
        groups(b, "panel", "23", "data_list", "Isearch/getAllPanels");
        groups(b, "checkout_system", "24", "data_list", "Isearch/getAllCheckoutSystems");
        groups(b, "factor", "25", "data_list", "Isearch/getAllCheckoutFactors");
        SearchCommands.on(b, call -> {
            boolean labTests = "22".equals(call.req("class_type"));
            call.response.add(labTests ? "checkoutList" : "data_list", moduleRows(b, labTests ? "5" : "2"));
        }, "Isearch/getAllCheckoutIndex");

        // Guidelines: their authors and the A-Z index.
        groups(b, "constitutor", "32", "guide_constitutor", "Isearch/getGuideConstitutor");
        SearchCommands.on(b, call -> call.response.add("data_list", moduleRows(b, "1")), "Isearch/getGuideIndex");

        // Drugs: the chapters, the A-Z index, a subclass's drugs, and the products' chapters and
        // their products.
        groups(b, "chapter", "40", "data_list", "Isearch/getMedicineFirstChapter");
        SearchCommands.on(b, call -> call.response.add("data_list", moduleRows(b, "2")), "Isearch/getMedicineIndex");
        SearchCommands.on(b, call -> {
            JsonObject data = new JsonObject();
            data.addProperty("list_type", "0");
            data.add("data", groupRows(b, "2", call.req("pipe_id")));
            call.response.add("medicine_data_list", data);
        }, "Isearch/getMedicineThirdClassify");
        groups(b, "product_chapter", "98", "data_list", "Isearch/getDrugFirstChapter");
        SearchCommands.on(b, call -> call.response.add("medicine_data_list", groupRows(b, "95", call.req("pipe_id"))),
                "Isearch/getDrugList");

        // Scales: all of them, A to Z.
        SearchCommands.on(b, call -> call.response.add("indexList", moduleRows(b, "3")), "Isearch/getAllMeasures");

        // Journals: the A-Z index, and the articles of the latest issues, newest first.
        SearchCommands.on(b, call -> call.response.add("data_list", moduleRows(b, "6")), "Isearch/getPeriodicalIndex");
        SearchCommands.on(b, call -> call.response.add("data_list", array(StubBackend.page(articles(b), call.reqInt("page", 1), PER_PAGE))),
                "Isearch/getLatestPeriodical");
        // One article: its abstract, its address (for the full text), whether the user keeps it.
        SearchCommands.on(b, call -> {
            JsonObject[] found = article(b, call.req("pipe_id"));
            if (found == null) {
                call.result("-1", "文章不存在");
                return;
            }
            JsonObject a = found[1];
            StringBuilder html = new StringBuilder("<h3>").append(StubBackend.str(a, "title")).append("</h3><p>")
                    .append(StubBackend.str(found[0], "name")).append(" ").append(StubBackend.str(a, "addtime"))
                    .append("</p><p>摘要：").append(StubBackend.str(a, "abstract")).append("</p>");
            call.response.addProperty("htmlText", html.toString());
            call.response.addProperty("url", b.fileUrl("/files/paper/" + StubBackend.str(a, "id") + ".html"));
            call.response.addProperty("is_download", a.has("text") ? "1" : "0");
            call.response.addProperty("is_collected", kept(b, "search_collected", uid(call), "page:" + StubBackend.str(a, "title")) ? "1" : "0");
        }, "Isearch/getPeriodicalLatestInfo");
        // The full text of the article at an address, as a PDF address (the email is kept with the request).
        SearchCommands.on(b, call -> {
            JsonObject[] found = null;
            for (JsonObject journal : entries(b)) {
                for (JsonElement a : journal.has("articles") ? journal.getAsJsonArray("articles") : new JsonArray()) {
                    String page = b.fileUrl("/files/paper/" + StubBackend.str(a.getAsJsonObject(), "id") + ".html");
                    if (page.equals(call.req("url")) && a.getAsJsonObject().has("text")) {
                        found = new JsonObject[]{journal, a.getAsJsonObject()};
                    }
                }
            }
            if (found == null || !call.req("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                call.result("-1", found == null ? "未找到全文" : "邮箱格式不正确");
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("uid", uid(call));
            request.addProperty("email", call.req("email"));
            request.addProperty("article", StubBackend.str(found[1], "id"));
            b.list("search_fulltext_requests").add(request);
            call.response.addProperty("pdf_url", b.fileUrl("/files/paper/" + StubBackend.str(found[1], "id") + ".pdf"));
        }, "Isearch/sci_hub");

        // Searches over the store: entries of a module (literature: the journals' articles) whose
        // names or summaries hold the keyword, 10 a page.
        SearchCommands.on(b, call -> call.response.add("data_list", array(StubBackend.page(
                found(b, call.req("module"), call.req("keyword")), call.reqInt("page", 1), PER_PAGE))),
                "Isearch/es_esearch", "Isearch/es_search_like", "isearch/es_search_like");
        SearchCommands.on(b, call -> call.response.add("caseList", array(StubBackend.page(
                found(b, call.req("type"), call.req("keyword")), call.reqInt("page", 1), PER_PAGE))), "Isearch/baikeSearch");
        SearchCommands.on(b, call -> call.response.add("list", links(b, call.req("keyword"), true)), "Isearch/searchLiterature");
        SearchCommands.on(b, call -> call.response.add("list", links(b, call.req("keyword"), false)), "Isearch/handleSearchResult");
        // The search sites of an academic or a web search, each at its address for the keyword.
        SearchCommands.on(b, call -> call.response.add("academicList", sites(b, "search_literature_sources", call.req("keyword"))),
                "Isearch/academicSearch");
        SearchCommands.on(b, call -> call.response.add("academicList", sites(b, "search_web_engines", call.req("keyword"))),
                "Isearch/webSearch");
        // Whether the user keeps a web page or article (by its name) and has it on the shelf.
        SearchCommands.on(b, call -> {
            String key = key(b, call);
            if (!call.req("addition").isEmpty()) {
                b.table("search_pages").addProperty(call.req("name"), call.req("addition"));
            }
            call.response.addProperty("is_collected", kept(b, "search_collected", uid(call), key) ? "1" : "0");
            call.response.addProperty("is_shelf", kept(b, "search_shelf", uid(call), key) ? "1" : "0");
        }, "Isearch/getLiteratureIsCollected");
        // A word for the operators (feedback on a search, a request to complete an entry).
        SearchCommands.on(b, call -> {
            JsonObject message = call.request.deepCopy();
            message.addProperty("uid", uid(call));
            b.list("search_operation_messages").add(message);
        }, "Isearch/sendMessageToOperation");

        // The user's lists: recently viewed, home list, favourites and shelf, by module.
        SearchCommands.on(b, call -> call.response.add("userRecentlyViewed", array(StubBackend.page(
                userRows(b, "search_recent", uid(call), call.req("module")), call.reqInt("page", 1), PER_PAGE))),
                "Isearch/getAllRecentlyViewed");
        SearchCommands.on(b, call -> call.response.add("userHomeList", array(StubBackend.page(
                userRows(b, "search_home", uid(call), call.req("module")), call.reqInt("page", 1), PER_PAGE))),
                "Isearch/getAllHomeList");
        SearchCommands.on(b, call -> call.response.add("userCollect", array(StubBackend.page(
                userRows(b, "search_collected", uid(call), call.req("module")), call.reqInt("page", 1), PER_PAGE))),
                "Isearch/getAllCollected");
        SearchCommands.on(b, call -> call.response.add("data_list", array(userRows(b, "search_shelf", uid(call), call.req("module")))),
                "Isearch/getShelfList");
        SearchCommands.on(b, call -> {
            JsonArray recent = mine(b, "search_recent", call);
            if (recent != null && !recent.remove(new JsonPrimitive(key(b, call)))) {
                call.result("-1", "记录不存在");
            }
        }, "Isearch/cancelUserRecentlyViewed");
        SearchCommands.on(b, call -> {
            JsonArray home = mine(b, "search_home", call);
            if (home != null) {
                for (JsonElement e : call.request.has("list") ? call.request.getAsJsonArray("list") : new JsonArray()) {
                    JsonPrimitive pipe = new JsonPrimitive(StubBackend.str(e.getAsJsonObject(), "pipe_id"));
                    if (!home.contains(pipe) && (entry(b, pipe.getAsString()) != null || group(b, pipe.getAsString()) != null)) {
                        home.add(pipe);
                    }
                }
            }
        }, "Isearch/addUserHomeList");
        SearchCommands.on(b, call -> keep(b, call, true), "Isearch/addUserShelf");
        SearchCommands.on(b, call -> keep(b, call, false), "Isearch/cancelUserShelf");
        // Web pages of the reading list kept among the favourites (module 7, by their names).
        SearchCommands.on(b, call -> {
            JsonArray kept = mine(b, "search_collected", call);
            if (kept != null) {
                for (JsonElement e : call.request.has("info_list") ? call.request.getAsJsonArray("info_list") : new JsonArray()) {
                    JsonObject page = e.getAsJsonObject();
                    JsonPrimitive key = new JsonPrimitive("page:" + StubBackend.str(page, "name"));
                    b.table("search_pages").addProperty(StubBackend.str(page, "name"), StubBackend.str(page, "info"));
                    if (!kept.contains(key)) {
                        kept.add(key);
                    }
                }
            }
        }, "Isearch/multipleAddUserCollect");

        // Favourite folders: the user's folders, a new one, moving favourites into one, its favourites.
        b.on("Folder/getUserFolder", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement f : folders(b, uid(call))) {
                JsonObject row = new JsonObject();
                row.add("folder_id", f.getAsJsonObject().get("folder_id"));
                row.add("folder_name", f.getAsJsonObject().get("folder_name"));
                list.add(row);
            }
            call.response.add("list", list);
        });
        b.on("Folder/createFolder", call -> {
            String name = call.req("folder_name").trim();
            JsonArray folders = b.user(uid(call)) == null ? null : folders(b, uid(call));
            if (folders == null || name.isEmpty()) {
                call.result("-1", folders == null ? "请先登录" : "请输入文件夹名字");
                return;
            }
            for (JsonElement f : folders) {
                if (name.equals(StubBackend.str(f.getAsJsonObject(), "folder_name"))) {
                    call.result("-1", "文件夹已存在");
                    return;
                }
            }
            JsonObject folder = new JsonObject();
            folder.addProperty("folder_id", uid(call) + "-" + (folders.size() + 1));
            folder.addProperty("folder_name", name);
            folder.add("favourites", new JsonArray());
            folders.add(folder);
            call.response.add("folder_id", folder.get("folder_id"));
            call.ok("创建成功");
        });
        b.on("Folder/moveToFolder", call -> {
            JsonObject folder = folder(b, call);
            if (folder == null) {
                call.result("-1", "文件夹不存在");
                return;
            }
            List<String> mine = new ArrayList<>();
            for (JsonObject row : SearchCommands.favourites(b, uid(call))) {
                mine.add(StubBackend.str(row, "favourite_id"));
            }
            JsonArray moved = folder.getAsJsonArray("favourites");
            for (JsonElement e : call.request.has("favourite_info") ? call.request.getAsJsonArray("favourite_info") : new JsonArray()) {
                JsonPrimitive id = new JsonPrimitive(StubBackend.str(e.getAsJsonObject(), "favourite_id"));
                if (mine.contains(id.getAsString()) && !moved.contains(id)) {
                    moved.add(id);
                }
            }
            call.ok("移动成功");
        });
        b.on("Folder/getFolderList", call -> {
            JsonObject folder = folder(b, call);
            if (folder == null) {
                call.result("-1", "文件夹不存在");
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : SearchCommands.favourites(b, uid(call))) {
                if (folder.getAsJsonArray("favourites").contains(row.get("favourite_id"))) {
                    list.add(row);
                }
            }
            call.response.add("list", list);
        });

        // Files made from the store.
        b.streamedFiles("/files/guide/", path -> {
            for (JsonObject entry : entries(b)) {
                if (path.equals(StubBackend.str(entry, "page")) && entry.has("text")) {
                    JsonObject intro = entry.getAsJsonObject("intro");
                    List<String> lines = new ArrayList<>();
                    lines.add(StubBackend.str(intro, "constitutor") + "  " + StubBackend.str(intro, "pubdate"));
                    lines.add("摘要：" + StubBackend.str(intro, "abstract_info"));
                    for (JsonElement p : entry.getAsJsonArray("text")) {
                        lines.add(p.getAsString());
                    }
                    return Pdf.make(StubBackend.str(entry, "name"), lines);
                }
            }
            return null;
        });
        b.files("/files/measure/", path -> {
            JsonObject scale = null;
            for (JsonObject entry : entries(b)) {
                if (path.equals(StubBackend.str(entry, "page")) && entry.has("items")) {
                    scale = entry;
                }
            }
            return scale == null ? null : scalePage(scale).getBytes(StandardCharsets.UTF_8);
        });
        b.streamedFiles("/files/paper/", path -> {
            for (JsonObject journal : entries(b)) {
                if (path.equals("/files/paper/toc-" + StubBackend.str(journal, "pipe_id") + ".html")) {
                    StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>")
                            .append(StubBackend.str(journal, "name")).append("</h2>");
                    for (JsonElement a : journal.getAsJsonArray("articles")) {
                        html.append("<p><a href=\"").append(b.fileUrl("/files/paper/" + StubBackend.str(a.getAsJsonObject(), "id") + ".html"))
                                .append("\">").append(StubBackend.str(a.getAsJsonObject(), "title")).append("</a></p>");
                    }
                    return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                }
                for (JsonElement e : journal.has("articles") ? journal.getAsJsonArray("articles") : new JsonArray()) {
                    JsonObject a = e.getAsJsonObject();
                    String at = "/files/paper/" + StubBackend.str(a, "id");
                    if (path.equals(at + ".html")) {
                        return ("<html><head><meta charset=\"utf-8\"><title>" + StubBackend.str(a, "title") + "</title></head><body><h2>"
                                + StubBackend.str(a, "title") + "</h2><p>" + StubBackend.str(journal, "name") + " " + StubBackend.str(a, "addtime")
                                + "</p><p>摘要：" + StubBackend.str(a, "abstract") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    }
                    if (path.equals(at + ".pdf") && a.has("text")) {
                        List<String> lines = new ArrayList<>();
                        lines.add(StubBackend.str(journal, "name") + "  " + StubBackend.str(a, "addtime"));
                        lines.add("摘要：" + StubBackend.str(a, "abstract"));
                        for (JsonElement p : a.getAsJsonArray("text")) {
                            lines.add(p.getAsString());
                        }
                        return Pdf.make(StubBackend.str(a, "title"), lines);
                    }
                }
            }
            return null;
        });
        // A web search engine's page for a word (/files/web/<url_id>/<word>.html; the first engine's
        // for /files/web/search/<word>.html): the store's web pages whose title or description holds
        // it; and each of those pages (its "url").
        b.files("/files/web/", path -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            String[] parts = path.split("/");
            for (JsonElement e : b.list("search_web_engines")) {
                if (parts.length == 5 && (parts[3].equals(StubBackend.str(e.getAsJsonObject(), "url_id")) || parts[3].equals("search"))) {
                    String word = java.net.URLDecoder.decode(parts[4].replaceAll("\\.html$", ""), "UTF-8");
                    html.append("<h1>").append(StubBackend.str(e.getAsJsonObject(), "show_name")).append("：").append(word).append("</h1>");
                    for (JsonElement link : links(b, word, false)) {
                        html.append("<p><a href=\"").append(StubBackend.str(link.getAsJsonObject(), "url")).append("\">")
                                .append(StubBackend.str(link.getAsJsonObject(), "title")).append("</a></p>");
                    }
                    return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            for (JsonElement e : b.list("search_web_pages")) {
                JsonObject page = e.getAsJsonObject();
                if (path.equals(StubBackend.str(page, "url"))) {
                    return html.append("<h1>").append(StubBackend.str(page, "title")).append("</h1><p>").append(StubBackend.str(page, "desc"))
                            .append("</p></body></html>").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        });
        // A cover: a square of the module's or journal's colour.
        b.files("/files/cover/", path -> {
            String id = path.substring("/files/cover/".length()).replaceFirst("\\.png$", "");
            String color = null;
            for (JsonObject module : modules(b, false)) {
                if (id.equals("module-" + StubBackend.str(module, "class_type"))) {
                    color = StubBackend.str(module, "color");
                }
            }
            JsonObject entry = entry(b, id);
            if (entry != null && entry.has("color")) {
                color = StubBackend.str(entry, "color");
            }
            if (color == null) {
                return null;
            }
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(color));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }

    /** The sections of an all-module search that the app fills itself: literature and web pages holding the keyword. */
    static void webSections(StubBackend b, String keyword, JsonArray sections) {
        String[][] kinds = {{"literatureSearch", "search_literature_sources", "url_prefix"}, {"webSearch", "search_web_engines", "url_prefix"}};
        for (String[] kind : kinds) {
            if (links(b, keyword, "literatureSearch".equals(kind[0])).size() > 0) {
                JsonObject content = new JsonObject();
                content.addProperty("name", keyword);
                content.addProperty("url", StubBackend.str(sites(b, kind[1], keyword).get(0).getAsJsonObject(), "search_url"));
                sections.add(SearchCommands.section(kind[0], content));
            }
        }
    }

    /** Records that the user viewed the entry (most recent last, once each). */
    static void viewed(StubBackend b, StubBackend.Call call, JsonObject entry) {
        JsonArray recent = b.user(uid(call)) == null ? null : mine(b, "search_recent", call);
        if (recent != null) {
            recent.remove(entry.get("pipe_id"));
            recent.add(entry.get("pipe_id"));
        }
    }

    /** What the user keeps: a stored entry by its pipe_id, a web page or article by its name. */
    static String key(StubBackend b, StubBackend.Call call) {
        return entry(b, call.req("pipe_id")) != null ? call.req("pipe_id") : "page:" + call.req("name");
    }

    /** The subclasses of a drug class. */
    static JsonArray subclasses(StubBackend b, String parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.list("search_drug_classes")) {
            JsonObject c = e.getAsJsonObject();
            if (parent.equals(StubBackend.str(c, "parent"))) {
                JsonObject row = new JsonObject();
                row.addProperty("pipe_id", StubBackend.str(c, "pipe_id"));
                row.addProperty("name", StubBackend.str(c, "name"));
                list.add(row);
            }
        }
        return list;
    }

    private static String uid(StubBackend.Call call) {
        return call.uid.isEmpty() ? call.req("user_id") : call.uid;
    }

    /** The signed-in user's list in {@code table}, made on first use; null when no one is signed in. */
    private static JsonArray mine(StubBackend b, String table, StubBackend.Call call) {
        String uid = uid(call);
        if (b.user(uid) == null) {
            call.result("-1", "请先登录");
            return null;
        }
        if (!b.table(table).has(uid)) {
            b.table(table).add(uid, new JsonArray());
        }
        return b.table(table).getAsJsonArray(uid);
    }

    private static boolean kept(StubBackend b, String table, String uid, String key) {
        JsonArray list = b.table(table).getAsJsonArray(uid);
        return list != null && list.contains(new JsonPrimitive(key));
    }

    private static void keep(StubBackend b, StubBackend.Call call, boolean keep) {
        JsonArray shelf = mine(b, "search_shelf", call);
        if (shelf != null) {
            JsonPrimitive key = new JsonPrimitive(key(b, call));
            shelf.remove(key);
            if (keep) {
                shelf.add(key);
            }
            call.ok(keep ? "已添加到书架" : "已移出书架");
        }
    }

    /** The rows of a user's list in {@code table} of {@code module} (none: all), newest first. */
    private static List<JsonObject> userRows(StubBackend b, String table, String uid, String module) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray kept = b.table(table).getAsJsonArray(uid);
        for (int i = kept == null ? -1 : kept.size() - 1; i >= 0; i--) {
            String key = kept.get(i).getAsString();
            JsonObject entry = entry(b, key) != null ? entry(b, key) : group(b, key);
            JsonObject row;
            if (entry != null) {
                row = entry.has("kind") ? groupRow(entry) : row(b, entry);
            } else if (key.startsWith("page:")) {
                String name = key.substring(5);
                row = new JsonObject();
                row.addProperty("name", name);
                row.addProperty("module", "7");
                row.addProperty("class_type", "42");
                row.addProperty("pipe_id", "1");
                row.addProperty("info", StubBackend.str(b.table("search_pages"), name));
                row.addProperty("url", StubBackend.str(b.table("search_pages"), name));
            } else {
                continue;
            }
            if (module.isEmpty() || module.equals(StubBackend.str(row, "module"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The store's modules (with {@code only}: the seven search modules, not the other home tiles). */
    private static List<JsonObject> modules(StubBackend b, boolean only) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.list("search_modules")) {
            if (!only || StubBackend.str(e.getAsJsonObject(), "class_type").matches("[1-7]")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject tile(JsonObject module) {
        JsonObject tile = new JsonObject();
        tile.addProperty("name", StubBackend.str(module, "name"));
        tile.addProperty("class_type", StubBackend.str(module, "class_type"));
        return tile;
    }

    private static List<JsonObject> entries(StubBackend b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.list("search_knowledge")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject entry(StubBackend b, String pipeId) {
        for (JsonObject entry : entries(b)) {
            if (StubBackend.str(entry, "pipe_id").equals(pipeId)) {
                return entry;
            }
        }
        return null;
    }

    private static JsonObject group(StubBackend b, String pipeId) {
        for (JsonElement e : b.list("search_groups")) {
            if (StubBackend.str(e.getAsJsonObject(), "pipe_id").equals(pipeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An entry as the module lists read it: with its letter and cover. */
    private static JsonObject row(StubBackend b, JsonObject entry) {
        JsonObject row = SearchCommands.knowledge(entry, "");
        row.addProperty("fistletter", StubBackend.str(entry, "letter"));
        if (entry.has("color")) {
            row.addProperty("img_url", b.fileUrl("/files/cover/" + StubBackend.str(entry, "pipe_id") + ".png"));
            row.addProperty("logo", b.fileUrl("/files/cover/" + StubBackend.str(entry, "pipe_id") + ".png"));
        }
        if (entry.has("IF")) {
            row.addProperty("IF", StubBackend.str(entry, "IF"));
        }
        return row;
    }

    private static JsonObject groupRow(JsonObject group) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"pipe_id", "name", "module", "class_type"}) {
            row.addProperty(key, StubBackend.str(group, key));
        }
        row.addProperty("fistletter", StubBackend.str(group, "letter"));
        return row;
    }

    /** Answers {@code command} with the groups of {@code kind} (class type {@code classType}) under {@code listKey}. */
    private static void groups(StubBackend b, String kind, String classType, String listKey, String command) {
        SearchCommands.on(b, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("search_groups")) {
                if (kind.equals(StubBackend.str(e.getAsJsonObject(), "kind"))) {
                    JsonObject row = groupRow(e.getAsJsonObject());
                    row.addProperty("class_type", classType);
                    list.add(row);
                }
            }
            call.response.add(listKey, list);
        }, command);
    }

    private static JsonArray moduleRows(StubBackend b, String module) {
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries(b)) {
            if (module.equals(StubBackend.str(entry, "module"))) {
                list.add(row(b, entry));
            }
        }
        return list;
    }

    /** The entries of {@code module} filed under the group {@code pipeId}. */
    private static JsonArray groupRows(StubBackend b, String module, String pipeId) {
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries(b)) {
            if (module.equals(StubBackend.str(entry, "module")) && entry.has("departments")
                    && entry.getAsJsonArray("departments").contains(new JsonPrimitive(pipeId))) {
                list.add(row(b, entry));
            }
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        return list;
    }

    /** An article of a journal as the latest list and the searches show it (class type 44). */
    private static JsonObject article(StubBackend b, JsonObject journal, JsonObject a) {
        JsonObject row = new JsonObject();
        row.addProperty("pipe_id", StubBackend.str(a, "id"));
        row.addProperty("name", StubBackend.str(a, "title"));
        row.addProperty("module", "7");
        row.addProperty("class_type", "44");
        row.addProperty("info", StubBackend.str(a, "abstract"));
        row.addProperty("addtime", StubBackend.str(a, "addtime"));
        row.addProperty("views", StubBackend.str(a, "views"));
        row.addProperty("periodical_name", StubBackend.str(journal, "name"));
        row.addProperty("IF", StubBackend.str(journal, "IF"));
        row.addProperty("img_url", b.fileUrl("/files/cover/" + StubBackend.str(journal, "pipe_id") + ".png"));
        return row;
    }

    /** The journals' articles, newest first. */
    private static List<JsonObject> articles(StubBackend b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject journal : entries(b)) {
            for (JsonElement a : journal.has("articles") ? journal.getAsJsonArray("articles") : new JsonArray()) {
                rows.add(article(b, journal, a.getAsJsonObject()));
            }
        }
        rows.sort((x, y) -> StubBackend.str(y, "addtime").compareTo(StubBackend.str(x, "addtime")));
        return rows;
    }

    /** The journal and the article {@code id}, or null. */
    private static JsonObject[] article(StubBackend b, String id) {
        for (JsonObject journal : entries(b)) {
            for (JsonElement a : journal.has("articles") ? journal.getAsJsonArray("articles") : new JsonArray()) {
                if (id.equals(StubBackend.str(a.getAsJsonObject(), "id"))) {
                    return new JsonObject[]{journal, a.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** Entries of {@code module} (7: the articles) whose names or summaries hold {@code keyword}. */
    private static List<JsonObject> found(StubBackend b, String module, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        String word = keyword.trim();
        for (JsonObject entry : entries(b)) {
            JsonObject intro = entry.has("intro") ? entry.getAsJsonObject("intro") : new JsonObject();
            if (module.equals(StubBackend.str(entry, "module")) && SearchCommands.matches(word, StubBackend.str(entry, "name"),
                    StubBackend.str(entry, "name_en"), StubBackend.str(entry, "info"), StubBackend.str(intro, "abstract_info"))) {
                JsonObject row = SearchCommands.knowledge(entry, word);
                row.addProperty("fistletter", StubBackend.str(entry, "letter"));
                rows.add(row);
            }
            for (JsonElement a : "7".equals(module) && entry.has("articles") ? entry.getAsJsonArray("articles") : new JsonArray()) {
                if (SearchCommands.matches(word, StubBackend.str(a.getAsJsonObject(), "title"), StubBackend.str(a.getAsJsonObject(), "abstract"))) {
                    rows.add(article(b, entry, a.getAsJsonObject()));
                }
            }
        }
        return rows;
    }

    /** Articles ({@code literature}) or the store's web pages whose title or text holds the keyword: title, desc, url. */
    private static JsonArray links(StubBackend b, String keyword, boolean literature) {
        JsonArray list = new JsonArray();
        if (literature) {
            for (JsonObject row : found(b, "7", keyword)) {
                JsonObject link = new JsonObject();
                link.addProperty("title", StubBackend.str(row, "name"));
                link.addProperty("desc", StubBackend.str(row, "periodical_name") + " " + StubBackend.str(row, "info"));
                link.addProperty("url", b.fileUrl("/files/paper/" + StubBackend.str(row, "pipe_id") + ".html"));
                list.add(link);
            }
            return list;
        }
        for (JsonElement e : b.list("search_web_pages")) {
            JsonObject page = e.getAsJsonObject();
            if (SearchCommands.matches(keyword.trim(), StubBackend.str(page, "title"), StubBackend.str(page, "desc"))) {
                JsonObject link = page.deepCopy();
                link.addProperty("url", b.fileUrl(StubBackend.str(page, "url")));
                list.add(link);
            }
        }
        return list;
    }

    /** The sites of {@code table}, each with its address searching {@code keyword}. */
    private static JsonArray sites(StubBackend b, String table, String keyword) {
        String word;
        try {
            word = URLEncoder.encode(keyword.trim(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : b.list(table)) {
            JsonObject site = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", StubBackend.str(site, "url_id"));
            row.addProperty("name", StubBackend.str(site, "show_name"));
            row.addProperty("url_prefix", b.fileUrl(StubBackend.str(site, "url_prefix")));
            row.addProperty("search_url", b.fileUrl(StubBackend.str(site, "url_prefix") + word + ".html"));
            row.addProperty("can_download", "0");
            list.add(row);
        }
        return list;
    }

    private static JsonArray folders(StubBackend b, String uid) {
        if (!b.table("search_folders").has(uid)) {
            b.table("search_folders").add(uid, new JsonArray());
        }
        return b.table("search_folders").getAsJsonArray(uid);
    }

    private static JsonObject folder(StubBackend b, StubBackend.Call call) {
        for (JsonElement f : b.user(uid(call)) == null ? new JsonArray() : folders(b, uid(call))) {
            if (call.req("folder_id").equals(StubBackend.str(f.getAsJsonObject(), "folder_id"))) {
                return f.getAsJsonObject();
            }
        }
        return null;
    }

    /** A scale's page: each item's choices with their points, and the total of those chosen. */
    private static String scalePage(JsonObject scale) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(StubBackend.str(scale, "name"))
                .append("</title></head><body><h2>").append(StubBackend.str(scale, "name")).append("</h2>");
        int i = 0;
        for (JsonElement e : scale.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            html.append("<p>").append(StubBackend.str(item, "question")).append("</p>");
            for (JsonElement o : item.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                html.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"")
                        .append(StubBackend.str(option, "score")).append("\" onchange=\"total()\">")
                        .append(StubBackend.str(option, "text")).append("（").append(StubBackend.str(option, "score"))
                        .append("分）</label><br>");
            }
            i++;
        }
        return html.append("<p>总分：<span id=\"total\">0</span></p><script>function total(){var t=0,c=document.querySelectorAll('input:checked');")
                .append("for(var i=0;i<c.length;i++){t+=Number(c[i].value);}document.getElementById('total').textContent=t;}</script></body></html>")
                .toString();
    }

    /** A plain PDF of a title and lines of text (Chinese in the standard Adobe-GB1 font, one page per 40 lines). */
    static final class Pdf {

        private Pdf() {
        }

        static byte[] make(String title, List<String> text) {
            List<String> lines = new ArrayList<>();
            for (String paragraph : text) {
                for (int at = 0; at < paragraph.length(); at += 38) {
                    lines.add(paragraph.substring(at, Math.min(paragraph.length(), at + 38)));
                }
                lines.add("");
            }
            List<String> pages = new ArrayList<>();
            for (int from = 0; from < lines.size() || pages.isEmpty(); from += 40) {
                StringBuilder page = new StringBuilder("BT /F1 18 Tf 50 790 Td 22 TL ");
                if (from == 0) {
                    page.append(hex(title)).append(" Tj T* /F1 12 Tf ");
                } else {
                    page.append("/F1 12 Tf ");
                }
                for (String line : lines.subList(from, Math.min(lines.size(), from + 40))) {
                    page.append(hex(line)).append(" Tj T* ");
                }
                pages.add(page.append("ET").toString());
            }
            List<String> objects = new ArrayList<>();
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            StringBuilder kids = new StringBuilder();
            for (int p = 0; p < pages.size(); p++) {
                kids.append(6 + 2 * p).append(" 0 R ");
            }
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
            objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
            objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo "
                    + "<< /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 5 0 R /DW 1000 >>");
            objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [0 -200 1000 900] "
                    + "/ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 700 /StemV 80 >>");
            for (int p = 0; p < pages.size(); p++) {
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                        + (7 + 2 * p) + " 0 R >>");
                objects.add("<< /Length " + pages.get(p).length() + " >>\nstream\n" + pages.get(p) + "\nendstream");
            }
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<>();
            for (int o = 0; o < objects.size(); o++) {
                offsets.add(pdf.length());
                pdf.append(o + 1).append(" 0 obj\n").append(objects.get(o)).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) {
                pdf.append(String.format("%010d 00000 n \n", offset));
            }
            pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return pdf.toString().getBytes(StandardCharsets.US_ASCII);
        }

        /** The text as a PDF string of UCS-2 codes. */
        private static String hex(String text) {
            StringBuilder hex = new StringBuilder("<");
            for (char c : text.toCharArray()) {
                hex.append(String.format("%04X", (int) c));
            }
            return hex.append(">").toString();
        }
    }
}
