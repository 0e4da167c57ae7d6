/*
 * Stand-in server, sharing: share links and shares between staff members.
 * Device side: createShareLinks / createBDShareLinks (the files of a new link, read from the data
 * folder), getAllStaffs (departments with their staff), getShareFileRelation and
 * share2OtherStaffInBatch (who a path of My files is shared with, and with what right).
 * Cloud side (api/client/...): create_linkV2, get_links_by_pageV2, get_multi_links_by_page and the
 * JSONP delete_link.
 * State: "links" [{link_id, certificate_code, user_id, bd, pwd, expired_time (s, 0 = never),
 * create_time (s), description, code, views, downloads, files: [{file_name, is_dir, mime_type,
 * size, key}]}], "shares" [{fromStaffId, toStaffId, path, name, isDir, time (s), auth}], where auth
 * is "r" (view), "w" (upload) or "a" (edit) and path is the path in the sharer's My files.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import static standin.StandInServer.reply;

class ShareApi {
    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("links")) {
            st.add("links", new JsonArray());
        }
        if (!st.has("shares")) {
            st.add("shares", new JsonArray());
        }
        s.on("createShareLinks", r -> createShareLinks(s, r, false));
        s.on("createBDShareLinks", r -> createShareLinks(s, r, true));
        s.on("getAllStaffs", r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            if (me == null) {
                return reply(2005);
            }
            JsonArray departments = new JsonArray();
            for (JsonElement d : array(st, "departments")) {
                JsonArray staffs = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("staff")) {
                    JsonObject staff = e.getAsJsonObject();
                    if (id(staff) != id(me) && staff.has("department_id")
                            && staff.get("department_id").getAsInt() == id(d.getAsJsonObject())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("staff_id", id(staff));
                        o.addProperty("staff_name", staff.get("name").getAsString());
                        staffs.add(o);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("department_name", d.getAsJsonObject().get("name").getAsString());
                o.add("staffs", staffs);
                departments.add(o);
            }
            return reply(0, "departments", departments);
        });
        s.on("getShareFileRelation", r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            if (me == null) {
                return reply(2005);
            }
            JsonArray staffs = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("shares")) {
                JsonObject share = e.getAsJsonObject();
                if (share.get("fromStaffId").getAsInt() == id(me) && share.get("path").getAsString().equals(r.param("path"))) {
                    JsonObject staff = staff(s, share.get("toStaffId").getAsInt());
                    JsonObject o = new JsonObject();
                    o.addProperty("staff_id", share.get("toStaffId").getAsInt());
                    o.addProperty("staff_name", staff == null ? "" : staff.get("name").getAsString());
                    o.addProperty("staff_auth", share.get("auth").getAsString());
                    staffs.add(o);
                }
            }
            return reply(0, "staffs", staffs);
        });
        s.on("share2OtherStaffInBatch", r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            if (me == null) {
                return reply(2005);
            }
            JsonObject body = r.json();
            File root = new File(s.store.folder, "files/staff/" + id(me));
            List<String> paths = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("files")) {
                String path = e.getAsJsonObject().get("path").getAsString();
                if (under(root, path) == null || !under(root, path).exists()) {
                    return reply(404);
                }
                paths.add(path);
            }
            JsonArray staffs = body.getAsJsonArray("staffs");
            for (JsonElement e : staffs) {
                if (staff(s, e.getAsJsonObject().get("staff_id").getAsInt()) == null) {
                    return reply(2015);
                }
            }
            synchronized (s.store) {
                JsonArray shares = st.getAsJsonArray("shares");
                for (String path : paths) {
                    // No staff given ends every share of the path; an entry with an empty auth
                    // ends that staff member's share.
                    for (Iterator<JsonElement> it = shares.iterator(); it.hasNext(); ) {
                        JsonObject share = it.next().getAsJsonObject();
                        if (share.get("fromStaffId").getAsInt() == id(me) && share.get("path").getAsString().equals(path)
                                && (staffs.size() == 0 || listed(staffs, share.get("toStaffId").getAsInt()))) {
                            it.remove();
                        }
                    }
                    File file = under(root, path);
                    for (JsonElement e : staffs) {
                        String auth = e.getAsJsonObject().get("staff_auth").getAsString();
                        if (auth.isEmpty()) {
                            continue;
                        }
                        JsonObject share = new JsonObject();
                        share.addProperty("fromStaffId", id(me));
                        share.addProperty("toStaffId", e.getAsJsonObject().get("staff_id").getAsInt());
                        share.addProperty("path", path);
                        share.addProperty("name", file.getName());
                        share.addProperty("isDir", file.isDirectory());
                        share.addProperty("time", System.currentTimeMillis() / 1000);
                        share.addProperty("auth", auth);
                        shares.add(share);
                    }
                }
                s.store.save();
            }
            return reply(0);
        });

        s.on("api/client/create_linkV2", r -> {
            JsonObject body = r.json();
            if (!CloudApi.deviceName(s).equals(body.get("certificate_code").getAsString())) {
                return reply(4001);
            }
            JsonArray files = body.getAsJsonArray("files");
            if (files.size() == 0) {
                return reply(404);
            }
            JsonObject link = new JsonObject();
            synchronized (s.store) {
                JsonArray links = st.getAsJsonArray("links");
                int id = 1;
                for (JsonElement e : links) {
                    id = Math.max(id, e.getAsJsonObject().get("link_id").getAsInt() + 1);
                }
                link.addProperty("link_id", id);
                for (String k : new String[]{"certificate_code", "user_id", "bd", "pwd", "expired_time", "description"}) {
                    link.add(k, body.get(k));
                }
                link.addProperty("create_time", System.currentTimeMillis() / 1000);
                link.addProperty("code", UUID.randomUUID().toString().substring(0, 8));
                link.addProperty("views", 0);
                link.addProperty("downloads", 0);
                link.add("files", files);
                links.add(link);
                s.store.save();
            }
            return reply(0, "link_url", shortUrl(s, link));
        });
        s.on("api/client/get_links_by_pageV2", r -> {
            JsonObject body = r.json();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : st.getAsJsonArray("links")) {
                JsonObject link = e.getAsJsonObject();
                if (link.get("certificate_code").getAsString().equals(body.get("certificate_code").getAsString())
                        && link.get("user_id").getAsInt() == body.get("user_id").getAsInt()) {
                    mine.add(link);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject link : page(mine, body)) {
                JsonObject first = link.getAsJsonArray("files").get(0).getAsJsonObject().deepCopy();
                int count = link.getAsJsonArray("files").size();
                first.addProperty("link_id", link.get("link_id").getAsInt());
                first.addProperty("link_type", link.get("bd").getAsInt());
                first.addProperty("share_type", count > 1 ? 2 : 1);
                first.addProperty("file_count", count);
                first.addProperty("multifile_name", first.get("file_name").getAsString() + (count > 1 ? " (" + count + ")" : ""));
                first.addProperty("share_pwd", link.get("pwd").getAsString());
                first.addProperty("short_url", shortUrl(s, link));
                for (String k : new String[]{"views", "downloads", "create_time", "expired_time", "description"}) {
                    first.add(k, link.get(k));
                }
                page.add(first);
            }
            return reply(0, "count", mine.size(), "links", page);
        });
        s.on("api/client/get_multi_links_by_page", r -> {
            JsonObject body = r.json();
            JsonObject link = link(s, body.get("certificate_code").getAsString(), body.get("link_id").getAsInt());
            if (link == null || link.get("user_id").getAsInt() != body.get("user_id").getAsInt()) {
                return reply(404);
            }
            List<JsonObject> files = new ArrayList<>();
            link.getAsJsonArray("files").forEach(e -> files.add(e.getAsJsonObject()));
            return reply(0, "count", files.size(), "links", page(files, body));
        });
        s.on("api/client/delete_link", r -> {
            JsonObject query = null;
            for (String k : r.query.keySet()) {
                if (k.startsWith("{")) {
                    query = JsonParser.parseString(k).getAsJsonObject();
                }
            }
            JsonObject out = reply(404);
            if (query != null) {
                synchronized (s.store) {
                    for (JsonElement id : query.getAsJsonArray("link_id")) {
                        JsonObject link = link(s, query.get("certificate_code").getAsString(), id.getAsInt());
                        if (link != null) {
                            st.getAsJsonArray("links").remove(link);
                            out = reply(0);
                        }
                    }
                    s.store.save();
                }
            }
            String callback = r.param("jsoncallback") == null ? "" : r.param("jsoncallback");
            return new StandInServer.Response(200, "application/javascript",
                    (callback + "(" + out + ")").getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * The files of a new link: file_ids of the caller's My files, or share ids of the Office files
     * of department_id. Each comes back as the cloud keeps it in the link.
     */
    private static Object createShareLinks(StandInServer s, StandInServer.Request r, boolean department) throws Exception {
        JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
        if (me == null) {
            return reply(2005);
        }
        String space = department ? "dept/" + r.param("department_id") : "staff/" + id(me);
        File root = new File(s.store.folder, "files/" + space);
        JsonArray files = new JsonArray();
        for (JsonElement id : r.json().getAsJsonArray("file_ids")) {
            File file = fileOfId(root, id.getAsLong());
            if (file == null && !department) { // a row of the searches, which number My files by their place (PlanetApi)
                file = PlanetApi.fileById(s, id(me), id.getAsInt());
            }
            if (file == null) {
                return reply(404);
            }
            String rel = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            JsonObject o = new JsonObject();
            o.addProperty("file_name", file.getName());
            o.addProperty("is_dir", file.isDirectory() ? 1 : 0);
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            o.addProperty("mime_type", file.isDirectory() ? "" : mime == null ? "application/octet-stream" : mime);
            o.addProperty("size", file.isDirectory() ? 0 : file.length());
            o.addProperty("key", space + "/" + rel);
            files.add(o);
        }
        return reply(0, "files", files);
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonObject body) {
        int offset = Math.min(body.get("offset").getAsInt(), all.size());
        return all.subList(offset, Math.min(all.size(), offset + body.get("limit").getAsInt()));
    }

    private static String shortUrl(StandInServer s, JsonObject link) {
        return s.url() + "s/" + link.get("code").getAsString();
    }

    private static JsonObject link(StandInServer s, String device, int id) {
        for (JsonElement e : s.store.state.getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("link_id").getAsInt() == id && link.get("certificate_code").getAsString().equals(device)) {
                return link;
            }
        }
        return null;
    }

    static JsonObject staff(StandInServer s, int id) {
        for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
            if (id(e.getAsJsonObject()) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean listed(JsonArray staffs, int id) {
        for (JsonElement e : staffs) {
            if (e.getAsJsonObject().get("staff_id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static JsonArray array(JsonObject st, String key) {
        return st.has(key) ? st.getAsJsonArray(key) : new JsonArray();
    }

    /** A path of a space ("/a/b") in its root folder, or null when it leads out of it. */
    private static File under(File root, String path) {
        File f = new File(root, path);
        return f.toPath().normalize().startsWith(root.toPath().normalize()) ? f : null;
    }

    /** The id of a file or folder of a space (file_id, or share_id in Office; the app keeps it as an int): CRC-32 of its path there ("/a/b"). */
    static long fileId(File root, File file) {
        CRC32 crc = new CRC32();
        crc.update(("/" + root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'))
                .getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    static File fileOfId(File root, long id) throws IOException {
        if (!root.isDirectory()) {
            return null;
        }
        try (Stream<Path> all = Files.walk(root.toPath())) {
            return all.map(Path::toFile).filter(f -> !f.equals(root) && (int) fileId(root, f) == (int) id).findFirst().orElse(null);
        }
    }
}
