/*
 * Part of the backend stand-in (see StubBackend): the tools market's books (goods/books_list, from
 * the book store's store_books), the atlas store's categories (atlas/Atlas/atlasType, from
 * store_med_atlases) and the expert column lists (store_column_sections of store_columns).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MarketCommands {

    private MarketCommands() {
    }

    static void register(final StubBackend b) {
        // The store's books as the tools market's goods (ToolsBooksParser: goods_list.result and
        // goods_list.thread), those of book type "thread" when one is sent, page_size a page.
        b.on("goods/books_list", call -> {
            String thread = call.req("thread");
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : StoreCommands.books(b)) {
                JsonArray types = book.getAsJsonArray("types");
                if (thread.isEmpty() || (types != null && types.contains(new JsonPrimitive(thread)))) {
                    books.add(book);
                }
            }
            JsonArray result = new JsonArray();
            for (JsonObject book : StubBackend.page(books, call.reqInt("page", 1), call.reqInt("page_size", 20))) {
                String id = StubBackend.str(book, "item_id");
                JsonObject goods = new JsonObject();
                goods.addProperty("id", id);
                goods.addProperty("goods_name", StubBackend.str(book, "item_name"));
                goods.addProperty("goods_desc", StubBackend.str(book, "item_desc"));
                goods.addProperty("money", String.format(Locale.ROOT, "%.2f", book.get("cash").getAsDouble()));
                goods.addProperty("jfpoints", "0");
                goods.addProperty("goods_pics", b.fileUrl("/files/books/" + id + ".jpg"));
                goods.addProperty("goods_info_usrl", b.fileUrl("/book/show/" + id));
                goods.addProperty("start_order_usrl", b.fileUrl("/book/order/" + id));
                result.add(goods);
            }
            JsonObject list = new JsonObject();
            list.add("result", result);
            list.addProperty("thread", thread);
            call.response.add("goods_list", list);
        });
        // The atlas categories in the order first met, each with the cover of its first atlas.
        b.on("atlas/Atlas/atlasType", call -> {
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonElement e : b.list("store_med_atlases")) {
                JsonObject atlas = e.getAsJsonObject();
                if (!types.containsKey(StubBackend.str(atlas, "type"))) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", StubBackend.str(atlas, "type"));
                    type.addProperty("title", StubBackend.str(atlas, "category"));
                    type.addProperty("img_url", b.fileUrl("/files/atlas/" + StubBackend.str(atlas, "part_id") + ".jpg"));
                    types.put(StubBackend.str(atlas, "type"), type);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject type : types.values()) {
                list.add(type);
            }
            call.response.add("data_list", list);
        });

        // The column sections (store_column_sections), each with its columns (HomeZhuanLanFragment);
        // a section of show_type 7 with its column types.
        b.on("home/SpecialColumn/specialColumnList", call -> {
            JsonArray sections = new JsonArray();
            for (JsonElement e : b.list("store_column_sections")) {
                JsonObject stored = e.getAsJsonObject();
                JsonObject section = new JsonObject();
                for (String key : new String[]{"id", "show_name", "show_type"}) {
                    section.addProperty(key, StubBackend.str(stored, key));
                }
                section.addProperty("mainTitle", StubBackend.str(stored, "show_name"));
                section.addProperty("level", "1");
                section.add("contentList", "7".equals(StubBackend.str(stored, "show_type"))
                        ? HomeFeedCommands.typeRows(stored) : columnItems(b, call, stored, 1, Integer.MAX_VALUE));
                sections.add(section);
            }
            call.response.add("homeIndexList", sections);
            call.response.add("homeCardList", new JsonArray());
        });
        // All the columns of section id, ten a page (ZhuanLanMoreActivity).
        b.on("home/SpecialColumn/getSpecialColumnList", call -> {
            for (JsonElement e : b.list("store_column_sections")) {
                if (call.req("id").equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                    call.response.add("homeIndexList", columnItems(b, call, e.getAsJsonObject(), call.reqInt("page", 1), 10));
                    return;
                }
            }
            call.result("-2", "栏目不存在");
        });
        // A home item read: its count of reads (home_reads) goes up.
        b.on("home/SpecialColumn/addContentRead", call -> {
            JsonObject reads = b.table("home_reads");
            reads.addProperty(call.req("id"), (reads.has(call.req("id")) ? reads.get(call.req("id")).getAsInt() : 0) + 1);
        });
    }

    /** Page {@code page} of a section's columns as home items (SpecialColumnResponseData) that open the column. */
    private static JsonArray columnItems(StubBackend b, StubBackend.Call call, JsonObject section, int page, int size) {
        List<JsonObject> columns = new ArrayList<>();
        for (JsonElement id : section.getAsJsonArray("columns")) {
            JsonObject column = StoreCommands.column(b, id.getAsString());
            if (column != null) {
                columns.add(column);
            }
        }
        JsonArray items = new JsonArray();
        JsonArray bought = b.table("store_column_buys").getAsJsonArray(call.uid);
        for (JsonObject column : StubBackend.page(columns, page, size)) {
            String id = StubBackend.str(column, "id");
            JsonObject info = new JsonObject();
            info.addProperty("id", id);
            info.addProperty("level", "1");
            info.addProperty("mainTitle", StubBackend.str(column, "title"));
            info.addProperty("secondaryTitle", StubBackend.str(column, "title"));
            info.addProperty("backgroundImg", b.fileUrl("/files/columns/" + id + ".jpg"));
            info.addProperty("showPrice", StubBackend.str(column, "showPrice"));
            info.addProperty("isBuy", bought != null && bought.contains(new JsonPrimitive(id)) ? "1" : "0");
            JsonObject reads = b.table("home_reads");
            info.addProperty("visit_number", reads.has(id) ? reads.get(id).getAsString() : "0");
            JsonArray infos = new JsonArray();
            infos.add(info);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("navigationId", StubBackend.str(section, "id"));
            item.addProperty("contentType", "7");
            item.addProperty("content", id);
            item.add("contentInfoList", infos);
            items.add(item);
        }
        return items;
    }
}
