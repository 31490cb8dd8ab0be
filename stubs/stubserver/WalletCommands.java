/*
 * Part of the backend stand-in (see StubBackend): paying the trades that forum/wallet/startTrade
 * (StoreCommands) and forum/wallet/fillInRedPacket (ChatCommands) open, from the wallet
 * (store_wallets' balance, with the pay password) or with points (the user's points), and what a
 * paid trade buys; the checks of Alipay and WeChat trades, which stay unpaid as the billing
 * stand-ins answer (only a trade a test marks paid passes); the wallet pay password
 * (wallet_pay_passwords, seeded in store-wallet.json); and the purchases with coins (轻银币,
 * store_wallets' light_silver_coins) of a column or a special offer (wallet_coin_orders).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WalletCommands {

    /** A paid trade; a paid book or gift order is then shipping (StoreCommands.SHIPPING). */
    static final String PAID = "2";

    private WalletCommands() {
    }

    static void register(final StubBackend b) {
        // Pays a trade of the sender: pay_method 1 from the wallet with the pay password, 6 with
        // points (the trade's amount_jfpoints); a gift paid partly in cash takes its points too.
        b.on("forum/wallet/payTrade", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            JsonObject trade = StoreCommands.trade(b, call.req("trade_id"), call.uid);
            JsonObject pocket = trade == null ? pocketTrade(b, call.req("trade_id"), call.uid) : null;
            if (trade == null && pocket == null) {
                call.result("-1", "订单不存在");
                return;
            }
            if (trade != null ? !StoreCommands.UNPAID.equals(StubBackend.str(trade, "status")) : !"unpaid".equals(StubBackend.str(pocket, "status"))) {
                call.result("-1", "该订单已支付");
                return;
            }
            double money = trade != null ? trade.get("amount").getAsDouble() : Double.parseDouble(StubBackend.str(pocket, "amount_total"));
            int points = trade != null && trade.has("amount_jfpoints") ? trade.get("amount_jfpoints").getAsInt() : 0;
            String method = call.req("pay_method");
            if ("1".equals(method)) {
                if (!hasPayPassword(b, call.uid)) {
                    call.result("-2", "请先设置支付密码");
                    return;
                }
                if (!StubBackend.str(b.table("wallet_pay_passwords"), call.uid).equals(call.req("pay_passwd"))) {
                    call.result("-1", "支付密码错误");
                    return;
                }
                if (balance(b, call.uid) + 0.005 < money) {
                    call.result("-1", "钱包余额不足");
                    return;
                }
            } else if (!"6".equals(method) || money > 0) {
                call.result("-1", "6".equals(method) ? "该订单不能用铜币支付" : "请选择支付方式");
                return;
            }
            int have = user.has("points") ? user.get("points").getAsInt() : 0;
            if (have < points) {
                call.result("-1", "铜币不足");
                return;
            }
            String type = trade != null ? StubBackend.str(trade, "receipt_type") : "redpacket";
            String what = description(b, trade, pocket);
            if (money > 0) {
                credit(b, call.uid, -money, channel(type), what, type);
            }
            if (points > 0) {
                user.addProperty("points", have - points);
                AccountCommands.pointsLog(b, call.uid, what, -points);
            }
            if (pocket != null) {
                pocket.addProperty("status", "paid");
                JsonObject made = pocket.deepCopy();
                made.remove("trade_id");
                made.remove("status");
                made.remove("pay_method");
                made.add("grabs", new JsonArray());
                b.table("chat_pockets").add(StubBackend.str(pocket, "rpid"), made);
                ChatCommands.deliverPocket(b, made);
            } else {
                trade.addProperty("status", PAID);
                trade.addProperty("paytime", StoreCommands.now());
                deliver(b, call, trade, money, points);
            }
            call.ok("支付成功");
        });
        // An Alipay trade (out_trade_no in the pay_string the SDK gave back) or a WeChat one:
        // paid only when the trade is.
        b.on("forum/wallet/alipayTradeValidate", call -> {
            Matcher m = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(call.req("pay_string"));
            validate(b, call, m.find() ? m.group(1) : "");
        });
        b.on("forum/wallet/weChatPayTradeValidate", call -> validate(b, call, call.req("trade_id")));

        // Whether the sender has a pay password: the envelope's own "code", "0" none, "1" set.
        b.on("user/check_user_wallet_passwd", call -> {
            if (b.user(call.uid) == null) {
                call.result("-2", "请先登录");
                return;
            }
            call.out.addProperty("code", hasPayPassword(b, call.uid) ? "1" : "0");
        });
        // A code to the sender's phone for setting the pay password (the envelope's "cellphone").
        StubBackend.Handler payCode = call -> {
            JsonObject user = b.user(call.uid);
            if (user == null || StubBackend.str(user, "phone").isEmpty()) {
                call.result("-2", user == null ? "请先登录" : "设置支付密码需认证手机号，请在个人资料中完善后使用");
                return;
            }
            AccountCommands.issueCode(b, StubBackend.str(user, "phone"));
            call.out.addProperty("cellphone", StubBackend.str(user, "phone"));
            call.ok("验证码已发送");
        };
        b.on("user/get_pay_code", payCode);
        b.on("user/get_pay_voice_code", payCode);
        // Sets the pay password with the code sent to the sender's phone.
        b.on("user/pay_password", call -> {
            JsonObject user = b.user(call.uid);
            if (user == null) {
                call.result("-2", "请先登录");
                return;
            }
            if (!call.req("passwd").matches("\\d{6}")) {
                call.result("-2", "支付密码为6位数字");
                return;
            }
            if (!StubBackend.str(user, "phone").equals(call.req("cellphone"))
                    || !AccountCommands.takeCode(b, call.req("cellphone"), call.req("vcode").trim())) {
                call.result("-2", "验证码错误");
                return;
            }
            setPayPassword(b, call.uid, call.req("passwd"));
            call.ok("支付密码设置成功");
        });
        b.on("user/change_wallet_passwd", call -> {
            if (!hasPayPassword(b, call.uid)) {
                call.result("-2", "请先设置支付密码");
                return;
            }
            if (!StubBackend.str(b.table("wallet_pay_passwords"), call.uid).equals(call.req("passwd"))) {
                call.result("-1", "原支付密码错误");
                return;
            }
            if (!call.req("newpasswd").matches("\\d{6}")) {
                call.result("-1", "支付密码为6位数字");
                return;
            }
            setPayPassword(b, call.uid, call.req("newpasswd"));
            call.ok("支付密码修改成功");
        });

        // A column priced in coins (price_type 2 or 3): its price leaves the sender's coins.
        b.on("Qingyingbi/buySpecialColumn", call -> {
            JsonObject column = StoreCommands.column(b, call.req("scf_id"));
            if (b.user(call.uid) == null || column == null) {
                call.result("-2", column == null ? "专栏不存在" : "请先登录");
                return;
            }
            String priceType = StubBackend.str(column, "price_type");
            if (!"2".equals(priceType) && !"3".equals(priceType)) {
                call.result("-1", "该专栏不能用轻银币购买");
                return;
            }
            JsonArray bought = b.table("store_column_buys").getAsJsonArray(call.uid);
            if (bought != null && bought.contains(new JsonPrimitive(call.req("scf_id")))) {
                call.result("-1", "您已购买该专栏");
                return;
            }
            if (!spendCoins(b, call, Integer.parseInt(StubBackend.str(column, "price")))) {
                return;
            }
            if (bought == null) {
                bought = new JsonArray();
                b.table("store_column_buys").add(call.uid, bought);
            }
            bought.add(call.req("scf_id"));
            call.ok("购买成功");
        });
        // A special offer of the gift mall bought with its coin price (light_silver_coins).
        b.on("Qingyingbi/virtualTrade", call -> {
            JsonObject goods = AccountCommands.gift(b, call.req("goods_id"));
            if (b.user(call.uid) == null || goods == null) {
                call.result("-2", goods == null ? "该商品不存在" : "请先登录");
                return;
            }
            int coins = Integer.parseInt(StubBackend.str(goods, "light_silver_coins"));
            if (coins <= 0) {
                call.result("-1", "该商品不能用轻银币兑换");
                return;
            }
            if (!spendCoins(b, call, coins)) {
                return;
            }
            JsonObject order = new JsonObject();
            order.addProperty("uid", call.uid);
            order.addProperty("goods_id", call.req("goods_id"));
            order.addProperty("coins", coins);
            order.addProperty("addtime", StoreCommands.now());
            b.list("wallet_coin_orders").add(order);
            call.ok("兑换成功");
        });
    }

    static boolean hasPayPassword(StubBackend b, String uid) {
        return b.table("wallet_pay_passwords").has(uid);
    }

    private static void setPayPassword(StubBackend b, String uid, String password) {
        b.table("wallet_pay_passwords").addProperty(uid, password);
    }

    private static void validate(StubBackend b, StubBackend.Call call, String tradeId) {
        JsonObject trade = StoreCommands.trade(b, tradeId, call.uid);
        JsonObject pocket = trade == null ? pocketTrade(b, tradeId, call.uid) : null;
        if (trade == null && pocket == null) {
            call.result("-1", "订单不存在");
        } else if (trade != null ? StoreCommands.UNPAID.equals(StubBackend.str(trade, "status")) : "unpaid".equals(StubBackend.str(pocket, "status"))) {
            call.result("-1", "支付未完成");
        } else {
            call.ok("支付成功");
        }
    }

    private static JsonObject pocketTrade(StubBackend b, String tradeId, String uid) {
        for (JsonElement e : b.list("chat_pocket_trades")) {
            JsonObject t = e.getAsJsonObject();
            if (tradeId.equals(StubBackend.str(t, "trade_id")) && uid.equals(StubBackend.str(t, "uid"))) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject wallet(StubBackend b, String uid) {
        JsonObject wallets = b.table("store_wallets");
        if (!wallets.has(uid)) {
            JsonObject w = new JsonObject();
            w.addProperty("balance", "0.00");
            wallets.add(uid, w);
        }
        return wallets.getAsJsonObject(uid);
    }

    static double balance(StubBackend b, String uid) {
        return Double.parseDouble(StubBackend.str(wallet(b, uid), "balance"));
    }

    /** Adds {@code amount} (negative: takes it) to uid's wallet with a row in its wallet log. */
    static void credit(StubBackend b, String uid, double amount, String channel, String desc, String receiptType) {
        wallet(b, uid).addProperty("balance", String.format(Locale.ROOT, "%.2f", balance(b, uid) + amount));
        JsonArray log = b.table("user_wallet_log").getAsJsonArray(uid);
        if (log == null) {
            log = new JsonArray();
            b.table("user_wallet_log").add(uid, log);
        }
        JsonObject row = new JsonObject();
        row.addProperty("addtime", StoreCommands.now());
        row.addProperty("amount", String.format(Locale.ROOT, "%.2f", amount));
        row.addProperty("channel", channel);
        row.addProperty("desc", desc);
        row.addProperty("receipt", "");
        row.addProperty("receipt_type", receiptType);
        log.add(row);
    }

    /** Takes {@code coins} off the sender's coins, or answers that they don't cover it. */
    private static boolean spendCoins(StubBackend b, StubBackend.Call call, int coins) {
        JsonObject wallet = wallet(b, call.uid);
        String held = StubBackend.str(wallet, "light_silver_coins");
        int have = held.isEmpty() ? 0 : Integer.parseInt(held);
        if (have < coins) {
            call.result("-1", "轻银币不足");
            return false;
        }
        wallet.addProperty("light_silver_coins", String.valueOf(have - coins));
        return true;
    }

    private static String channel(String receiptType) {
        switch (receiptType) {
            case "2":
                return "打赏";
            case "5":
            case "12":
                return "图谱";
            case "6":
                return "视频";
            case "7":
                return "购书";
            case "8":
                return "悬赏";
            case "11":
                return "专栏";
            case "101":
                return "提现";
            case "redpacket":
                return "红包";
            default:
                return "支付";
        }
    }

    /** What a trade buys, for the wallet and points logs. */
    private static String description(StubBackend b, JsonObject trade, JsonObject pocket) {
        if (pocket != null) {
            return StubBackend.str(pocket, "luck_word");
        }
        JsonArray items = trade.has("items") && trade.get("items").isJsonArray() ? trade.getAsJsonArray("items") : new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement e : items) {
            String id = StubBackend.str(e.getAsJsonObject(), "item_id");
            JsonObject thing = "1".equals(StubBackend.str(trade, "is_gift")) ? AccountCommands.gift(b, id) : StoreCommands.book(b, id);
            JsonObject column = thing == null ? StoreCommands.column(b, id) : null;
            names.append(names.length() > 0 ? "、" : "").append(thing != null
                    ? StubBackend.str(thing, thing.has("goods_name") ? "goods_name" : "item_name") : column != null ? StubBackend.str(column, "title") : id);
        }
        String receipt = StubBackend.str(trade, "receipt");
        // an atlas bought, by its title: receipt_type 5 one of the download shop, 12 one of the atlas store
        JsonObject atlas = "5".equals(StubBackend.str(trade, "receipt_type")) ? TabCommands.findAtlas(b, receipt) : null;
        for (JsonElement e : "12".equals(StubBackend.str(trade, "receipt_type")) ? b.list("store_med_atlases") : new JsonArray()) {
            atlas = receipt.equals(StubBackend.str(e.getAsJsonObject(), "part_id")) ? e.getAsJsonObject() : atlas;
        }
        return names.length() > 0 ? names.toString() : atlas != null ? StubBackend.str(atlas, atlas.has("title") ? "title" : "atlas_name") : receipt;
    }

    /** What a paid trade gives: an atlas subscription, a column, a bounty on a post, a reward to its receiver. */
    private static void deliver(StubBackend b, StubBackend.Call call, JsonObject trade, double money, int points) throws Exception {
        String receipt = StubBackend.str(trade, "receipt");
        switch (StubBackend.str(trade, "receipt_type")) {
            case "12": {
                // buy_type 1, 2, 3: three, six or twelve months more, from today or from the running end
                JsonObject buys = b.table("store_med_atlas_buys").getAsJsonObject(call.uid);
                if (buys == null) {
                    buys = new JsonObject();
                    b.table("store_med_atlas_buys").add(call.uid, buys);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                String end = StubBackend.str(buys, receipt);
                Calendar until = Calendar.getInstance();
                if (end.compareTo(StoreCommands.now()) > 0) {
                    until.setTime(format.parse(end));
                }
                String buyType = StubBackend.str(trade, "buy_type");
                until.add(Calendar.MONTH, "3".equals(buyType) ? 12 : "2".equals(buyType) ? 6 : 3);
                buys.addProperty(receipt, format.format(until.getTime()));
                break;
            }
            case "11": {
                JsonArray items = trade.has("items") ? trade.getAsJsonArray("items") : new JsonArray();
                String id = items.size() > 0 ? StubBackend.str(items.get(0).getAsJsonObject(), "item_id") : receipt;
                JsonArray bought = b.table("store_column_buys").getAsJsonArray(call.uid);
                if (bought == null) {
                    bought = new JsonArray();
                    b.table("store_column_buys").add(call.uid, bought);
                }
                bought.add(id);
                break;
            }
            case "8":
                // the bounty as get_one_post_content's reward_type (1 money, 2 points), reward_amount, reward_endtime
                JsonObject post = ForumJobCommands.findPost(b, receipt);
                if (post != null) {
                    post.addProperty("reward_type", points > 0 ? "2" : "1");
                    post.addProperty("reward_amount", points > 0 ? String.valueOf(points) : String.format(Locale.ROOT, "%.2f", money));
                    // the app sends the end in milliseconds; posts keep their times as text
                    post.addProperty("reward_endtime", ForumJobCommands.format()
                            .format(new java.util.Date(Long.parseLong(call.req("endtime")))));
                }
                break;
            case "2":
                if (b.user(StubBackend.str(trade, "receiver")) != null) {
                    credit(b, StubBackend.str(trade, "receiver"), money, "打赏", StubBackend.str(trade, "one_word"), "2");
                }
                break;
            case "101":
                call.response.addProperty("account_email", receipt);
                call.response.addProperty("amount", String.format(Locale.ROOT, "%.2f", money));
                call.response.addProperty("desc", "提现申请已提交，将转入" + StubBackend.str(trade, "account_name") + "的支付宝账户");
                break;
            default:
                break;
        }
    }
}
