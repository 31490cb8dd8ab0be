/*
 * Part of the backend stand-in (see StubBackend): the tools market's books (goods/books_list, from
 * the book store's store_books), the atlas store's categories (atlas/Atlas/atlasType, from
 * store_med_atlases), the expert column lists (from store_columns) and the newer home feeds.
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
    }
}
