/*
 * Part of the backend stand-in (see StubBackend): the atlas packages (package/*), the files under
 * /files/atlas/ and the error reports on an atlas, each answered from the store.
 * A package (/files/atlas/<id>.zip) is made from the atlas's entry in atlas_contents
 * (store-atlas.json) in the form that the app's ZipExtractorTask unpacks and its drawing board reads:
 * "<keyword>/<keyword>.db", an SQLite database with the tables and columns that the app queries
 * (sections, images, structure points and where they lie, themes, references, standards), and the pictures
 * that it names, "<keyword>/<name>.png". The database is written with android.database.sqlite and
 * the app's own table definitions (db.MyDatabaseHelper): the stand-in runs inside the same JVM as
 * the app under Robolectric (the tests and the start command). The pictures are plain placeholders
 * made with the JDK's ImageIO, one solid shape each in its section's colour.
 */
package stubserver;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralmetix.medicalimaging.db.MyDatabaseHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class AtlasCommands {

    /** The side of an atlas image in pixels; the points' coordinates lie within it. */
    static final int IMAGE_SIZE = 128;

    private static final Pattern FILE = Pattern.compile("/files/atlas/(\\w+?)(?:-(\\d+))?\\.(zip|png|jpg)");

    /** The tables that the app's atlas screens read, besides those of MyDatabaseHelper. */
    private static final String[] TABLES = {MyDatabaseHelper.CREATE_TABLE_ADDTIONAL, MyDatabaseHelper.CREATE_TABLE_POINTPOSITION,
            MyDatabaseHelper.CREATE_TABLE_POINT, MyDatabaseHelper.CREATE_TABLE_MAP, MyDatabaseHelper.CREATE_TABLE_SEQUENCE,
            MyDatabaseHelper.CREATE_TABLE_STANDARD,
            "create table config (show_tab varchar(20))",
            "create table addtional_info (addtional_id integer(11), sequence_id integer(11), img_path varchar(100), html_ch text, html_en text)",
            "create table point_theme (theme_id integer(11), point_id integer(11), name varchar(50), html_ch text, html_en text)",
            "create table part_reference (reference_id integer(11), name varchar(50), html_ch text, html_en text)"};

    private AtlasCommands() {
    }

    static void register(final StubBackend b) {
        // Whether the sender may download the atlas part_id: a priced one only once bought; "-3" is
        // the refusal that the download buttons react to. Asked as a coin download (paid_type 4),
        // an atlas priced in coins (jfpoints) is bought with the sender's coins when they cover
        // the price.
        b.on("package/start_download", call -> {
            JsonObject atlas = TabCommands.findAtlas(b, call.req("part_id"));
            JsonObject user = b.user(call.uid);
            int coins = (int) number(StubBackend.str(atlas, "jfpoints"));
            int have = user != null && user.has("points") ? user.get("points").getAsInt() : 0;
            if (atlas == null) {
                call.result("-1", "图谱不存在");
                return;
            }
            if (priced(atlas) && !bought(b, call.uid, call.req("part_id"))) {
                if (call.reqInt("paid_type", 0) != 4 || coins <= 0 || have < coins) {
                    call.result("-3", "该图谱需购买后才能下载");
                    return;
                }
                user.addProperty("points", have - coins);
                AccountCommands.pointsLog(b, call.uid, "兑换图谱：" + StubBackend.str(atlas, "atlas_name"), -coins);
                if (!b.table("store_med_atlas_old_buys").has(call.uid)) {
                    b.table("store_med_atlas_old_buys").add(call.uid, new JsonArray());
                }
                b.table("store_med_atlas_old_buys").getAsJsonArray(call.uid).add(call.req("part_id"));
            }
            call.ok("");
        });
        // One atlas package as TuPuDetailParser reads it (response.resource_list).
        b.on("package/get_one_package", call -> {
            JsonObject atlas = TabCommands.findAtlas(b, call.req("part_id"));
            if (atlas == null) {
                call.result("-1", "图谱不存在");
                return;
            }
            call.response.add("resource_list", TabCommands.atlas(b, atlas, call.uid));
            call.ok("");
        });
        // The atlases that lie on the sender's device (download_parts), kept as its download log.
        b.on("package/sync_download_log", call -> {
            JsonArray parts = new JsonArray();
            JsonElement sent = call.request.get("download_parts");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement id : sent.getAsJsonArray()) {
                    if (!id.isJsonNull()) {
                        parts.add(id.getAsString());
                    }
                }
            }
            b.table("downloads").add(call.uid, parts);
            call.ok("");
        });
        // A user's report of an error at a point of an atlas; "response" is the text shown.
        b.on("error_report/insert_error", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", call.uid);
            for (String key : new String[]{"atlas_id", "point_id", "type_id", "error_content"}) {
                report.addProperty(key, call.req(key));
            }
            report.addProperty("addtime", StoreCommands.now());
            b.list("atlas_error_reports").add(report);
            call.respond(new JsonPrimitive("感谢您的反馈，我们会尽快核实"));
            call.ok("");
        });
        // <id>.zip the package; <id>.png or .jpg the cover; <id>-<section>.png a section's preview.
        b.files("/files/atlas/", path -> {
            Matcher m = FILE.matcher(path);
            JsonObject contents = m.matches() ? b.table("atlas_contents").getAsJsonObject(m.group(1)) : null;
            if (contents == null) {
                return null;
            }
            JsonArray sections = contents.getAsJsonArray("sections");
            if ("zip".equals(m.group(3))) {
                return m.group(2) == null ? pack(b, m.group(1), contents) : null;
            }
            if (m.group(2) == null) {
                return picture(sections.get(0).getAsJsonObject(), IMAGE_SIZE, 1, m.group(3));
            }
            for (JsonElement s : sections) {
                if (m.group(2).equals(StubBackend.str(s.getAsJsonObject(), "id"))) {
                    return picture(s.getAsJsonObject(), IMAGE_SIZE, 1, m.group(3));
                }
            }
            return null;
        });
    }

    /** Whether the atlas costs coins or money. */
    static boolean priced(JsonObject atlas) {
        return number(StubBackend.str(atlas, "price")) > 0 || number(StubBackend.str(atlas, "jfpoints")) > 0;
    }

    /** Whether {@code uid} has the atlas {@code id}: a running subscription or an outright purchase. */
    static boolean bought(StubBackend b, String uid, String id) {
        JsonObject buys = b.table("store_med_atlas_buys").getAsJsonObject(uid);
        String end = buys == null ? "" : StubBackend.str(buys, id);
        return !end.isEmpty() && end.compareTo(StoreCommands.now()) > 0 || StoreCommands.oldBuy(b, uid, id);
    }

    /** Adds to an atlas as the app reads it the addresses of its package and of its section previews. */
    static void addPackage(StubBackend b, JsonObject atlas, String id, String... urlKeys) {
        JsonObject contents = b.table("atlas_contents").getAsJsonObject(id);
        JsonArray previews = new JsonArray();
        if (contents != null) {
            for (JsonElement s : contents.getAsJsonArray("sections")) {
                previews.add(b.fileUrl("/files/atlas/" + id + "-" + StubBackend.str(s.getAsJsonObject(), "id") + ".png"));
            }
        }
        atlas.add("imgs_preview", previews);
        for (String key : urlKeys) {
            atlas.addProperty(key, b.fileUrl("/files/atlas/" + id + ".zip"));
        }
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The keyword of atlas {@code id}, the folder name the app unpacks it to. */
    private static String keyword(StubBackend b, String id) {
        JsonObject atlas = TabCommands.findAtlas(b, id);
        if (atlas != null) {
            return StubBackend.str(atlas, "atlas_keyword");
        }
        for (JsonElement e : b.list("store_med_atlases")) {
            if (id.equals(StubBackend.str(e.getAsJsonObject(), "part_id"))) {
                return StubBackend.str(e.getAsJsonObject(), "keyword");
            }
        }
        return "";
    }

    /** The package of atlas {@code id}: its database and pictures, made from {@code contents}. */
    private static byte[] pack(StubBackend b, String id, JsonObject contents) throws IOException {
        String keyword = keyword(b, id);
        if (keyword.isEmpty()) {
            return null;
        }
        Map<String, byte[]> pictures = new HashMap<>();
        File file = File.createTempFile("atlas", ".db");
        try {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            try {
                for (String sql : TABLES) {
                    db.execSQL(sql);
                }
                db.execSQL("insert into config values (?)", new Object[]{StubBackend.str(contents, "show_tab")});
                // each image of each section is a map; "section:number" -> map_id
                Map<String, Integer> maps = new HashMap<>();
                for (JsonElement e : contents.getAsJsonArray("sections")) {
                    JsonObject s = e.getAsJsonObject();
                    String sid = StubBackend.str(s, "id");
                    db.execSQL("insert into sequence values (?, ?, ?, ?, ?, ?)", new Object[]{sid, StubBackend.str(s, "cut_name"),
                            StubBackend.str(s, "short_name"), StubBackend.str(s, "full_name"), "s" + sid + ".png", 1});
                    pictures.put("s" + sid + ".png", picture(s, IMAGE_SIZE / 2, 1, "png"));
                    for (int n = 1; n <= s.get("images").getAsInt(); n++) {
                        int mapId = maps.size() + 1;
                        String name = "s" + sid + "-" + n;
                        db.execSQL("insert into map values (?, ?, ?, ?)", new Object[]{mapId, name + ".png", name + "-cut.png", sid});
                        pictures.put(name + ".png", picture(s, IMAGE_SIZE, n, "png"));
                        pictures.put(name + "-cut.png", picture(s, IMAGE_SIZE / 2, n, "png"));
                        maps.put(sid + ":" + n, mapId);
                    }
                }
                int positions = 0;
                for (JsonElement e : contents.getAsJsonArray("points")) {
                    JsonObject p = e.getAsJsonObject();
                    String ch = StubBackend.str(p, "ch_name");
                    String en = StubBackend.str(p, "en_name");
                    db.execSQL("insert into point values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{StubBackend.str(p, "id"), ch, en,
                            StubBackend.str(p, "ch_type"), StubBackend.str(p, "en_type"), StubBackend.str(p, "des"),
                            StubBackend.str(p, "disease"), 1});
                    for (JsonElement a : p.getAsJsonArray("at")) {
                        JsonArray at = a.getAsJsonArray();
                        Integer mapId = maps.get(at.get(0).getAsString() + ":" + at.get(1).getAsString());
                        if (mapId != null) {
                            db.execSQL("insert into point_position values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{++positions, ch, en,
                                    mapId, StubBackend.str(p, "ch_type"), StubBackend.str(p, "en_type"), at.get(2).getAsInt(), at.get(3).getAsInt()});
                        }
                    }
                }
                for (JsonElement e : contents.has("themes") ? contents.getAsJsonArray("themes") : new JsonArray()) {
                    JsonObject t = e.getAsJsonObject();
                    db.execSQL("insert into point_theme values (?, ?, ?, ?, ?)", new Object[]{StubBackend.str(t, "id"),
                            StubBackend.str(t, "point"), StubBackend.str(t, "name"), StubBackend.str(t, "html_ch"), StubBackend.str(t, "html_en")});
                }
                for (JsonElement e : contents.has("references") ? contents.getAsJsonArray("references") : new JsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    db.execSQL("insert into part_reference values (?, ?, ?, ?)", new Object[]{StubBackend.str(r, "id"),
                            StubBackend.str(r, "name"), StubBackend.str(r, "html_ch"), StubBackend.str(r, "html_en")});
                }
                for (JsonElement e : contents.has("standards") ? contents.getAsJsonArray("standards") : new JsonArray()) {
                    JsonObject d = e.getAsJsonObject();
                    db.execSQL("insert into standard values (?, ?, ?, ?)", new Object[]{StubBackend.str(d, "id"),
                            StubBackend.str(d, "tissue_name"), StubBackend.str(d, "standard"), StubBackend.str(d, "points")});
                }
            } finally {
                db.close();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(keyword + "/" + keyword + ".db"));
                zip.write(Files.readAllBytes(file.toPath()));
                for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
                    zip.putNextEntry(new ZipEntry(keyword + "/" + picture.getKey()));
                    zip.write(picture.getValue());
                }
            }
            return out.toByteArray();
        } finally {
            SQLiteDatabase.deleteDatabase(file);
        }
    }

    /**
     * A placeholder picture of {@code size} pixels in {@code format} (png or jpg): a solid disc in the
     * section's colour on a dark ground, smaller for each further image of the section, as slices
     * through a body.
     */
    private static byte[] picture(JsonObject section, int size, int number, String format) throws IOException {
        int colour = Integer.parseInt(StubBackend.str(section, "colour").substring(1), 16);
        double r = size * Math.max(0.15, 0.45 - 0.08 * (number - 1));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double dx = x + 0.5 - size / 2.0;
                double dy = y + 0.5 - size / 2.0;
                image.setRGB(x, y, dx * dx + dy * dy <= r * r ? colour : 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
