/*
 * Part of the backend stand-in (see StubBackend): the commands of the store jobs, each answered from
 * the store (seed data in store-store.json beside store.json): the book market (catalogue, cart,
 * settlement, shipping addresses, orders), and the trades that purchases open. Trades are only
 * created here; WalletCommands pays them from the wallet or with points (Alipay and WeChat are not
 * available).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers handlers on the StubBackend for the store, medical atlas and expert column paths. Each
 * handler reads its request fields through call.req or call.reqInt, and answers by filling
 * call.response or through call.respond, call.ok or call.result with a code and message. The JSON
 * tables the handlers read and change come from b.list and b.table. The per-user cart and address
 * arrays are added to the store whenever cart or addresses is asked for a uid that has none.
 * Settlement groups book lines by spid, adding each publisher's postage once per group, and its
 * totals feed the cart view, statement_create, startTrade, order_list and detail. Trade and
 * address ids both draw on the store_next_id counter in nextId. say_arrived moves an order only
 * from SHIPPING to DONE, and cancel removes it only while it is UNPAID.
 */
final class StoreCommands {

    /** Receipt type of a book order (forum/wallet/startTrade). */
    static final String RECEIPT_BOOKS = "7";
    /** Coins a yuan off a book order (SettleMentFragment: "1元/200铜币"). */
    static final int BOOK_POINTS_RATE = 200;
    /** Book order states, as order_list's order_status: unpaid, shipping, done. */
    static final String UNPAID = "1";
    static final String SHIPPING = "2";
    static final String DONE = "3";

    private StoreCommands() {
    }

    static void register(final StubBackend b) {
        registerAtlases(b);
        registerColumns(b);
        // Store home: the banners and each tab section with its books.
        b.on("store/books/storeIndex", call -> {
            JsonArray sections = new JsonArray();
            for (JsonElement t : b.list("store_book_tabs")) {
                JsonObject tab = t.getAsJsonObject();
                JsonObject section = new JsonObject();
                section.addProperty("header", StubBackend.str(tab, "header"));
                section.addProperty("tab_id", StubBackend.str(tab, "tab_id"));
                section.add("item_list", bookItems(b, booksOfTab(b, StubBackend.str(tab, "tab_id"))));
                sections.add(section);
            }
            call.response.add("section_list", sections);
            call.response.add("banner_list", b.list("store_book_banners"));
        });
        // A tab's books (BookByType), page by page.
        b.on("store/books/bookByTab", call -> {
            String tabId = call.req("tab_id");
            JsonObject tab = null;
            for (JsonElement t : b.list("store_book_tabs")) {
                if (tabId.equals(StubBackend.str(t.getAsJsonObject(), "tab_id"))) {
                    tab = t.getAsJsonObject();
                }
            }
            if (tab == null) {
                call.result("-2", "栏目不存在");
                return;
            }
            call.response.addProperty("header", StubBackend.str(tab, "header"));
            call.response.addProperty("tab_id", tabId);
            call.response.add("item_list", bookItems(b, StubBackend.page(booksOfTab(b, tabId),
                    call.reqInt("page", 1), call.reqInt("total", 20))));
        });
        // The books of a sub-category (or of every sub-category of a category), page by page.
        b.on("store/books/booksByTyp", call -> {
            String btid = call.req("btid");
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : books(b)) {
                String own = StubBackend.str(book, "btid");
                if (own.equals(btid) || btid.equals(parentType(b, own))) {
                    books.add(book);
                }
            }
            call.respond(bookItems(b, StubBackend.page(books, call.reqInt("page", 1), call.reqInt("total", 20))));
        });
        b.on("store/books/typeList", call -> call.respond(b.list("store_book_types")));
        b.on("store/search/hotkey", call -> call.respond(b.list("store_book_hotkeys")));
        // Books whose name or publisher holds skey, within search type "type" (0: all), 20 a page.
        b.on("store/search/searchindex", call -> {
            String key = call.req("skey").trim().toLowerCase(Locale.ROOT);
            String type = call.req("type");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject book : books(b)) {
                boolean inType = type.isEmpty() || "0".equals(type) || contains(book.getAsJsonArray("types"), type);
                String text = (StubBackend.str(book, "item_name") + " " + StubBackend.str(book, "item_desc")).toLowerCase(Locale.ROOT);
                if (!key.isEmpty() && inType && text.contains(key)) {
                    found.add(book);
                }
            }
            call.respond(bookItems(b, StubBackend.page(found, call.reqInt("page", 1), 20)));
        });

        // The number of books in the sender's cart.
        b.on("store/shopcart/getNum", call -> {
            int count = 0;
            for (JsonElement e : cart(b, call.uid)) {
                count += e.getAsJsonObject().get("item_num").getAsInt();
            }
            call.respond(new JsonPrimitive(count));
        });
        // is_quick adds one; item_num sets the count (0 removes the book).
        b.on("store/shopcart/add_shopcart", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonObject book = book(b, call.req("item_id"));
            if (book == null) {
                call.result("-2", "该图书不存在");
                return;
            }
            JsonArray cart = cart(b, call.uid);
            JsonObject line = null;
            for (JsonElement e : cart) {
                if (call.req("item_id").equals(StubBackend.str(e.getAsJsonObject(), "item_id"))) {
                    line = e.getAsJsonObject();
                }
            }
            boolean quick = !call.request.has("item_num");
            int num = quick ? (line == null ? 0 : line.get("item_num").getAsInt()) + 1 : call.reqInt("item_num", -1);
            if (num < 0) {
                call.result("-2", "数量不正确");
                return;
            }
            if (num == 0) {
                if (line != null) {
                    cart.remove(line);
                }
                call.ok("已从购物车移除");
                return;
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("item_id", StubBackend.str(book, "item_id"));
                line.addProperty("item_type", StubBackend.str(book, "item_type"));
                cart.add(line);
            }
            line.addProperty("item_num", num);
            call.ok(quick ? "已加入购物车" : "修改成功");
        });
        // The cart grouped by publisher (BookMarketCard).
        b.on("store/shopcart/my_shopcart", call -> {
            JsonObject card = settlement(b, cart(b, call.uid));
            call.response.add("spid_items", card.get("spid_items"));
            for (String key : new String[]{"price_str", "cash_str", "jfpoints_str", "amount"}) {
                call.response.add(key, card.get(key));
            }
            call.response.addProperty("amount_jfpoints", 0);
        });
        // Settlement of the chosen books (item_list) to an address (user_addr_id, else the default
        // one); with a trade_id, the settlement of that order instead.
        b.on("store/borders/statement_create", call -> {
            String tradeId = call.req("trade_id");
            JsonObject out;
            String addrId = call.req("user_addr_id");
            if (!tradeId.isEmpty()) {
                JsonObject trade = trade(b, tradeId, call.uid);
                if (trade == null) {
                    call.result("-2", "订单不存在");
                    return;
                }
                out = settlement(b, trade.getAsJsonArray("items"));
                // what is left to pay after the coins the order spends
                out.addProperty("amount", String.format(Locale.ROOT, "%.2f", trade.get("amount").getAsDouble()));
                out.addProperty("cash_str", String.format(Locale.ROOT, "¥%.2f", trade.get("amount").getAsDouble()));
                out.addProperty("exchange_jf_point", StubBackend.str(trade, "amount_jfpoints"));
                out.addProperty("trade_id", tradeId);
                out.addProperty("trade_status", Integer.parseInt(StubBackend.str(trade, "status")));
                addrId = StubBackend.str(trade, "user_addr_id");
            } else {
                JsonElement items = call.request.get("item_list");
                if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
                    call.result("-2", "请选择图书");
                    return;
                }
                for (JsonElement e : items.getAsJsonArray()) {
                    if (book(b, StubBackend.str(e.getAsJsonObject(), "item_id")) == null) {
                        call.result("-2", "该图书不存在");
                        return;
                    }
                }
                out = settlement(b, items.getAsJsonArray());
                out.addProperty("trade_status", 0);
            }
            JsonObject address = address(b, call.uid, addrId);
            if (address != null) {
                out.add("addr_info", addressInfo(b, address));
            }
            if (!out.has("exchange_jf_point") || StubBackend.str(out, "exchange_jf_point").isEmpty()) {
                out.addProperty("exchange_jf_point", "0");
            }
            call.response.entrySet().clear();
            for (Map.Entry<String, JsonElement> e : out.entrySet()) {
                call.response.add(e.getKey(), e.getValue());
            }
        });

        // Opens a trade for the sender: for books (receipt_type 7) an unpaid order of trade_items to
        // user_addr_id, less the coins spent (exchange_jf_point), whose books leave the cart; for a
        // gift (is_gift) its lines priced from the gift mall, less the points (exchange_jf_point)
        // spent at the gift exchange rate; paid with coins (pay_method 6) the points
        // amount_jfpoints; else the amount sent. A wallet trade
        // (pay_method 1) needs a pay password (-2). The answer (InvoiceBook/Invoice, and
        // WechatPayResponseVo, which reads user_addr_id as a number) holds the trade id and the order
        // strings that the Alipay and WeChat SDKs would be handed; WalletCommands pays it.
        b.on("forum/wallet/startTrade", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            if ("1".equals(call.req("pay_method")) && !WalletCommands.hasPayPassword(b, call.uid)) {
                call.result("-2", "请先设置支付密码");
                return;
            }
            String receiptType = call.req("receipt_type");
            boolean gift = RECEIPT_BOOKS.equals(receiptType) && "1".equals(call.req("is_gift"));
            JsonObject trade = new JsonObject();
            trade.addProperty("trade_id", "T" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + nextId(b));
            trade.addProperty("uid", call.uid);
            trade.addProperty("receipt_type", receiptType);
            trade.addProperty("receipt", call.req("receipt"));
            trade.addProperty("receiver", call.req("receiver"));
            trade.addProperty("pay_method", call.req("pay_method"));
            trade.addProperty("status", UNPAID);
            trade.addProperty("addtime", now());
            double amount;
            int points = 0;
            if (RECEIPT_BOOKS.equals(receiptType)) {
                JsonElement items = call.request.get("trade_items");
                if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
                    call.result("-1", gift ? "订单中没有礼品" : "订单中没有图书");
                    return;
                }
                if (address(b, call.uid, call.req("user_addr_id")) == null) {
                    call.result("-1", "收货地址不存在");
                    return;
                }
                JsonArray lines = new JsonArray();
                double giftTotal = 0;
                for (JsonElement e : items.getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject goods = gift ? AccountCommands.gift(b, StubBackend.str(in, "item_id")) : null;
                    if (gift ? goods == null : book(b, StubBackend.str(in, "item_id")) == null) {
                        call.result("-1", gift ? "该礼品不存在" : "该图书不存在");
                        return;
                    }
                    JsonObject line = new JsonObject();
                    line.addProperty("item_id", StubBackend.str(in, "item_id"));
                    line.addProperty("item_type", StubBackend.str(in, "item_type"));
                    line.addProperty("item_num", Integer.parseInt(StubBackend.str(in, "item_num")));
                    lines.add(line);
                    if (gift) {
                        giftTotal += AccountCommands.giftPrice(b, goods) * line.get("item_num").getAsInt();
                    }
                }
                trade.add("items", lines);
                trade.addProperty("user_addr_id", call.req("user_addr_id"));
                if (gift) {
                    int rate = AccountCommands.giftRate(b);
                    points = call.reqInt("exchange_jf_point", 0);
                    if (points < 0 || points > Math.round(giftTotal * rate)) {
                        call.result("-1", "铜币数额不正确");
                        return;
                    }
                    trade.addProperty("is_gift", "1");
                    amount = giftTotal - (double) points / rate;
                } else {
                    // coins (exchange_jf_point) take whole yuan off the books, never the postage
                    JsonObject settled = settlement(b, lines);
                    points = call.reqInt("exchange_jf_point", 0);
                    int books = settled.get("amount_int").getAsInt() - Integer.parseInt(StubBackend.str(settled, "sum_postage_str"));
                    if (points < 0 || points % BOOK_POINTS_RATE != 0 || points / BOOK_POINTS_RATE > books) {
                        call.result("-1", "铜币数额不正确");
                        return;
                    }
                    amount = settled.get("amount_int").getAsInt() - points / BOOK_POINTS_RATE;
                }
                JsonArray cart = cart(b, call.uid);
                for (JsonElement line : gift ? new JsonArray() : lines) {
                    String id = StubBackend.str(line.getAsJsonObject(), "item_id");
                    for (int i = cart.size() - 1; i >= 0; i--) {
                        if (id.equals(StubBackend.str(cart.get(i).getAsJsonObject(), "item_id"))) {
                            cart.remove(i);
                        }
                    }
                }
            } else if ("6".equals(call.req("pay_method"))) {
                points = call.reqInt("amount_jfpoints", 0);
                if (points <= 0) {
                    call.result("-1", "请填写铜币数额");
                    return;
                }
                amount = 0;
            } else {
                try {
                    amount = Double.parseDouble(call.req("amount"));
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount <= 0) {
                    call.result("-1", "金额不正确");
                    return;
                }
                trade.addProperty("account_name", call.req("account_name"));
                trade.addProperty("one_word", call.req("one_word"));
                trade.addProperty("buy_type", call.req("buy_type"));
                JsonElement items = call.request.get("trade_items");
                if (items != null && items.isJsonArray()) {
                    trade.add("items", items);
                }
            }
            trade.addProperty("amount", amount);
            trade.addProperty("amount_jfpoints", points);
            b.list("store_trades").add(trade);
            String tradeId = StubBackend.str(trade, "trade_id");
            call.response.addProperty("trade_id", tradeId);
            call.response.addProperty("trade_status", 0);
            call.response.addProperty("amount", (int) Math.round(amount));
            call.response.addProperty("amount_jfpoints", points);
            call.response.addProperty("receipt_type", Integer.parseInt(receiptType.isEmpty() ? "0" : receiptType));
            if (trade.has("user_addr_id")) {
                call.response.addProperty("user_addr_id", StubBackend.str(trade, "user_addr_id"));
            } else {
                call.response.addProperty("user_addr_id", 0);
            }
            call.response.addProperty("pay_string", "out_trade_no=\"" + tradeId
                    + "\"&total_fee=\"" + String.format(Locale.ROOT, "%.2f", amount) + "\"&subject=\"order\"");
            call.response.add("pay_arr", wechatPay(tradeId, System.currentTimeMillis() / 1000));
            call.ok("订单已生成");
        });
        // The sender's (or user_id's / uid's) points and wallet balance.
        b.on("user/get_jfpoints_balance", call -> {
            String uid = !call.req("user_id").isEmpty() ? call.req("user_id") : !call.req("uid").isEmpty() ? call.req("uid") : call.uid;
            JsonObject user = b.user(uid);
            if (user == null) {
                call.result("-2", "用户不存在");
                return;
            }
            JsonObject wallet = b.table("store_wallets").getAsJsonObject(uid);
            call.response.addProperty("id", uid);
            call.response.addProperty("balance", wallet == null ? "0.00" : StubBackend.str(wallet, "balance"));
            call.response.addProperty("jfpoints", user.has("points") ? user.get("points").getAsString() : "0");
            call.response.addProperty("light_silver_coins", wallet == null ? "0" : StubBackend.str(wallet, "light_silver_coins"));
            call.response.addProperty("pieces_of_silver", wallet == null ? "0" : StubBackend.str(wallet, "pieces_of_silver"));
        });

        // Shipping addresses: the list (default first), add or edit, make default, delete.
        b.on("store/qbaddress/address_list", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : addresses(b, call.uid)) {
                if ("1".equals(StubBackend.str(e.getAsJsonObject(), "is_default"))) {
                    out.add(addressInfo(b, e.getAsJsonObject()));
                }
            }
            for (JsonElement e : addresses(b, call.uid)) {
                if (!"1".equals(StubBackend.str(e.getAsJsonObject(), "is_default"))) {
                    out.add(addressInfo(b, e.getAsJsonObject()));
                }
            }
            call.respond(out);
        });
        b.on("store/qbaddress/address_add", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            if (call.req("dl_name").trim().isEmpty() || call.req("cellphone").trim().isEmpty() || call.req("detail").trim().isEmpty()) {
                call.result("-2", "收货信息不完整");
                return;
            }
            for (String level : new String[]{"province", "city", "country"}) {
                if (!b.table("store_regions").has(call.req(level))) {
                    call.result("-2", "请选择所在地区");
                    return;
                }
            }
            JsonArray list = addresses(b, call.uid);
            JsonObject address = call.req("uaddid").isEmpty() ? null : address(b, call.uid, call.req("uaddid"));
            if (!call.req("uaddid").isEmpty() && address == null) {
                call.result("-2", "地址不存在");
                return;
            }
            if (address == null) {
                address = new JsonObject();
                address.addProperty("uaddid", "a" + nextId(b));
                address.addProperty("is_default", list.size() == 0 ? "1" : "0");
                address.addProperty("addtime", now());
                list.add(address);
            }
            for (String key : new String[]{"dl_name", "cellphone", "province", "city", "country", "street", "detail", "zip_code"}) {
                address.addProperty(key, call.req(key).trim());
            }
            call.ok("保存成功");
        });
        b.on("store/qbaddress/address_as_default", call -> {
            if (address(b, call.uid, call.req("uaddid")) == null) {
                call.result("-2", "地址不存在");
                return;
            }
            for (JsonElement e : addresses(b, call.uid)) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("is_default", call.req("uaddid").equals(StubBackend.str(a, "uaddid")) ? "1" : "0");
            }
            call.ok("设置成功");
        });
        b.on("store/qbaddress/address_del", call -> {
            JsonObject address = address(b, call.uid, call.req("uaddid"));
            if (address == null) {
                call.result("-2", "地址不存在");
                return;
            }
            JsonArray list = addresses(b, call.uid);
            list.remove(address);
            if ("1".equals(StubBackend.str(address, "is_default")) && list.size() > 0) {
                list.get(0).getAsJsonObject().addProperty("is_default", "1");
            }
            call.ok("删除成功");
        });

        // The sender's book orders in one state, newest first, 20 a page.
        b.on("store/borders/order_list", call -> {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : b.list("store_trades")) {
                JsonObject t = e.getAsJsonObject();
                if (call.uid.equals(StubBackend.str(t, "uid")) && RECEIPT_BOOKS.equals(StubBackend.str(t, "receipt_type"))
                        && !t.has("is_gift") && call.req("order_status").equals(StubBackend.str(t, "status"))) {
                    orders.add(0, t);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject t : StubBackend.page(orders, call.reqInt("page", 1), 20)) {
                JsonObject s = settlement(b, t.getAsJsonArray("items"));
                JsonObject order = new JsonObject();
                order.addProperty("trade_id", StubBackend.str(t, "trade_id"));
                order.addProperty("price_str", StubBackend.str(s, "price_str"));
                JsonArray items = new JsonArray();
                for (JsonElement sp : s.getAsJsonArray("spid_items")) {
                    for (JsonElement item : sp.getAsJsonObject().getAsJsonArray("item_list")) {
                        JsonObject it = item.getAsJsonObject();
                        it.addProperty("trade_id", StubBackend.str(t, "trade_id"));
                        it.addProperty("item_addtime", StubBackend.str(t, "addtime"));
                        items.add(it);
                    }
                }
                order.add("item_list", items);
                out.add(order);
            }
            call.respond(out);
        });
        // One order with its address and delivery (BookOrderDetailsBean).
        b.on("store/borders/detail", call -> {
            JsonObject t = trade(b, call.req("trade_id"), call.uid);
            if (t == null) {
                call.result("-2", "订单不存在");
                return;
            }
            JsonObject s = settlement(b, t.getAsJsonArray("items"));
            call.response.addProperty("trade_id", StubBackend.str(t, "trade_id"));
            call.response.addProperty("trade_status", StubBackend.str(t, "status"));
            String status = StubBackend.str(t, "status");
            call.response.addProperty("trade_status_desc", UNPAID.equals(status) ? "待付款" : SHIPPING.equals(status) ? "派送中" : "已完成");
            for (String key : new String[]{"price_str", "cash_str", "jfpoints_str", "spid_items"}) {
                call.response.add(key, s.get(key));
            }
            JsonObject address = address(b, call.uid, StubBackend.str(t, "user_addr_id"));
            if (address != null) {
                call.response.add("addr_info", addressInfo(b, address));
            }
            JsonArray express = new JsonArray();
            if (t.has("express")) {
                JsonObject x = t.getAsJsonObject("express").deepCopy();
                x.addProperty("trade_id", StubBackend.str(t, "trade_id"));
                x.addProperty("user_addr_id", StubBackend.str(t, "user_addr_id"));
                x.addProperty("user_id", call.uid);
                x.addProperty("tracking_status", DONE.equals(status) ? "3" : "1");
                express.add(x);
            }
            call.response.add("express_info", express);
        });
        // Confirms receipt of a shipping order.
        b.on("store/borders/say_arrived", call -> {
            JsonObject t = trade(b, call.req("trade_id"), call.uid);
            if (t == null || !SHIPPING.equals(StubBackend.str(t, "status"))) {
                call.result("-2", t == null ? "订单不存在" : "该订单不在派送中");
                return;
            }
            t.addProperty("status", DONE);
            call.ok("已确认收货");
        });
        // Deletes an unpaid order.
        b.on("store/borders/cancel", call -> {
            JsonObject t = trade(b, call.req("trade_id"), call.uid);
            if (t == null || !UNPAID.equals(StubBackend.str(t, "status"))) {
                call.result("-2", t == null ? "订单不存在" : "已付款的订单不能删除");
                return;
            }
            b.list("store_trades").remove(t);
            call.ok("订单已删除");
        });
    }

    /** The medical atlas store (MedStoreActivity): recommended, trending, search, one package. */
    static void registerAtlases(final StubBackend b) {
        b.on("atlas/atlas/recommend", call -> atlasList(b, call, a -> a.has("recommend") && a.get("recommend").getAsBoolean()));
        b.on("atlas/atlas/getTrending", call -> atlasList(b, call, a -> a.has("trending") && a.get("trending").getAsBoolean()));
        // Atlases whose title, keyword or description holds the keyword.
        b.on("atlas/atlas/searchAtlas", call -> {
            String key = call.req("keyword").trim().toLowerCase(Locale.ROOT);
            atlasList(b, call, a -> !key.isEmpty() && (StubBackend.str(a, "title") + " " + StubBackend.str(a, "keyword") + " "
                    + StubBackend.str(a, "desc")).toLowerCase(Locale.ROOT).contains(key));
        });
        // The atlas tab: one section per category (in the order first met), and the recommended
        // atlases as the header cards.
        b.on("atlas/Atlas/atlaslist", call -> {
            Map<String, JsonObject> sections = new LinkedHashMap<>();
            JsonArray cards = new JsonArray();
            for (JsonElement e : b.list("store_med_atlases")) {
                JsonObject atlas = e.getAsJsonObject();
                JsonObject section = sections.get(StubBackend.str(atlas, "type"));
                if (section == null) {
                    section = new JsonObject();
                    section.addProperty("id", StubBackend.str(atlas, "type"));
                    section.addProperty("section_title", StubBackend.str(atlas, "category"));
                    section.addProperty("section_type", 0);
                    section.add("data_list", new JsonArray());
                    sections.put(StubBackend.str(atlas, "type"), section);
                }
                section.getAsJsonArray("data_list").add(atlasModel(b, atlas, call.uid));
                if (atlas.has("recommend") && atlas.get("recommend").getAsBoolean()) {
                    cards.add(atlasModel(b, atlas, call.uid));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject section : sections.values()) {
                list.add(section);
            }
            call.response.add("data_list", list);
            call.response.add("card_list", cards);
        });
        // A category's atlases ("0": all of them).
        b.on("atlas/Atlas/atlaslistFromType", call -> {
            String type = call.req("type");
            atlasList(b, call, a -> type.isEmpty() || "0".equals(type) || type.equals(StubBackend.str(a, "type")));
        });
        b.on("atlas/Atlas/getOnePackage", call -> {
            for (JsonElement e : b.list("store_med_atlases")) {
                if (call.req("part_id").equals(StubBackend.str(e.getAsJsonObject(), "part_id"))) {
                    JsonObject model = atlasModel(b, e.getAsJsonObject(), call.uid);
                    call.response.entrySet().clear();
                    for (Map.Entry<String, JsonElement> f : model.entrySet()) {
                        call.response.add(f.getKey(), f.getValue());
                    }
                    return;
                }
            }
            call.result("-2", "图谱不存在");
        });
        // The sender's subscriptions (store_med_atlas_buys): running ones in data_list, lapsed ones in old_data_list.
        b.on("atlas/atlas/getIsBuyList", call -> {
            JsonObject buys = b.table("store_med_atlas_buys").getAsJsonObject(call.uid);
            JsonArray running = new JsonArray();
            JsonArray lapsed = new JsonArray();
            for (JsonElement e : b.list("store_med_atlases")) {
                String end = buys == null ? "" : StubBackend.str(buys, StubBackend.str(e.getAsJsonObject(), "part_id"));
                if (!end.isEmpty()) {
                    (end.compareTo(now()) > 0 ? running : lapsed).add(atlasModel(b, e.getAsJsonObject(), call.uid));
                }
            }
            call.response.add("data_list", running);
            call.response.add("old_data_list", lapsed);
        });
        // Atlases the sender bought outright under the old scheme (store_med_atlas_old_buys: uid -> [part_id]).
        // The iSearch module shelf (MedStoreFragment): the modules the app can install, in store order.
        b.on("isearch/medStore", call -> {
            JsonArray classify = new JsonArray();
            for (JsonElement e : b.list("store_isearch_modules")) {
                JsonObject module = e.getAsJsonObject().deepCopy();
                module.addProperty("img_url", b.fileUrl("/files/modules/" + StubBackend.str(module, "class_type") + ".png"));
                classify.add(module);
            }
            call.response.add("classify", classify);
        });
        b.on("atlas/atlas/getIsOldBuyList", call -> atlasList(b, call, a -> oldBuy(b, call.uid, StubBackend.str(a, "part_id"))));
    }

    static boolean oldBuy(StubBackend b, String uid, String partId) {
        JsonArray old = b.table("store_med_atlas_old_buys").getAsJsonArray(uid);
        return old != null && contains(old, partId);
    }

    private static void atlasList(StubBackend b, StubBackend.Call call, java.util.function.Predicate<JsonObject> which) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.list("store_med_atlases")) {
            if (which.test(e.getAsJsonObject())) {
                list.add(atlasModel(b, e.getAsJsonObject(), call.uid));
            }
        }
        call.response.add("data_list", list);
    }

    /** An atlas as MedStoreItemModel, with the sender's purchase (store_med_atlas_buys: uid -> part_id -> end time). */
    private static JsonObject atlasModel(StubBackend b, JsonObject atlas, String uid) {
        JsonObject model = atlas.deepCopy();
        model.remove("recommend");
        model.remove("trending");
        model.addProperty("id", StubBackend.str(atlas, "part_id"));
        model.addProperty("img_url", b.fileUrl("/files/atlas/" + StubBackend.str(atlas, "part_id") + ".jpg"));
        JsonObject buys = b.table("store_med_atlas_buys").getAsJsonObject(uid);
        String end = buys == null ? "" : StubBackend.str(buys, StubBackend.str(atlas, "part_id"));
        model.addProperty("is_buy", !end.isEmpty() && end.compareTo(now()) > 0 ? 1 : 0);
        model.addProperty("endtime", end);
        model.addProperty("is_old_buy", oldBuy(b, uid, StubBackend.str(atlas, "part_id")) ? 1 : 0);
        AtlasCommands.addPackage(b, model, StubBackend.str(atlas, "part_id"), "download_url_new", "download_url_old");
        return model;
    }

    /** Expert columns (ZhuanLanDetailActivity): a column, its course description, one chapter's text. */
    static void registerColumns(final StubBackend b) {
        b.on("home/SpecialColumn/getSpecialColumnInfo", call -> {
            JsonObject column = column(b, call.req("id"));
            if (column == null) {
                call.result("-2", "专栏不存在");
                return;
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"id", "title", "course_introduction", "price", "showPrice", "price_type"}) {
                info.addProperty(key, StubBackend.str(column, key));
            }
            info.addProperty("background", b.fileUrl("/files/columns/" + StubBackend.str(column, "id") + ".jpg"));
            info.addProperty("isBuy", columnBought(b, call.uid, column) ? 1 : 0);
            JsonArray chapters = new JsonArray();
            for (JsonElement e : column.getAsJsonArray("chapters")) {
                JsonObject chapter = e.getAsJsonObject().deepCopy();
                chapter.remove("doc");
                chapters.add(chapter);
            }
            info.add("scfInfoList", chapters);
            JsonObject author = b.user(StubBackend.str(column, "author_uid"));
            if (author != null) {
                JsonObject a = new JsonObject();
                a.addProperty("username", StubBackend.str(author, "username"));
                a.addProperty("head_ico", b.fileUrl("/files/avatar/" + StubBackend.str(author, "uid") + ".png"));
                a.addProperty("hospital", StubBackend.str(author, "practice_hospital"));
                a.addProperty("major", StubBackend.str(author, "specialty"));
                a.addProperty("is_expert", Integer.parseInt(StubBackend.str(author, "is_expert").isEmpty() ? "0" : StubBackend.str(author, "is_expert")));
                info.add("authorInfo", a);
            }
            call.response.add("specialColumnInfo", info);
        });
        b.on("home/SpecialColumn/getSpecialColumnCourseDesc", call -> {
            JsonObject column = column(b, call.req("id"));
            if (column == null) {
                call.result("-2", "专栏不存在");
                return;
            }
            call.response.addProperty("specialColumnCourseDesc", StubBackend.str(column, "course_desc"));
        });
        // A chapter's text: only for a free chapter or a column the sender bought.
        b.on("home/SpecialColumn/getContentOfSpecialColumn", call -> {
            for (JsonElement c : b.list("store_columns")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("chapters")) {
                    JsonObject chapter = e.getAsJsonObject();
                    if (call.req("id").equals(StubBackend.str(chapter, "id"))) {
                        if (!"1".equals(StubBackend.str(chapter, "is_free")) && !columnBought(b, call.uid, c.getAsJsonObject())) {
                            call.result("-2", "您还没有购买，请先购买");
                            return;
                        }
                        JsonObject info = new JsonObject();
                        info.addProperty("audio_doc", StubBackend.str(chapter, "doc"));
                        info.addProperty("video_doc", StubBackend.str(chapter, "doc"));
                        call.response.add("info", info);
                        return;
                    }
                }
            }
            call.result("-2", "章节不存在");
        });
    }

    static JsonObject column(StubBackend b, String id) {
        for (JsonElement e : b.list("store_columns")) {
            if (id.equals(StubBackend.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether {@code uid} bought the column (store_column_buys: uid -> column ids). */
    private static boolean columnBought(StubBackend b, String uid, JsonObject column) {
        JsonArray bought = b.table("store_column_buys").getAsJsonArray(uid);
        return bought != null && contains(bought, StubBackend.str(column, "id"));
    }

    static List<JsonObject> books(StubBackend b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.list("store_books")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject book(StubBackend b, String id) {
        for (JsonObject book : books(b)) {
            if (StubBackend.str(book, "item_id").equals(id)) {
                return book;
            }
        }
        return null;
    }

    private static List<JsonObject> booksOfTab(StubBackend b, String tabId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : books(b)) {
            if (contains(book.getAsJsonArray("tabs"), tabId)) {
                out.add(book);
            }
        }
        return out;
    }

    private static String parentType(StubBackend b, String btid) {
        for (JsonElement t : b.list("store_book_types")) {
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("item_list")) {
                if (btid.equals(StubBackend.str(c.getAsJsonObject(), "btid"))) {
                    return StubBackend.str(t.getAsJsonObject(), "btid");
                }
            }
        }
        return "";
    }

    private static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (value.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    static String price(int yuan) {
        return String.format(Locale.ROOT, "¥%d.00", yuan);
    }

    /** A book as a list row (BookRecommend.BookItems and the cart/order item beans). */
    private static JsonObject bookItem(StubBackend b, JsonObject book, int num) {
        JsonObject item = new JsonObject();
        int cash = book.get("cash").getAsInt();
        item.addProperty("item_type", StubBackend.str(book, "item_type"));
        item.addProperty("item_id", StubBackend.str(book, "item_id"));
        item.addProperty("item_spid", StubBackend.str(book, "spid"));
        item.addProperty("item_name", StubBackend.str(book, "item_name"));
        item.addProperty("item_img", b.fileUrl("/files/books/" + StubBackend.str(book, "item_id") + ".jpg"));
        item.addProperty("item_desc", StubBackend.str(book, "item_desc"));
        item.addProperty("item_num", String.valueOf(num));
        item.addProperty("item_cash", String.valueOf(cash));
        item.addProperty("item_jfpoints", "0");
        item.addProperty("item_addtime", StubBackend.str(book, "addtime"));
        item.addProperty("price_str", price(cash));
        return item;
    }

    private static JsonArray bookItems(StubBackend b, List<JsonObject> books) {
        JsonArray out = new JsonArray();
        for (JsonObject book : books) {
            out.add(bookItem(b, book, 1));
        }
        return out;
    }

    /**
     * Lines of books ({item_id, item_type, item_num}) grouped by publisher with the postage of
     * each, and the totals (BookMarketCard / SettleOrders).
     */
    static JsonObject settlement(StubBackend b, JsonArray lines) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        int total = 0;
        int postageTotal = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject book = book(b, StubBackend.str(line, "item_id"));
            if (book == null) {
                continue;
            }
            int num = Integer.parseInt(StubBackend.str(line, "item_num"));
            String spid = StubBackend.str(book, "spid");
            JsonObject group = groups.get(spid);
            if (group == null) {
                JsonObject supplier = b.table("store_suppliers").getAsJsonObject(spid);
                int postage = supplier == null ? 0 : supplier.get("postage").getAsInt();
                group = new JsonObject();
                group.addProperty("spid", spid);
                group.addProperty("spname", supplier == null ? "" : StubBackend.str(supplier, "spname"));
                group.addProperty("num", 0);
                group.addProperty("postage", postage);
                group.addProperty("postage_jfpoints", 0);
                group.addProperty("amount", 0);
                group.addProperty("amount_jfpoints", 0);
                group.add("item_list", new JsonArray());
                groups.put(spid, group);
                postageTotal += postage;
            }
            group.getAsJsonArray("item_list").add(bookItem(b, book, num));
            group.addProperty("num", group.get("num").getAsInt() + num);
            group.addProperty("amount", group.get("amount").getAsInt() + num * book.get("cash").getAsInt());
        }
        JsonArray spidItems = new JsonArray();
        for (JsonObject group : groups.values()) {
            int sum = group.get("amount").getAsInt() + group.get("postage").getAsInt();
            group.addProperty("sum", sum);
            group.addProperty("sum_jfpoints", 0);
            group.addProperty("price_str", price(sum));
            group.addProperty("postage_str", price(group.get("postage").getAsInt()));
            spidItems.add(group);
            total += sum;
        }
        JsonObject out = new JsonObject();
        out.add("spid_items", spidItems);
        out.addProperty("price_str", price(total));
        out.addProperty("cash_str", price(total));
        out.addProperty("jfpoints_str", "0铜币");
        out.addProperty("amount", String.format(Locale.ROOT, "%d.00", total));
        out.addProperty("amount_jfpoints", "0");
        out.addProperty("sum_postage_str", String.valueOf(postageTotal));
        out.addProperty("amount_int", total);
        return out;
    }

    static JsonArray cart(StubBackend b, String uid) {
        JsonObject carts = b.table("store_carts");
        if (!carts.has(uid)) {
            carts.add(uid, new JsonArray());
        }
        return carts.getAsJsonArray(uid);
    }

    static JsonArray addresses(StubBackend b, String uid) {
        JsonObject all = b.table("store_addresses");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    /** The sender's address {@code id}; with no id, the default one. */
    static JsonObject address(StubBackend b, String uid, String id) {
        for (JsonElement e : addresses(b, uid)) {
            JsonObject a = e.getAsJsonObject();
            if (id.isEmpty() ? "1".equals(StubBackend.str(a, "is_default")) : id.equals(StubBackend.str(a, "uaddid"))) {
                return a;
            }
        }
        return null;
    }

    /** An address with the names of its regions (AddressBean / SettleOrders.AddrInfoBean). */
    private static JsonObject addressInfo(StubBackend b, JsonObject a) {
        JsonObject out = a.deepCopy();
        JsonObject regions = b.table("store_regions");
        String[][] levels = {{"province", "province_name"}, {"city", "city_name"}, {"country", "country_name"}, {"street", "street_name"}};
        StringBuilder complete = new StringBuilder();
        for (String[] level : levels) {
            String name = StubBackend.str(regions, StubBackend.str(a, level[0]));
            out.addProperty(level[1], name);
            complete.append(name);
        }
        out.addProperty("complete_address", complete.append(StubBackend.str(a, "detail")).toString());
        return out;
    }

    static JsonObject trade(StubBackend b, String tradeId, String uid) {
        for (JsonElement e : b.list("store_trades")) {
            JsonObject t = e.getAsJsonObject();
            if (tradeId.equals(StubBackend.str(t, "trade_id")) && uid.equals(StubBackend.str(t, "uid"))) {
                return t;
            }
        }
        return null;
    }

    static int nextId(StubBackend b) {
        int id = b.store().has("store_next_id") ? b.store().get("store_next_id").getAsInt() : 1;
        b.store().addProperty("store_next_id", id + 1);
        return id;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** What the app hands to WeChat (PayReq) for a trade: its id as the prepay id, a nonce and the time in seconds. */
    static JsonObject wechatPay(String tradeId, long seconds) {
        JsonObject wechat = new JsonObject();
        wechat.addProperty("prepayid", tradeId);
        wechat.addProperty("noncestr", Integer.toHexString(tradeId.hashCode()));
        wechat.addProperty("timestamp", String.valueOf(seconds));
        return wechat;
    }
}
