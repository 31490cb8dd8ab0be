/*
 * Part of the backend stand-in (see StubBackend): the commands of the search jobs, each answered from
 * the store (seed data in store-search.json beside store.json): the disease library (lists by part,
 * a disease's detail, keyword search), the global search (hot words, suggestions, mixed results,
 * users, groups, cases), the medical knowledge search (ISearch: keyword and module search, hot
 * words, suggestions, departments and their diseases, an entry's detail, keeping an entry), the
 * literature databases' search pages (under /files/literature/) and the medical tips.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchCommands {

    static final int USERS_PER_PAGE = 10;
    static final int CASES_PER_PAGE = 10;

    private SearchCommands() {
    }

    /** The app names some commands with and without a leading "/": each is answered under both. */
    static void on(StubBackend b, StubBackend.Handler handler, String... commands) {
        for (String command : commands) {
            b.on(command, handler);
            b.on("/" + command, handler);
        }
    }

    static void register(final StubBackend b) {
        // The diseases of one part (dpid; list_type 1 anatomy, 2 system), grouped by their type.
        b.on("disease/lists", call -> {
            String part = call.req("dpid");
            call.respond(groupByType(b, d -> d.getAsJsonArray("parts").contains(new JsonPrimitive(part))));
            call.ok("");
        });
        // One disease's detail: its sections and its cases with their pictures.
        b.on("disease/disease", call -> {
            JsonObject disease = disease(b, call.req("disease_id"));
            if (disease == null) {
                call.result("-1", "该疾病不存在");
                return;
            }
            JsonObject info = info(b, StubBackend.str(disease, "id"));
            JsonObject detail = new JsonObject();
            detail.addProperty("disease_name", StubBackend.str(disease, "name"));
            detail.add("attr", info.has("attr") ? info.get("attr") : new JsonArray());
            JsonArray cases = new JsonArray();
            int n = 0;
            for (JsonElement c : info.has("cases") ? info.getAsJsonArray("cases") : new JsonArray()) {
                JsonObject stored = c.getAsJsonObject();
                n++;
                JsonObject row = new JsonObject();
                String author = StubBackend.str(stored, "case_author_id");
                row.addProperty("case_name", StubBackend.str(stored, "case_name"));
                row.addProperty("case_author_id", author);
                row.addProperty("case_author", StubBackend.str(b.user(author), "username"));
                JsonArray imgs = new JsonArray();
                int i = 0;
                for (JsonElement des : stored.getAsJsonArray("images")) {
                    i++;
                    JsonObject img = new JsonObject();
                    img.addProperty("case_imgs", b.fileUrl("/files/disease/" + StubBackend.str(disease, "id")
                            + "-" + n + "-" + i + ".jpg"));
                    img.addProperty("case_imgs_des", des.getAsString());
                    imgs.add(img);
                }
                row.add("case_imgs", imgs);
                cases.add(row);
            }
            detail.add("disease_case_content", cases);
            call.respond(detail);
            call.ok("");
        });
        // Keyword search in the disease names (Chinese or English), grouped like the part lists.
        b.on("disease/search", call -> {
            String query = call.req("search_query").trim();
            if (query.isEmpty()) {
                call.result("-1", "请输入搜索内容");
                return;
            }
            call.respond(groupByType(b, d -> matches(query, StubBackend.str(d, "name"),
                    StubBackend.str(info(b, StubBackend.str(d, "id")), "en_name"))));
            call.ok("");
        });

        // Hot words of the global search, most searched first.
        b.on("forum/hotkeyword/getHotkeyword", call -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement w : b.list("search_hot_words")) {
                words.add(w.getAsJsonObject());
            }
            words.sort((x, y) -> y.get("count").getAsInt() - x.get("count").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject w : words) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"show_word", "search_word", "relate_type"}) {
                    row.add(key, w.get(key));
                }
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // Suggestions while typing: disease and knowledge names holding the keyword.
        b.on("search/disease_name_relate", call -> {
            JsonArray list = new JsonArray();
            for (String name : names(b, call.req("keyword").trim())) {
                JsonObject row = new JsonObject();
                row.addProperty("tag_name", name);
                list.add(row);
            }
            call.respond(list);
            call.ok("");
        });
        // The "all" tab: users, posts, groups and videos matching q.
        b.on("search/mix", call -> {
            String q = call.req("q").trim();
            JsonArray users = new JsonArray();
            for (JsonObject user : users(b, q)) {
                users.add(user(b, user, call.uid));
            }
            JsonArray posts = new JsonArray();
            for (JsonObject post : cases(b, call.uid, q)) {
                JsonObject row = ForumCommands.post(b, post, call.uid);
                row.addProperty("highlight_subject", StubBackend.str(post, "subject"));
                row.addProperty("highlight_message", StubBackend.str(post, "message"));
                posts.add(row);
            }
            call.response.add("users", users);
            call.response.add("posts", posts);
            call.response.add("groups", new JsonArray());
            call.response.add("videos", new JsonArray());
            call.ok("");
        });
        // The videos tab: videos whose title or intro holds q, newest first, page_size a page.
        b.on("search/query_video", call -> {
            String q = call.req("q").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.list("search_videos")) {
                JsonObject video = e.getAsJsonObject();
                if (matches(q, StubBackend.str(video, "title"), StubBackend.str(video, "vintro"))) {
                    found.add(video);
                }
            }
            found.sort((x, y) -> StubBackend.str(y, "add_time").compareTo(StubBackend.str(x, "add_time")));
            JsonArray list = new JsonArray();
            for (JsonObject video : StubBackend.page(found, call.reqInt("page", 1), Math.max(1, call.reqInt("page_size", 20)))) {
                list.add(video(b, video, call.uid));
            }
            call.respond(list);
            call.ok("");
        });
        // The users tab: matching users, grouped by their department (top-level resultList).
        b.on("search/query_user", call -> {
            String q = call.req("q").trim();
            List<JsonObject> found = StubBackend.page(users(b, q), call.reqInt("page", 1), USERS_PER_PAGE);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject user : found) {
                String thread = StubBackend.str(user, "thread");
                JsonObject group = groups.get(thread);
                if (group == null) {
                    group = new JsonObject();
                    JsonObject threadInfo = new JsonObject();
                    threadInfo.addProperty("thread_id", thread);
                    threadInfo.addProperty("thread_name", StubBackend.str(user, "thread_name"));
                    group.add("thread_info", threadInfo);
                    group.add("user_list", new JsonArray());
                    groups.put(thread, group);
                }
                group.getAsJsonArray("user_list").add(user(b, user, call.uid));
            }
            JsonArray resultList = new JsonArray();
            for (JsonObject group : groups.values()) {
                group.addProperty("user_count", group.getAsJsonArray("user_list").size());
                resultList.add(group);
            }
            call.out.add("resultList", resultList);
            call.ok("");
        });
        // The groups tab: group chats whose name or description holds q; with none, the groups
        // the user is not in, the most members first.
        b.on("forum/imapi/ryim_group_search", call -> {
            String q = call.req("q").trim();
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : b.table("chat_groups").entrySet()) {
                JsonObject group = e.getValue().getAsJsonObject();
                if (matches(q, StubBackend.str(group, "gname"), StubBackend.str(group, "gdesc"))) {
                    list.add(group(b, group, call.uid));
                }
            }
            call.respond(list);
            call.ok("");
        });
        b.on("forum/imapi/ryim_group_recommend", call -> {
            String uid = call.uid.isEmpty() ? call.req("uid") : call.uid;
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : b.table("chat_groups").entrySet()) {
                JsonObject group = e.getValue().getAsJsonObject();
                if (!group.getAsJsonArray("members").contains(new JsonPrimitive(uid))) {
                    groups.add(group);
                }
            }
            groups.sort((x, y) -> y.getAsJsonArray("members").size() - x.getAsJsonArray("members").size());
            JsonArray list = new JsonArray();
            for (JsonObject group : groups) {
                list.add(group(b, group, uid));
            }
            call.respond(list);
            call.ok("");
        });
        // The cases tab: posts whose subject or message holds the keyword, newest first, by page.
        on(b, call -> {
            String keyword = call.req("keyword").trim();
            JsonArray list = new JsonArray();
            for (JsonObject post : StubBackend.page(cases(b, call.uid, keyword), call.reqInt("page", 1), CASES_PER_PAGE)) {
                JsonObject row = ForumCommands.post(b, post, call.uid);
                row.addProperty("highlight_subject", StubBackend.str(post, "subject"));
                row.addProperty("highlight_message", StubBackend.str(post, "message"));
                list.add(row);
            }
            call.response.add("caseList", list);
            call.ok("");
        }, "Isearch/caseSearch");

        // ISearch: entries of the modules asked for (module "a,b,..."; none: all) whose names hold
        // the keyword, as sections (an exact hit first); only page 1 holds results.
        on(b, call -> {
            String keyword = call.req("keyword").trim();
            List<String> modules = call.req("module").isEmpty() || "0".equals(call.req("module"))
                    ? null : Arrays.asList(call.req("module").split(","));
            JsonArray sections = new JsonArray();
            if (!keyword.isEmpty() && call.reqInt("page", 1) == 1) {
                Map<String, JsonArray> byModule = new LinkedHashMap<>();
                for (JsonElement e : b.list("search_knowledge")) {
                    JsonObject entry = e.getAsJsonObject();
                    String module = StubBackend.str(entry, "module");
                    if ((modules == null || modules.contains(module))
                            && matches(keyword, StubBackend.str(entry, "name"), StubBackend.str(entry, "name_en"))) {
                        if (StubBackend.str(entry, "name").equalsIgnoreCase(keyword)) {
                            sections.add(section("exactInfo", knowledge(entry, keyword)));
                        }
                        byModule.computeIfAbsent(module, m -> new JsonArray()).add(knowledge(entry, keyword));
                    }
                }
                for (Map.Entry<String, JsonArray> m : byModule.entrySet()) {
                    String title = SECTIONS.get(m.getKey());
                    if (title != null) {
                        JsonObject content = new JsonObject();
                        content.addProperty("name", keyword);
                        content.addProperty("module", m.getKey());
                        content.add("dataList", m.getValue());
                        sections.add(section(title, content));
                    }
                }
                if (modules == null) {
                    ISearchCommands.webSections(b, keyword, sections);
                } else if (call.command.endsWith("newMainSearch") && "6".equals(call.req("module"))) {
                    // the more-journals page (newMainSearch, module 6) reads a row per journal
                    sections = new JsonArray();
                    for (JsonElement journal : byModule.getOrDefault("6", new JsonArray())) {
                        sections.add(section("periodicalArr", journal.getAsJsonObject()));
                    }
                }
            }
            call.response.add("data_list", sections);
            call.ok("");
        }, "Isearch/newMainSearch", "Isearch/moduleSearch");
        // The hot words of one module: its entries' names, most viewed first.
        on(b, call -> {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : b.list("search_knowledge")) {
                if (StubBackend.str(e.getAsJsonObject(), "module").equals(call.req("module"))) {
                    entries.add(e.getAsJsonObject());
                }
            }
            entries.sort((x, y) -> y.get("views").getAsInt() - x.get("views").getAsInt());
            JsonArray words = new JsonArray();
            for (JsonObject entry : entries) {
                JsonObject word = new JsonObject();
                word.addProperty("words", StubBackend.str(entry, "name"));
                words.add(word);
            }
            call.response.add("wordsList", words);
            call.ok("");
        }, "isearch/getHotWords", "Isearch/getHotWords");
        // ISearch suggestions: the names of the entries that hold the keyword.
        on(b, call -> {
            JsonArray list = new JsonArray();
            String keyword = call.req("keyword").trim();
            for (JsonElement e : b.list("search_knowledge")) {
                JsonObject entry = e.getAsJsonObject();
                if (!keyword.isEmpty() && matches(keyword, StubBackend.str(entry, "name"), StubBackend.str(entry, "name_en"))) {
                    list.add(knowledge(entry, keyword));
                }
            }
            call.response.add("data_list", list);
            call.ok("");
        }, "Isearch/es_keyword");
        // ISearch departments, grouped (response.department: [{title, data_list}]).
        on(b, call -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : b.list("search_departments")) {
                groups.add(g.getAsJsonObject().deepCopy());
            }
            call.response.add("department", groups);
            call.ok("");
        }, "Isearch/getAllDepartment");
        // The diseases (module 4) of one department (department_id).
        on(b, call -> {
            JsonArray list = new JsonArray();
            JsonPrimitive department = new JsonPrimitive(call.req("department_id"));
            for (JsonElement e : b.list("search_knowledge")) {
                JsonObject entry = e.getAsJsonObject();
                if ("4".equals(StubBackend.str(entry, "module")) && entry.has("departments")
                        && entry.getAsJsonArray("departments").contains(department)) {
                    JsonObject row = knowledge(entry, "");
                    row.addProperty("fistletter", StubBackend.str(entry, "letter"));
                    list.add(row);
                }
            }
            call.response.add("diseaseList", list);
            call.ok("");
        }, "Isearch/getDiseaseListFromDepartment");
        // The entries of one module filed under a group (a department, panel, system, factor or
        // guideline author), the group's id sent under the key the screen names.
        moduleList(b, "5", "panel_id", "checkoutList", "Isearch/getCheckoutListFromPanel");
        moduleList(b, "5", "system_id", "checkoutList", "Isearch/getCheckoutListFromCheckoutSystem");
        moduleList(b, "5", "factor_id", "checkoutList", "Isearch/getCheckoutListFromCheckoutFactor");
        moduleList(b, "1", "department_id", "guideList", "Isearch/getGuideListFromDepartment");
        moduleList(b, "1", "constitutor_id", "guideList", "Isearch/getGuideListFromConstitutor");
        moduleList(b, "6", "department_id", "data_list", "Isearch/getPeriodicalListFromDepartment");
        moduleList(b, "3", "department_id", "data_list", "Isearch/getMeasureListFromDepartment");
        // ISearch entry detail (disease, medicine, drug): its HTML and whether the user keeps it.
        StubBackend.Handler detail = call -> {
            JsonObject entry = null;
            for (JsonElement e : b.list("search_knowledge")) {
                if (StubBackend.str(e.getAsJsonObject(), "pipe_id").equals(call.req("pipe_id"))) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                call.result("-1", "内容不存在");
                return;
            }
            ISearchCommands.viewed(b, call, entry);
            JsonArray kept = b.table("search_collected").getAsJsonArray(call.uid);
            call.response.addProperty("html_info_ch", StubBackend.str(entry, "html_ch"));
            call.response.addProperty("html_info_en", StubBackend.str(entry, "html_en"));
            call.response.addProperty("is_collected", kept != null && kept.contains(entry.get("pipe_id")) ? "1" : "0");
            call.ok("");
        };
        on(b, detail, "Isearch/getDiseaseInfo", "Isearch/getMedicineInfo", "Isearch/getDrugInfo",
                "Isearch/getCheckoutInfo", "Isearch/getCheckoutInfo ", "Isearch/getPeriodicalInfo");
        // Drugs: the classes of a chapter (pipe_id), then the drugs of a class, A to Z (list_type 0),
        // or a class's subclasses (list_type 1) where it has some.
        on(b, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("search_drug_classes")) {
                JsonObject c = e.getAsJsonObject();
                if (StubBackend.str(c, "chapter").equals(call.req("pipe_id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("pipe_id", StubBackend.str(c, "pipe_id"));
                    row.addProperty("name", StubBackend.str(c, "name"));
                    list.add(row);
                }
            }
            call.response.add("data_list", list);
            call.ok("");
        }, "Isearch/getMedicineFirstClassify");
        on(b, call -> {
            JsonPrimitive group = new JsonPrimitive(call.req("pipe_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("search_knowledge")) {
                JsonObject entry = e.getAsJsonObject();
                if ("2".equals(StubBackend.str(entry, "module")) && entry.has("departments")
                        && entry.getAsJsonArray("departments").contains(group)) {
                    JsonObject row = knowledge(entry, "");
                    row.addProperty("fistletter", StubBackend.str(entry, "letter"));
                    list.add(row);
                }
            }
            JsonArray subclasses = ISearchCommands.subclasses(b, call.req("pipe_id"));
            JsonObject data = new JsonObject();
            data.addProperty("list_type", subclasses.size() > 0 ? "1" : "0");
            data.add("data", subclasses.size() > 0 ? subclasses : list);
            call.response.add("medicine_data_list", data);
            call.ok("");
        }, "Isearch/getMedicineSecondClassify");
        // The intro of a guideline, scale or journal (response.info: its stored "intro" fields, a
        // "page" as an address on this server under "url" and "link"), whether the user keeps it
        // and whether it is on the user's shelf.
        on(b, call -> {
            JsonObject entry = null;
            for (JsonElement e : b.list("search_knowledge")) {
                if (StubBackend.str(e.getAsJsonObject(), "pipe_id").equals(call.req("pipe_id"))) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                call.result("-1", "内容不存在");
                return;
            }
            ISearchCommands.viewed(b, call, entry);
            JsonObject info = knowledge(entry, "");
            if (entry.has("intro")) {
                for (Map.Entry<String, JsonElement> f : entry.getAsJsonObject("intro").entrySet()) {
                    info.add(f.getKey(), f.getValue());
                }
            }
            if (entry.has("page")) {
                info.addProperty("url", b.fileUrl(StubBackend.str(entry, "page")));
                info.addProperty("link", b.fileUrl(StubBackend.str(entry, "page")));
            }
            String uid = call.uid.isEmpty() ? call.req("user_id") : call.uid;
            JsonArray kept = b.table("search_collected").getAsJsonArray(uid);
            JsonArray shelf = b.table("search_shelf").getAsJsonArray(uid);
            call.response.add("info", info);
            call.response.addProperty("is_collected", kept != null && kept.contains(entry.get("pipe_id")) ? "1" : "0");
            call.response.addProperty("is_shelf", shelf != null && shelf.contains(entry.get("pipe_id")) ? "1" : "0");
            call.ok("");
        }, "Isearch/getGuideInfo", "Isearch/getMeasureInfo", "Isearch/getPeriodicalIntro");
        // "My favourites": the knowledge entries the user keeps (newest first, data_type by module)
        // and the posts the user keeps (data_type 1, newest first), 20 a page.
        b.on("forum/favorite/allFavourite", call -> {
            List<JsonObject> rows = favourites(b, call.uid);
            JsonArray list = new JsonArray();
            for (JsonObject row : StubBackend.page(rows, call.reqInt("page", 1), FAVOURITES_PER_PAGE)) {
                list.add(row);
            }
            call.response.add("list", list);
            call.ok("");
        });
        // Literature: the databases to search (data_list), each with its address for searchWord
        // and whether the user reads it as a tab (the user's choice, else the database's default).
        on(b, call -> {
            String uid = call.uid.isEmpty() ? call.req("user_id") : call.uid;
            JsonArray chosen = b.table("search_literature_chosen").getAsJsonArray(uid);
            String word;
            try {
                word = java.net.URLEncoder.encode(call.req("searchWord").trim(), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("search_literature_sources")) {
                JsonObject source = e.getAsJsonObject();
                boolean on = chosen != null ? chosen.contains(source.get("url_id")) : "1".equals(StubBackend.str(source, "default"));
                JsonObject row = new JsonObject();
                row.addProperty("url_id", StubBackend.str(source, "url_id"));
                row.addProperty("name", StubBackend.str(source, "show_name"));
                row.addProperty("show_name", StubBackend.str(source, "show_name"));
                row.addProperty("url_prefix", b.fileUrl(StubBackend.str(source, "url_prefix")));
                row.addProperty("url", b.fileUrl(StubBackend.str(source, "url_prefix") + word + ".html"));
                row.addProperty("is_collected", on ? "1" : "0");
                list.add(row);
            }
            call.response.add("data_list", list);
            call.ok("");
        }, "Isearch/getUserLiterature");
        // A database's search page (/files/literature/<url_id>/<word>.html): the pages kept in any
        // reading list whose title or summary holds the word.
        b.files("/files/literature/", path -> {
            String[] parts = path.split("/", 5);
            String word = parts.length < 5 ? "" : parts[4].replaceAll("\\.html$", "").replace('+', ' ');
            for (JsonElement e : b.list("search_literature_sources")) {
                if (StubBackend.str(e.getAsJsonObject(), "url_id").equals(parts[3]) && !word.isEmpty()) {
                    StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>"
                            + StubBackend.str(e.getAsJsonObject(), "show_name") + "：" + word + "</h1>");
                    for (Map.Entry<String, JsonElement> list : b.table("search_reading_list").entrySet()) {
                        for (JsonElement r : list.getValue().getAsJsonArray()) {
                            JsonObject row = r.getAsJsonObject();
                            if ((StubBackend.str(row, "title") + StubBackend.str(row, "info")).contains(word)) {
                                html.append("<p><a href=\"").append(b.fileUrl(StubBackend.str(row, "url"))).append("\">")
                                        .append(StubBackend.str(row, "title")).append("</a></p>");
                            }
                        }
                    }
                    return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            }
            return null;
        });
        // The databases the signed-in user reads ("url": their url_ids, each followed by a comma).
        on(b, call -> {
            if (b.user(call.uid) == null) {
                call.result("-1", "请先登录");
                return;
            }
            JsonArray chosen = new JsonArray();
            for (String id : call.req("url").split(",")) {
                if (!id.trim().isEmpty()) {
                    chosen.add(id.trim());
                }
            }
            b.table("search_literature_chosen").add(call.uid, chosen);
            call.ok("");
        }, "Isearch/changeUserLiterature");
        // The user's reading list (newest first, 20 a page), and adding a web page to it.
        on(b, call -> {
            String uid = call.uid.isEmpty() ? call.req("user_id") : call.uid;
            JsonArray stored = b.table("search_reading_list").getAsJsonArray(uid);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = stored == null ? -1 : stored.size() - 1; i >= 0; i--) {
                rows.add(stored.get(i).getAsJsonObject());
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : StubBackend.page(rows, call.reqInt("page", 1), FAVOURITES_PER_PAGE)) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("url", b.fileUrl(StubBackend.str(row, "url")));
                list.add(copy);
            }
            call.response.add("readingList", list);
            call.ok("");
        }, "Isearch/getUserReadingList");
        on(b, call -> {
            String uid = call.uid.isEmpty() ? call.req("user_id") : call.uid;
            if (b.user(uid) == null) {
                call.result("-1", "请先登录");
                return;
            }
            JsonArray stored = b.table("search_reading_list").getAsJsonArray(uid);
            if (stored == null) {
                stored = new JsonArray();
                b.table("search_reading_list").add(uid, stored);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(stored.size() + 1));
            for (String key : new String[]{"title", "info", "url"}) {
                row.addProperty(key, call.req(key));
            }
            row.addProperty("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date()));
            stored.add(row);
            call.ok("添加成功");
        }, "Isearch/addUserReadingList");
        // Keeping an entry among the signed-in user's favourites, and dropping it again.
        on(b, call -> collect(b, call, true), "Isearch/addUserCollect");
        on(b, call -> collect(b, call, false), "Isearch/cancelUserCollect");

        // Medical tips: the groups with how many tips each holds; then the tips of one group (mt_id).
        b.on("Tips/getTipsList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("search_tips")) {
                JsonObject group = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", StubBackend.str(group, "id"));
                row.addProperty("main_title", StubBackend.str(group, "title"));
                row.addProperty("subtitle", StubBackend.str(group, "subtitle"));
                row.addProperty("num", String.valueOf(group.getAsJsonArray("tips").size()));
                row.addProperty("img_url", b.fileUrl("/files/tips/" + StubBackend.str(group, "id") + ".png"));
                list.add(row);
            }
            call.response.add("data_list", list);
            call.ok("");
        });
        b.on("Tips/getTipsInfoList", call -> {
            for (JsonElement e : b.list("search_tips")) {
                JsonObject group = e.getAsJsonObject();
                if (StubBackend.str(group, "id").equals(call.req("mt_id"))) {
                    JsonArray list = new JsonArray();
                    int i = 0;
                    for (JsonElement t : group.getAsJsonArray("tips")) {
                        i++;
                        JsonObject row = new JsonObject();
                        row.addProperty("id", StubBackend.str(group, "id") + "-" + i);
                        row.addProperty("main_title", StubBackend.str(t.getAsJsonObject(), "title"));
                        row.addProperty("subtitle", StubBackend.str(t.getAsJsonObject(), "text"));
                        row.addProperty("img_url", b.fileUrl("/files/tips/" + StubBackend.str(group, "id") + "-" + i + ".png"));
                        list.add(row);
                    }
                    call.response.add("data_list", list);
                    call.ok("");
                    return;
                }
            }
            call.result("-1", "提示不存在");
        });
    }

    static void moduleList(StubBackend b, String module, String key, String listKey, String command) {
        on(b, call -> {
            JsonPrimitive group = new JsonPrimitive(call.req(key));
            JsonArray list = new JsonArray();
            for (JsonElement e : b.list("search_knowledge")) {
                JsonObject entry = e.getAsJsonObject();
                if (module.equals(StubBackend.str(entry, "module")) && entry.has("departments")
                        && entry.getAsJsonArray("departments").contains(group)) {
                    JsonObject row = knowledge(entry, "");
                    row.addProperty("fistletter", StubBackend.str(entry, "letter"));
                    list.add(row);
                }
            }
            call.response.add(listKey, list);
            call.ok("");
        }, command);
    }

    /** A video with its author, as the video lists read it, seen by {@code uid}. */
    static JsonObject video(StubBackend b, JsonObject video, String uid) {
        JsonObject info = video.deepCopy();
        info.addProperty("detail_cover", b.fileUrl("/files/video/" + StubBackend.str(video, "vid") + ".jpg"));
        JsonObject user = b.user(StubBackend.str(video, "user_id"));
        JsonObject row = new JsonObject();
        row.add("video_info", info);
        row.add("user_info", user(b, user == null ? new JsonObject() : user, uid));
        return row;
    }

    /** A group chat as GroupChatParser reads it, seen by {@code uid}. */
    private static JsonObject group(StubBackend b, JsonObject group, String uid) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"gid", "gname", "ctime", "gdesc", "gauid"}) {
            row.addProperty(key, StubBackend.str(group, key));
        }
        row.addProperty("gausername", StubBackend.str(b.user(StubBackend.str(group, "gauid")), "username"));
        row.addProperty("gicon", b.fileUrl(StubBackend.str(group, "gicon")));
        row.addProperty("mem_num", String.valueOf(group.getAsJsonArray("members").size()));
        JsonPrimitive me = new JsonPrimitive(uid);
        row.addProperty("mute", group.has("mute") && group.getAsJsonArray("mute").contains(me) ? "1" : "0");
        row.addProperty("in_group", group.getAsJsonArray("members").contains(me) ? "1" : "0");
        return row;
    }

    /** The user's favourites, as allFavourite lists them: kept entries, then kept posts, newest first. */
    static List<JsonObject> favourites(StubBackend b, String uid) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray kept = b.table("search_collected").getAsJsonArray(uid);
        for (int i = kept == null ? -1 : kept.size() - 1; i >= 0; i--) {
            for (JsonElement e : b.list("search_knowledge")) {
                JsonObject entry = e.getAsJsonObject();
                String type = FAVOURITE_TYPES.get(StubBackend.str(entry, "module"));
                if (type != null && StubBackend.str(entry, "pipe_id").equals(kept.get(i).getAsString())) {
                    JsonObject row = knowledge(entry, "");
                    row.addProperty("data_type", type);
                    row.addProperty("favourite_id", "k" + StubBackend.str(entry, "pipe_id"));
                    rows.add(row);
                }
            }
        }
        List<JsonObject> posts = ForumCommands.posts(b, uid,
                p -> ForumCommands.favoriteTime(b, uid, StubBackend.str(p, "id")) != null);
        posts.sort((x, y) -> ForumCommands.favoriteTime(b, uid, StubBackend.str(y, "id"))
                .compareTo(ForumCommands.favoriteTime(b, uid, StubBackend.str(x, "id"))));
        for (JsonObject post : posts) {
            JsonObject row = ForumCommands.post(b, post, uid);
            row.addProperty("data_type", "1");
            row.addProperty("favourite_id", "p" + StubBackend.str(post, "id"));
            rows.add(row);
        }
        return rows;
    }

    private static void collect(StubBackend b, StubBackend.Call call, boolean keep) {
        String uid = call.uid.isEmpty() ? call.req("user_id") : call.uid;
        if (b.user(uid) == null) {
            call.result("-1", "请先登录");
            return;
        }
        JsonPrimitive pipe = new JsonPrimitive(ISearchCommands.key(b, call));
        JsonArray kept = b.table("search_collected").getAsJsonArray(uid);
        if (kept == null) {
            kept = new JsonArray();
            b.table("search_collected").add(uid, kept);
        }
        if (keep && !kept.contains(pipe)) {
            kept.add(pipe);
        } else if (!keep) {
            kept.remove(pipe);
        }
        call.ok(keep ? "收藏成功" : "已取消收藏");
    }

    static final int FAVOURITES_PER_PAGE = 20;

    /** The favourites list's data_type of each module's entries. */
    private static final Map<String, String> FAVOURITE_TYPES = new LinkedHashMap<>();

    static {
        FAVOURITE_TYPES.put("4", "4");
        FAVOURITE_TYPES.put("5", "5");
        FAVOURITE_TYPES.put("3", "6");
        FAVOURITE_TYPES.put("2", "7");
        FAVOURITE_TYPES.put("6", "8");
        FAVOURITE_TYPES.put("1", "9");
        FAVOURITE_TYPES.put("7", "10");
    }

    /** The section title of each module's hits in a main search. */
    private static final Map<String, String> SECTIONS = new LinkedHashMap<>();

    static {
        SECTIONS.put("4", "diseaseArr");
        SECTIONS.put("1", "guideArr");
        SECTIONS.put("2", "medicineArr");
        SECTIONS.put("3", "measureArr");
        SECTIONS.put("5", "checkoutArr");
        SECTIONS.put("95", "drugArr");
        SECTIONS.put("6", "periodicalArr");
    }

    interface DiseaseFilter {
        boolean keep(JsonObject disease);
    }

    /** The stored diseases that pass {@code filter}, grouped by type: [{type_name, disease_list}]. */
    private static JsonArray groupByType(StubBackend b, DiseaseFilter filter) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : b.list("diseases")) {
            JsonObject d = e.getAsJsonObject();
            if (filter.keep(d)) {
                String id = StubBackend.str(d, "id");
                JsonObject info = info(b, id);
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("ch_disease_name", StubBackend.str(d, "name"));
                row.addProperty("en_disease_name", StubBackend.str(info, "en_name"));
                String type = info.has("type_name") ? StubBackend.str(info, "type_name") : "其他";
                groups.computeIfAbsent(type, t -> new JsonArray()).add(row);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("type_name", g.getKey());
            group.add("disease_list", g.getValue());
            out.add(group);
        }
        return out;
    }

    private static JsonObject disease(StubBackend b, String id) {
        for (JsonElement e : b.list("diseases")) {
            if (id.equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject info(StubBackend b, String id) {
        JsonObject info = b.table("search_disease_info").getAsJsonObject(id);
        return info != null ? info : new JsonObject();
    }

    /** Whether any of {@code texts} holds {@code query} (letters in any case). */
    static boolean matches(String query, String... texts) {
        String q = query.toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (!q.isEmpty() && text.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    /** Disease and knowledge names that hold {@code keyword}, each once. */
    private static List<String> names(StubBackend b, String keyword) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : b.list("diseases")) {
            String name = StubBackend.str(e.getAsJsonObject(), "name");
            if (matches(keyword, name) && !names.contains(name)) {
                names.add(name);
            }
        }
        for (JsonElement e : b.list("search_knowledge")) {
            String name = StubBackend.str(e.getAsJsonObject(), "name");
            if (matches(keyword, name) && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** Users whose name, real name (when shown), hospital or specialty holds {@code q}. */
    static List<JsonObject> users(StubBackend b, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : b.table("users").entrySet()) {
            JsonObject user = e.getValue().getAsJsonObject();
            if (matches(q, StubBackend.str(user, "username"), StubBackend.str(user, "practice_hospital"),
                    StubBackend.str(user, "specialty"), StubBackend.str(user, "thread_name"))
                    || ("1".equals(StubBackend.str(user, "is_show_truename")) && matches(q, StubBackend.str(user, "truename")))) {
                found.add(user);
            }
        }
        return found;
    }

    /** A user as the search results show it, seen by {@code observer}. */
    static JsonObject user(StubBackend b, JsonObject user, String observer) {
        JsonObject row = ContactCommands.row(b, StubBackend.str(user, "uid"), observer);
        row.addProperty("is_expert", "1".equals(StubBackend.str(user, "is_expert")) ? 1 : 0);
        return row;
    }

    /** Posts (not hidden from {@code uid}) whose subject or message holds {@code keyword}, newest first. */
    private static List<JsonObject> cases(StubBackend b, String uid, String keyword) {
        return ForumCommands.posts(b, uid, p -> matches(keyword, StubBackend.str(p, "subject"), StubBackend.str(p, "message")));
    }

    static JsonObject section(String title, JsonObject content) {
        JsonObject section = new JsonObject();
        section.addProperty("title", title);
        section.add("content", content);
        return section;
    }

    /** A knowledge entry as ISearchCommonResponseData reads it (with its intro's fields), the keyword marked in its name. */
    static JsonObject knowledge(JsonObject entry, String keyword) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"pipe_id", "module", "class_type", "name", "name_en", "info"}) {
            row.addProperty(key, StubBackend.str(entry, key));
        }
        row.addProperty("name_ch", StubBackend.str(entry, "name"));
        row.addProperty("highlight_name", keyword.isEmpty() ? StubBackend.str(entry, "name")
                : StubBackend.str(entry, "name").replace(keyword, "<em>" + keyword + "</em>"));
        row.addProperty("highlight_content", StubBackend.str(entry, "info"));
        if (entry.has("intro")) {
            for (Map.Entry<String, JsonElement> f : entry.getAsJsonObject("intro").entrySet()) {
                row.add(f.getKey(), f.getValue());
            }
        }
        if ("6".equals(StubBackend.str(entry, "module"))) {
            // a journal: its intro and figures as MedPeriodicalInfoModel reads them
            JsonObject journal = entry.has("intro") ? entry.getAsJsonObject("intro").deepCopy() : new JsonObject();
            for (String key : new String[]{"name", "info", "IF", "percentage", "first_instance", "MedSci"}) {
                journal.addProperty(key, StubBackend.str(entry, key));
            }
            row.add("periodical_info", journal);
        }
        return row;
    }
}
