/*
 * Stand-in server, the endpoints of the older screens (anybox ui/recyclebin, ui/link
 * LinkListActivity and CreateLinkActivity, ui/file ExDiskListActivity1).
 * Recycle bin: toTrash moves a deleted file or folder of My files (the private trash) or of a
 * department's Office files (the public trash, share_user_id = department id) to
 * DATA/trash/<uuid>/<name>, recorded in "trash" [{uuid, staff, dept, path, is_dir, bytes, time (s)}];
 * getTrashFileList / getPublicTrashFileList (newest first, offset, limit), revert...InBatch (back to
 * its path, under "name(n)" when rename=true and the name is taken), deleteFileIn...TrashInBatch and
 * cleanupTrash (is_public).
 * Links, over ShareApi's "links": the device's share of each file of a new link ("linkShares"
 * [{share_id, staff, key, pwd, expired_time}], made by createShareLinks / createBDShareLinks, whose
 * files then carry their share_id; changed by edit(Public)ShareLinks, ended by
 * delete(Public)ShareLinks) and the cloud's api/client/create_link, cw/get_links, cw/edit_link and
 * cw/delete_link (DES bodies under LoginApi.KEY; the user is the staff member of the User-Cookie
 * "staff-N"; a link's share_id is that of its first file).
 * getExternalDiskPartitionInfo: the disks plugged into the device, a plain state "externalDisks".
 * Codes: 2005 unknown token or cookie, 404 no such entry, 403 not allowed, 5105 name taken, 4001
 * unknown device.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class OldFilesApi {
    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        for (String key : new String[]{"trash", "linkShares", "links"}) {
            if (!st.has(key)) {
                st.add(key, new JsonArray());
            }
        }
        if (!st.has("externalDisks")) {
            st.add("externalDisks", JsonParser.parseString("[{name:'sda',type:'usb',total_space:64000000000,"
                    + "free_space:40000000000,current_info:[{name:'sda1',type:'usb',total_space:64000000000,free_space:40000000000}]}]"));
        }
        // Recycle bin
        for (boolean pub : new boolean[]{false, true}) {
            s.on(pub ? "getPublicTrashFileList" : "getTrashFileList", FilesApi.signed(s, (r, me) -> {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonElement e : st.getAsJsonArray("trash")) {
                    if (sees(me, e.getAsJsonObject(), pub)) {
                        mine.add(item(e.getAsJsonObject()));
                    }
                }
                mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("update_time").getAsLong()).reversed());
                int from = Math.min(mine.size(), Integer.parseInt(r.param("offset")));
                JsonArray page = new JsonArray();
                mine.subList(from, Math.min(mine.size(), from + Integer.parseInt(r.param("limit")))).forEach(page::add);
                return reply(0, "contents", page);
            }));
            s.on(pub ? "revertFromPublicTrashInBatch" : "revertFromTrashInBatch", FilesApi.signed(s, (r, me) ->
                    each(s, r, me, pub, entry -> revert(s, entry, "true".equals(r.param("rename"))))));
            s.on(pub ? "deleteFileInPublicTrashInBatch" : "deleteFileInTrashInBatch", FilesApi.signed(s, (r, me) ->
                    each(s, r, me, pub, entry -> remove(s, entry))));
        }
        s.on("cleanupTrash", FilesApi.signed(s, (r, me) -> {
            synchronized (s.store) {
                for (JsonElement e : new ArrayList<>(st.getAsJsonArray("trash").asList())) {
                    if (sees(me, e.getAsJsonObject(), "true".equals(r.param("is_public")))) {
                        remove(s, e.getAsJsonObject());
                    }
                }
            }
            return reply(0);
        }));
        // Links: the device's shares
        for (String name : new String[]{"createShareLinks", "createBDShareLinks"}) {
            StandInServer.Handler create = s.handler(name);
            s.on(name, r -> {
                Object out = create.handle(r);
                if (out instanceof JsonObject && ((JsonObject) out).get("code").getAsInt() == 0) {
                    synchronized (s.store) {
                        for (JsonElement e : ((JsonObject) out).getAsJsonArray("files")) {
                            int id = next(st, "linkShareId");
                            JsonObject share = new JsonObject();
                            share.addProperty("share_id", id);
                            share.add("staff", DeviceApi.staffOf(s, r.param("access_token")).get("id"));
                            share.add("key", e.getAsJsonObject().get("key"));
                            share.addProperty("pwd", r.param("pwd") == null ? "" : r.param("pwd"));
                            share.addProperty("expired_time", r.param("expired_time") == null ? 0 : Long.parseLong(r.param("expired_time")));
                            st.getAsJsonArray("linkShares").add(share);
                            e.getAsJsonObject().addProperty("share_id", id);
                        }
                        s.store.save();
                    }
                }
                return out;
            });
        }
        for (String name : new String[]{"editShareLinks", "editPublicShareLinks"}) {
            s.on(name, FilesApi.signed(s, (r, me) -> {
                synchronized (s.store) {
                    for (JsonElement e : st.getAsJsonArray("linkShares")) {
                        JsonObject share = e.getAsJsonObject();
                        if (share.get("staff").getAsInt() == id(me) && share.get("key").getAsString().equals(r.param("key"))) {
                            share.addProperty("pwd", r.param("pwd"));
                            share.addProperty("expired_time", Long.parseLong(r.param("expired_time")));
                            s.store.save();
                            return reply(0);
                        }
                    }
                }
                return reply(404);
            }));
        }
        for (String name : new String[]{"deleteShareLinks", "deletePublicShareLinks"}) {
            s.on(name, FilesApi.signed(s, (r, me) -> {
                synchronized (s.store) {
                    List<JsonElement> ended = new ArrayList<>();
                    for (JsonElement id : r.json().getAsJsonArray("share_ids")) {
                        JsonObject share = byInt(st.getAsJsonArray("linkShares"), "share_id", id.getAsInt());
                        if (share == null || share.get("staff").getAsInt() != id(me)) {
                            return reply(404);
                        }
                        ended.add(share);
                    }
                    ended.forEach(st.getAsJsonArray("linkShares")::remove);
                    s.store.save();
                }
                return reply(0);
            }));
        }
        // Links: the cloud's records
        s.on("api/client/create_link", r -> {
            JsonObject body = des(r);
            Integer me = cookieStaff(s, r);
            if (me == null) {
                return reply(2005);
            }
            if (!CloudApi.deviceName(s).equals(body.get("bar_code").getAsString())) {
                return reply(4001);
            }
            JsonArray files = JsonParser.parseString(body.get("file").getAsString()).getAsJsonArray();
            JsonObject share = files.size() == 0 || !files.get(0).getAsJsonObject().has("share_id") ? null
                    : byInt(st.getAsJsonArray("linkShares"), "share_id", files.get(0).getAsJsonObject().get("share_id").getAsInt());
            if (share == null) {
                return reply(404);
            }
            JsonObject link = new JsonObject();
            synchronized (s.store) {
                int id = 1;
                for (JsonElement e : st.getAsJsonArray("links")) {
                    id = Math.max(id, e.getAsJsonObject().get("link_id").getAsInt() + 1);
                }
                link.addProperty("link_id", id);
                link.add("certificate_code", body.get("bar_code"));
                link.addProperty("user_id", me);
                link.addProperty("bd", body.get("link_type").getAsInt());
                link.add("pwd", share.get("pwd"));
                link.add("expired_time", body.get("expired_time"));
                link.add("description", body.get("description"));
                link.addProperty("create_time", System.currentTimeMillis() / 1000);
                link.addProperty("code", UUID.randomUUID().toString().substring(0, 8));
                link.addProperty("views", 0);
                link.addProperty("downloads", 0);
                link.add("files", files);
                st.getAsJsonArray("links").add(link);
                s.store.save();
            }
            return reply(0, "link_url", s.url() + "s/" + link.get("code").getAsString());
        });
        s.on("cw/get_links", r -> {
            JsonObject body = des(r);
            Integer me = cookieStaff(s, r);
            if (me == null) {
                return reply(2005);
            }
            long from = body.get("from_time").getAsLong();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : st.getAsJsonArray("links")) {
                JsonObject link = e.getAsJsonObject();
                if (link.get("certificate_code").getAsString().equals(body.get("bar_code").getAsString())
                        && link.get("user_id").getAsInt() == me && link.get("create_time").getAsLong() <= body.get("page_time").getAsLong()) {
                    mine.add(link);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong())
                    .thenComparingInt(o -> o.get("link_id").getAsInt()).reversed());
            JsonArray page = new JsonArray();
            for (JsonObject link : mine) {
                if ((from == 0 || link.get("create_time").getAsLong() < from) && page.size() < body.get("limit").getAsInt()) {
                    JsonObject file = link.getAsJsonArray("files").get(0).getAsJsonObject();
                    JsonElement dir = file.get("is_dir");
                    JsonObject o = new JsonObject();
                    o.addProperty("share_id", file.has("share_id") ? file.get("share_id").getAsInt() : 0);
                    o.add("link_id", link.get("link_id"));
                    o.add("link_type", link.get("bd"));
                    o.add("key", file.get("key"));
                    o.add("file_name", file.get("file_name"));
                    o.add("size", file.get("size"));
                    o.addProperty("is_dir", dir.getAsJsonPrimitive().isBoolean() ? dir.getAsBoolean() : dir.getAsInt() == 1);
                    o.add("share_pwd", link.get("pwd"));
                    o.addProperty("short_url", s.url() + "s/" + link.get("code").getAsString());
                    for (String k : new String[]{"description", "views", "downloads", "create_time", "expired_time"}) {
                        o.add(k, link.get(k));
                    }
                    page.add(o);
                }
            }
            return reply(0, "count", mine.size(), "links", page);
        });
        s.on("cw/edit_link", r -> {
            JsonObject body = des(r);
            JsonObject link = userLink(s, r, body, l -> l.getAsJsonArray("files").get(0).getAsJsonObject().get("key").equals(body.get("key")));
            if (link == null) {
                return reply(404);
            }
            synchronized (s.store) {
                for (String k : new String[]{"description", "pwd", "expired_time"}) {
                    link.add(k, body.get(k));
                }
                s.store.save();
            }
            return reply(0);
        });
        s.on("cw/delete_link", r -> {
            JsonObject body = des(r);
            JsonObject link = userLink(s, r, body, l -> l.get("link_id").getAsInt() == body.get("link_id").getAsInt());
            if (link == null) {
                return reply(404);
            }
            synchronized (s.store) {
                st.getAsJsonArray("links").remove(link);
                s.store.save();
            }
            return reply(0);
        });
        // External disks
        s.on("getExternalDiskPartitionInfo", r -> reply(0, "disk_info", st.getAsJsonArray("externalDisks")));
    }

    /** Moves deleted files or folders of a space into the trash. */
    static Object toTrash(StandInServer s, List<FilesApi.Loc> locs) throws IOException {
        for (FilesApi.Loc l : locs) {
            if (l == null || !l.file.exists() || l.file.equals(l.root)) {
                return reply(l == null || l.file.equals(l.root) ? 403 : 404);
            }
        }
        synchronized (s.store) {
            for (FilesApi.Loc l : locs) {
                JsonObject entry = new JsonObject();
                entry.addProperty("uuid", UUID.randomUUID().toString());
                entry.addProperty("staff", l.owner);
                entry.addProperty("dept", l.dept);
                entry.addProperty("path", l.path(l.file));
                entry.addProperty("is_dir", l.file.isDirectory());
                entry.addProperty("bytes", l.file.isDirectory() ? 0 : l.file.length());
                entry.addProperty("time", System.currentTimeMillis() / 1000);
                File to = trashed(s, entry);
                to.getParentFile().mkdirs();
                Files.move(l.file.toPath(), to.toPath());
                s.store.state.getAsJsonArray("trash").add(entry);
            }
            s.store.save();
        }
        return reply(0);
    }

    interface EntryAction {
        int run(JsonObject entry) throws IOException;
    }

    /** Runs an action on each trash entry of the body's paths [{uuid, share_user_id, path}], once all are found. */
    private static Object each(StandInServer s, StandInServer.Request r, JsonObject me, boolean pub, EntryAction action) throws IOException {
        synchronized (s.store) {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject entry = null;
                for (JsonElement t : s.store.state.getAsJsonArray("trash")) {
                    if (t.getAsJsonObject().get("uuid").equals(p.get("uuid")) && t.getAsJsonObject().get("path").equals(p.get("path"))) {
                        entry = t.getAsJsonObject();
                    }
                }
                if (entry == null || !sees(me, entry, pub)) {
                    return reply(404);
                }
                entries.add(entry);
            }
            for (JsonObject entry : entries) {
                int code = action.run(entry);
                if (code != 0) {
                    s.store.save();
                    return reply(code);
                }
            }
            s.store.save();
        }
        return reply(0);
    }

    /** Puts an entry back at its path, creating the folders above it; with rename, under a free name. */
    private static int revert(StandInServer s, JsonObject entry, boolean rename) throws IOException {
        int dept = entry.get("dept").getAsInt();
        File root = new File(s.store.folder, "files/" + (dept > 0 ? "dept/" + dept : "staff/" + entry.get("staff").getAsInt()));
        File to = new File(root, entry.get("path").getAsString());
        String name = to.getName();
        int dot = name.lastIndexOf('.') > 0 && !entry.get("is_dir").getAsBoolean() ? name.lastIndexOf('.') : name.length();
        for (int n = 1; to.exists() && rename; n++) {
            to = new File(to.getParentFile(), name.substring(0, dot) + "(" + n + ")" + name.substring(dot));
        }
        if (to.exists()) {
            return 5105;
        }
        to.getParentFile().mkdirs();
        Files.move(trashed(s, entry).toPath(), to.toPath());
        trashed(s, entry).getParentFile().delete();
        s.store.state.getAsJsonArray("trash").remove(entry);
        return 0;
    }

    private static int remove(StandInServer s, JsonObject entry) throws IOException {
        try (Stream<Path> all = Files.walk(trashed(s, entry).getParentFile().toPath())) {
            for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
        s.store.state.getAsJsonArray("trash").remove(entry);
        s.store.save();
        return 0;
    }

    private static File trashed(StandInServer s, JsonObject entry) {
        return new File(s.store.folder, "trash/" + entry.get("uuid").getAsString() + "/"
                + new File(entry.get("path").getAsString()).getName());
    }

    /** Private trash: me's own; public trash: that of the departments me may see (admins all). */
    private static boolean sees(JsonObject me, JsonObject entry, boolean pub) {
        int dept = entry.get("dept").getAsInt();
        if (!pub) {
            return dept == 0 && entry.get("staff").getAsInt() == id(me);
        }
        return dept > 0 && (me.get("is_admin").getAsBoolean() || me.has("department_id") && me.get("department_id").getAsInt() == dept);
    }

    /** A trash entry as ContentInfo reads it. */
    private static JsonObject item(JsonObject entry) {
        JsonObject o = new JsonObject();
        o.add("uuid", entry.get("uuid"));
        o.add("path", entry.get("path"));
        o.addProperty("file_name", new File(entry.get("path").getAsString()).getName());
        o.add("is_dir", entry.get("is_dir"));
        o.add("bytes", entry.get("bytes"));
        o.add("update_time", entry.get("time"));
        o.add("share_user_id", entry.get("dept"));
        o.addProperty("mime_type", FilesApi.mime(new File(entry.get("path").getAsString())));
        return o;
    }

    interface LinkTest {
        boolean test(JsonObject link);
    }

    /** The link of the cookie's user on the body's device that passes the test, or null. */
    private static JsonObject userLink(StandInServer s, StandInServer.Request r, JsonObject body, LinkTest test) {
        Integer me = cookieStaff(s, r);
        for (JsonElement e : s.store.state.getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            if (me != null && link.get("user_id").getAsInt() == me
                    && link.get("certificate_code").getAsString().equals(body.get("bar_code").getAsString()) && test.test(link)) {
                return link;
            }
        }
        return null;
    }

    /** The staff id of the User-Cookie header "staff-N", or null. */
    private static Integer cookieStaff(StandInServer s, StandInServer.Request r) {
        String cookie = r.headers.get("user-cookie");
        if (cookie == null || !cookie.startsWith("staff-")) {
            return null;
        }
        JsonObject staff = ShareApi.staff(s, Integer.parseInt(cookie.substring("staff-".length())));
        return staff == null ? null : id(staff);
    }

    private static JsonObject des(StandInServer.Request r) throws Exception {
        return JsonParser.parseString(LoginApi.des(r.bodyText().trim(), false)).getAsJsonObject();
    }

    private static int next(JsonObject st, String counter) {
        int id = st.has(counter) ? st.get(counter).getAsInt() + 1 : 1;
        st.addProperty(counter, id);
        return id;
    }

    private static JsonObject byInt(JsonArray all, String field, int value) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(field).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }
}
