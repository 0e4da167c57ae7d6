/*
 * Stand-in server, the endpoints of the older screens (anybox ui/recyclebin, ui/link
 * LinkListActivity and CreateLinkActivity, ui/file ExDiskListActivity1).
 * Recycle bin: toTrash moves a deleted file or folder of My files (the private trash), of a
 * department's Office files (the public trash, share_user_id = department id) or of the public space
 * (deletePublicFileInBatch; the public trash) to
 * DATA/trash/<uuid>/<name>, recorded in "trash" [{uuid, staff, dept, is_public, path, is_dir, bytes, time (s)}];
 * getTrashFileList / getPublicTrashFileList (newest first, offset, limit), revert...InBatch (back to
 * its path, under "name(n)" when rename=true and the name is taken), deleteFileIn...TrashInBatch and
 * cleanupTrash (is_public).
 * Links, over ShareApi's "links": the device's share of each file of a new link ("linkShares"
 * [{share_id, staff, key, pwd, expired_time}], made by createShareLinks / createBDShareLinks, whose
 * files then carry their share_id; changed by edit(Public)ShareLinks, ended by
 * delete(Public)ShareLinks; get(BD)SharePicThumbnail gives a link's picture by its key) and the cloud's api/client/create_link, cw/get_links, cw/edit_link and
 * cw/delete_link (DES bodies under LoginApi.KEY; the user is the staff member of the User-Cookie
 * "staff-N", or the signed-in consumer; the device is the staff one or a consumer's of "cloudDevices";
 * a link's share_id is that of its first file).
 * getExternalDiskPartitionInfo: the disks plugged into the device, a plain state "externalDisks".
 * External volumes (ui/file ExFileList*, ExDiskListActivity): the folders of DATA/external (seeded
 * with "sda1"), listed by getExDevices; getExDeviceFileList, createExDeviceFolder,
 * renameExDeviceFileOrFolder and deleteExDeviceFileOrFolder work in the volume of "uuid".
 * getExternalStorageFileList (ExFileListActivity1, reached from the partitions of getExternalDiskPartitionInfo):
 * path "<partition>/<folder>..." in the volume folder of that partition name, paged by offset and limit.
 * A volume's type (getExDevices) is that of its partition in "externalDisks", else "usb".
 * Moves and copies between the volumes and the device's files (My files of the body's user_id, or the
 * public space), done at once: swapExDeviceFile (recorded in TaskApi's "exOperations" under from_uuid; so are
 * moveExDeviceFileOrFolder and copyExDeviceFileOrFolder, within the volume uuid),
 * moveFileExStorageInternalInBatch, moveExternalStorageFilestoDBInBatch and moveFiletoExternalStorageInBatch
 * (partition paths, recorded in TaskApi's "exTasks"); getFolderSize: the bytes under a folder.
 * The public space of the device (FileListSelectActivity with isPublic): DATA/files/public
 * (getPublicFileList, createFolder2Public); its rows carry the caller as share_user_id, so that the
 * family space's calls on them go to deletePublicFileInBatch, movePublicFile and createPublicShareLinks. searchFileOrFolder / searchPublicFileOrFolder (the image,
 * other-file and search screens; the timeline's photo picker): the files of My files or of the public
 * space by name, type, favourite, sorted and paged, file_id numbered as PlanetApi reads it.
 * The data disk of getStorages ("ahcloud"): setVolumeName names it, unMountVolume takes it out of
 * getStorages, formatStorage empties DATA/files (state "volumes" {uuid: {name, unmounted}});
 * getMoveSpace lists it as "disk_info" (MineSpaceActivity's move and copy).
 * getFileList (PlayApi's) gives its rows their disk uuid and is_favorite; with show_favorite=true it
 * lists the favourites of My files instead (the favourites screen).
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
        // Links: the device's shares (of My files, Office, the public space)
        s.on("createPublicShareLinks", FilesApi.signed(s, (r, me) -> {
            File root = publicFile(s, "/").root;
            JsonArray files = new JsonArray();
            for (JsonElement id : r.json().getAsJsonArray("file_ids")) {
                File f = ShareApi.fileOfId(root, id.getAsLong());
                if (f == null) {
                    return reply(404);
                }
                JsonObject o = new JsonObject();
                o.addProperty("file_name", f.getName());
                o.addProperty("is_dir", f.isDirectory() ? 1 : 0);
                o.addProperty("mime_type", f.isDirectory() ? "" : FilesApi.mime(f));
                o.addProperty("size", f.isDirectory() ? 0 : f.length());
                o.addProperty("key", "public" + publicFile(s, "/").path(f));
                files.add(o);
            }
            return reply(0, "files", files);
        }));
        for (String name : new String[]{"createShareLinks", "createBDShareLinks", "createPublicShareLinks"}) {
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
        for (String name : new String[]{"getSharePicThumbnail", "getBDSharePicThumbnail"}) { // a link's picture by its key, a path under DATA/files; no token
            s.on(name, r -> {
                FilesApi.Loc l = under(s, new File(s.store.folder, "files"), r.param("key"));
                File f = l == null ? null : l.file, kept = f == null || !f.isFile() ? null : new File(s.store.folder, "thumbnails/" + FilesApi.sha1(f));
                return GalaxyApi.bytes(kept != null && kept.isFile() ? kept : f != null && FilesApi.mime(f).startsWith("image") ? f : null);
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
            if (!CloudApi.deviceName(s).equals(body.get("bar_code").getAsString()) && DevicesApi.device(s, body.get("bar_code").getAsString()) == null) {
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
        File ex = new File(s.store.folder, "external");
        if (!ex.exists()) {
            new File(ex, "sda1").mkdirs();
        }
        s.on("getExDevices", r -> { // its callers send no token
            JsonArray vols = new JsonArray();
            for (File v : ex.listFiles(File::isDirectory)) {
                JsonObject o = new JsonObject();
                o.addProperty("volume_uuid", v.getName());
                o.addProperty("volume_name", v.getName());
                o.addProperty("volume_type", volumeType(s, v.getName()));
                o.addProperty("volume_total_size", v.getTotalSpace());
                o.addProperty("volume_available_size", v.getUsableSpace());
                vols.add(o);
            }
            return reply(0, "count", vols.size(), "contents", vols);
        });
        s.on("getExDeviceFileList", FilesApi.signed(s, (r, me) -> FilesApi.list(r, exFile(s, r.param("uuid"), r.param("path")), false)));
        // ExFileListPresenter sends no token with these three
        s.on("createExDeviceFolder", r -> FilesApi.create(s, exFile(s, r.param("uuid"), r.param("folder"))));
        s.on("renameExDeviceFileOrFolder", r ->
                FilesApi.rename(s, exFile(s, r.param("uuid"), r.param("from")), exFile(s, r.param("uuid"), r.param("to"))));
        s.on("deleteExDeviceFileOrFolder", r -> {
            List<FilesApi.Loc> files = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                files.add(exFile(s, r.json().get("uuid").getAsString(), e.getAsString()));
            }
            return FilesApi.delete(s, files);
        });
        // A partition's files (ExFileListActivity1): path "<partition>[/folder...]", the partitions being those of DATA/external
        s.on("getExternalStorageFileList", r -> {
            String path = String.valueOf(r.param("path")), part = path.split("/")[0];
            FilesApi.Loc l = exFile(s, part, path.substring(part.length()));
            if (l == null || !l.file.isDirectory()) {
                return reply(404);
            }
            JsonArray out = new JsonArray();
            for (File f : FilesApi.page(List.of(l.file.listFiles()), r)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", f.getName());
                o.addProperty("file_path", path + "/" + f.getName());
                o.addProperty("is_dir", f.isDirectory() ? 1 : 0);
                o.addProperty("file_size", f.length());
                o.addProperty("mime_type", FilesApi.mime(f));
                o.addProperty("create_time", f.lastModified() / 1000);
                out.add(o);
            }
            return reply(0, "current_info", out);
        });
        // Moves and copies between the external volumes and the device's files, done at once; their callers send no token, but the
        // user whose My files they reach (user_id), and the public space with is_public 1 / swap_type 1 (into it) or 3 (out of it)
        s.on("swapExDeviceFile", r -> { // swap_type 0, 1: from the volume from_uuid; 2, 3: into the volume to_uuid (else the data disk)
            JsonObject b = r.json();
            int user = b.get("user_id").getAsInt(), swap = b.get("swap_type").getAsInt();
            if (user <= 0) {
                return reply(2005);
            }
            String fromUuid = b.has("from_uuid") ? b.get("from_uuid").getAsString() : DISK, toUuid = b.get("to_uuid").getAsString();
            List<FilesApi.Loc> from = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("from_paths")) {
                from.add(swap >= 2 ? space(s, user, swap == 3, e.getAsString()) : exFile(s, fromUuid, e.getAsString()));
            }
            String toPath = b.get("to_path").getAsString();
            FilesApi.Loc to = swap < 2 && DISK.equals(toUuid) ? space(s, user, swap == 1, toPath) : exFile(s, toUuid, toPath);
            JsonObject out = (JsonObject) FilesApi.transfer(s, from, to, !b.get("is_copy").getAsBoolean());
            if (out.get("code").getAsInt() == 0) {
                b.getAsJsonArray("from_paths").forEach(e -> TaskApi.exOperation(s, fromUuid, e.getAsString(), swap));
            }
            return out;
        });
        // Moves and copies within the volume uuid (from_paths into to_path), recorded as swapExDeviceFile's from one volume to another (swap_type 0)
        for (String op : new String[]{"moveExDeviceFileOrFolder", "copyExDeviceFileOrFolder"}) {
            s.on(op, r -> {
                JsonObject b = r.json();
                String uuid = b.get("uuid").getAsString();
                List<FilesApi.Loc> from = new ArrayList<>();
                for (JsonElement e : b.getAsJsonArray("from_paths")) {
                    from.add(exFile(s, uuid, e.getAsString()));
                }
                JsonObject out = (JsonObject) FilesApi.transfer(s, from, exFile(s, uuid, b.get("to_path").getAsString()), op.startsWith("move"));
                if (out.get("code").getAsInt() == 0) {
                    b.getAsJsonArray("from_paths").forEach(e -> TaskApi.exOperation(s, uuid, e.getAsString(), 0));
                }
                return out;
            });
        }
        // source_path and target_path: "<partition>/<folder>..." on a volume, or a path of the device's files; type 1 move, 0 copy
        for (String[] op : new String[][]{{"moveFileExStorageInternalInBatch", "ex", "ex"},
                {"moveExternalStorageFilestoDBInBatch", "ex", "db"}, {"moveFiletoExternalStorageInBatch", "db", "ex"}}) {
            s.on(op[0], r -> {
                JsonObject b = r.json();
                int user = b.get("user_id").getAsInt(), type = b.get("type").getAsInt();
                if (user <= 0) {
                    return reply(2005);
                }
                boolean pub = b.has("is_public") && b.get("is_public").getAsInt() == 1;
                List<FilesApi.Loc> from = new ArrayList<>();
                for (JsonElement e : b.getAsJsonArray("source_path")) {
                    from.add(op[1].equals("ex") ? partition(s, e.getAsString()) : space(s, user, pub, e.getAsString()));
                }
                String toPath = b.get("target_path").getAsString();
                FilesApi.Loc to = op[2].equals("ex") ? partition(s, toPath) : space(s, user, pub, toPath);
                JsonObject out = (JsonObject) FilesApi.transfer(s, from, to, type == 1);
                if (out.get("code").getAsInt() == 0) {
                    TaskApi.exTask(s, type, user, from.size(), toPath);
                }
                return out;
            });
        }
        // A folder's size (the details of a folder of My files or of the public space)
        s.on("getFolderSize", FilesApi.signed(s, (r, me) -> {
            FilesApi.Loc l = space(s, id(me), "true".equals(r.param("is_public")), r.param("path"));
            return l == null || !l.file.exists() ? reply(404) : reply(0, "size", FilesApi.bytes(l.file));
        }));
        // The public space (all members of the device) and searches
        s.on("getPublicFileList", FilesApi.signed(s, (r, me) -> shared(FilesApi.list(r, publicFile(s, r.param("path")), false), me, true)));
        s.on("createFolder2Public", FilesApi.signed(s, (r, me) -> FilesApi.create(s, publicFile(s, r.param("path")))));
        for (boolean pub : new boolean[]{false, true}) {
            s.on(pub ? "searchPublicFileOrFolder" : "searchFileOrFolder", FilesApi.signed(s, (r, me) -> shared(search(s, r, me, pub), me, pub)));
        }
        // The public space's changes (MineSpaceActivity's pages in the family space): delete, rename, and its links above
        s.on("deletePublicFileInBatch", FilesApi.signed(s, (r, me) -> {
            List<FilesApi.Loc> files = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                files.add(publicFile(s, e.getAsJsonObject().get("path").getAsString()));
            }
            return toTrash(s, files);
        }));
        s.on("movePublicFile", FilesApi.signed(s, (r, me) -> FilesApi.rename(s, publicFile(s, r.param("from_path")), publicFile(s, r.param("to_path")))));
        // The device's disks (DiskListActivity)
        s.on("setVolumeName", FilesApi.signed(s, (r, me) -> volume(s, r, v -> v.addProperty("name", r.param("name")))));
        s.on("unMountVolume", FilesApi.signed(s, (r, me) -> volume(s, r, v -> v.addProperty("unmounted", true))));
        s.on("formatStorage", FilesApi.signed(s, (r, me) -> volume(s, r, v -> {
            Path files = new File(s.store.folder, "files").toPath();
            try (Stream<Path> all = Files.walk(files)) {
                for (Path p : (Iterable<Path>) all.filter(p -> !p.equals(files)).sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        })));
        // The disk that MineSpaceActivity's move and copy start from: getStorages' data disk as "disk_info"
        s.on("getMoveSpace", r -> {
            JsonObject out = (JsonObject) s.handler("getStorages").handle(r);
            if (out.has("disks")) {
                out.add("disk_info", out.remove("disks"));
                for (JsonElement e : out.getAsJsonArray("disk_info")) { // in bytes, as its list reads them (getStorages gives KB)
                    for (String k : new String[]{"total_space", "free_space"}) e.getAsJsonObject().addProperty(k, e.getAsJsonObject().get(k).getAsLong() * 1024);
                }
            }
            return out;
        });
        // My files (FileListActivity) and, with show_favorite, the favourites (FileOtherActivity): rows with their disk and mark
        StandInServer.Handler list = s.handler("getFileList");
        s.on("getFileList", FilesApi.signed(s, (r, me) -> {
            Object out = "true".equals(r.param("show_favorite")) ? search(s, r, me, false) : list.handle(r);
            JsonArray favs = st.getAsJsonObject("favorites").getAsJsonArray(String.valueOf(id(me)));
            for (JsonElement e : out instanceof JsonObject && ((JsonObject) out).has("contents") ? ((JsonObject) out).getAsJsonArray("contents") : new JsonArray()) {
                e.getAsJsonObject().addProperty("uuid", DISK);
                e.getAsJsonObject().addProperty("is_favorite", favs != null && favs.contains(e.getAsJsonObject().get("path")));
            }
            return out;
        }));
    }

    /** The rows of the public space carry the caller as the member who shares them (share_user_id). */
    private static Object shared(Object out, JsonObject me, boolean pub) {
        if (pub && out instanceof JsonObject && ((JsonObject) out).has("contents")) {
            for (JsonElement e : ((JsonObject) out).getAsJsonArray("contents")) {
                e.getAsJsonObject().addProperty("share_user_id", id(me));
            }
        }
        return out;
    }

    /** The device's data disk (HomeApi getStorages), whose My files the rows of getFileList belong to. */
    static final String DISK = "ahcloud";

    interface VolumeChange {
        void run(JsonObject volume) throws IOException;
    }

    /** Changes the state "volumes" {uuid: {name, unmounted}} of one of the disks that getStorages lists. */
    private static Object volume(StandInServer s, StandInServer.Request r, VolumeChange change) throws IOException {
        if (!DISK.equals(r.param("uuid"))) {
            return reply(404);
        }
        synchronized (s.store) {
            if (!s.store.state.has("volumes")) {
                s.store.state.add("volumes", new JsonObject());
            }
            JsonObject all = s.store.state.getAsJsonObject("volumes");
            if (!all.has(DISK)) {
                all.add(DISK, new JsonObject());
            }
            change.run(all.getAsJsonObject(DISK));
            s.store.save();
        }
        return reply(0);
    }

    /** The disks of getStorages less the unmounted ones, under the names given them. */
    static JsonArray volumes(StandInServer s, JsonArray disks) {
        JsonObject all = s.store.state.getAsJsonObject("volumes");
        JsonArray out = new JsonArray();
        for (JsonElement e : disks) {
            JsonObject v = all == null ? null : all.getAsJsonObject(e.getAsJsonObject().get("uuid").getAsString());
            if (v != null && v.has("name")) {
                e.getAsJsonObject().add("name", v.get("name"));
            }
            if (v == null || !v.has("unmounted")) {
                out.add(e);
            }
        }
        return out;
    }

    /** A path of an external volume (a folder of DATA/external), or null. */
    static FilesApi.Loc exFile(StandInServer s, String uuid, String path) {
        File root = new File(s.store.folder, "external/" + uuid);
        return uuid == null || uuid.contains("/") || !root.isDirectory() ? null : under(s, root, path);
    }

    /** The type of the plugged disk's partition of that name ("externalDisks"; "sd" for a memory card), else "usb". */
    static String volumeType(StandInServer s, String name) {
        for (JsonElement d : s.store.state.getAsJsonArray("externalDisks")) {
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("current_info")) {
                if (p.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return p.getAsJsonObject().get("type").getAsString();
                }
            }
        }
        return "usb";
    }

    /** A path of a partition's folder, "<partition>[/folder...]" (getExternalStorageFileList's file_path), or null. */
    private static FilesApi.Loc partition(StandInServer s, String path) {
        String part = path.split("/")[0];
        return exFile(s, part, path.substring(part.length()));
    }

    /** A path of the device's files: user's My files, or the public space. */
    private static FilesApi.Loc space(StandInServer s, int user, boolean pub, String path) {
        return pub ? publicFile(s, path) : FilesApi.staffFile(s, user, path);
    }

    static FilesApi.Loc publicFile(StandInServer s, String path) {
        File root = new File(s.store.folder, "files/public");
        root.mkdirs();
        return under(s, root, path);
    }

    private static FilesApi.Loc under(StandInServer s, File root, String path) {
        FilesApi.Loc l = new FilesApi.Loc();
        l.data = s.store.folder;
        l.root = root;
        Path p = new File(root, path == null ? "" : path).toPath().normalize();
        return p.startsWith(root.toPath().normalize()) ? l.at(p.toFile()) : null;
    }

    private static final String[][] TYPES = {{"image", "image/"}, {"video", "video/"}, {"music", "audio/"},
            {"doc", "text/|application/(pdf|msword|vnd.*)"}, {"zip", "application/(zip|x-.*(rar|7z|tar|gzip).*|gzip)"}};

    /**
     * The files (list=file) of My files or of the public space whose name holds query, of a type
     * (image, video, music, doc, zip by MIME type; "" any), only favourites with is_favorite=true,
     * sorted (sort_by time, name, size; asc) and paged (limit 0: all). file_id numbers My files as PlanetApi does.
     */
    private static Object search(StandInServer s, StandInServer.Request r, JsonObject me, boolean pub) throws IOException {
        FilesApi.Loc root = pub ? publicFile(s, "/") : FilesApi.staffFile(s, id(me), "/");
        List<File> all;
        try (Stream<Path> w = Files.walk(root.root.toPath())) {
            all = w.filter(Files::isRegularFile).map(Path::toFile).sorted().collect(java.util.stream.Collectors.toList());
        }
        String query = r.param("query") == null ? "" : r.param("query").toLowerCase(), type = r.param("type") == null ? "" : r.param("type");
        String mime = "";
        for (String[] t : TYPES) {
            mime = t[0].equals(type) ? t[1] : mime;
        }
        JsonArray favs = s.store.state.getAsJsonObject("favorites").getAsJsonArray(String.valueOf(id(me)));
        List<JsonObject> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            File f = all.get(i);
            JsonObject o = FilesApi.entry(root, f);
            boolean fav = !pub && favs != null && favs.contains(o.get("path"));
            if (f.getName().toLowerCase().contains(query) && (mime.isEmpty() || java.util.regex.Pattern.compile("^(" + mime + ")").matcher(FilesApi.mime(f)).find())
                    && (fav || !"true".equals(r.param("is_favorite")) && !"true".equals(r.param("show_favorite")))) {
                o.addProperty("file_id", i + 1);
                o.addProperty("name", f.getName());
                o.addProperty("uuid", DISK);
                o.addProperty("is_favorite", fav);
                found.add(o);
            }
        }
        Comparator<JsonObject> order = "name".equals(r.param("sort_by")) ? Comparator.comparing((JsonObject o) -> o.get("file_name").getAsString())
                : "size".equals(r.param("sort_by")) ? Comparator.comparingLong((JsonObject o) -> o.get("bytes").getAsLong())
                : Comparator.comparingLong((JsonObject o) -> o.get("update_time").getAsLong());
        found.sort("true".equals(r.param("asc")) ? order : order.reversed());
        int from = Math.min(found.size(), r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset")));
        JsonArray page = new JsonArray();
        found.subList(from, Math.min(found.size(), from + (r.param("limit") == null || "0".equals(r.param("limit")) ? found.size() : Integer.parseInt(r.param("limit"))))).forEach(page::add);
        return reply(0, "count", found.size(), "contents", page);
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
                entry.addProperty("is_public", l.root.equals(publicFile(s, "/").root));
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
        File root = new File(s.store.folder, "files/" + (entry.get("is_public").getAsBoolean() ? "public" : dept > 0 ? "dept/" + dept : "staff/" + entry.get("staff").getAsInt()));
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

    /** Private trash: me's own; public trash: the device's public space and the departments me may see (admins all). */
    private static boolean sees(JsonObject me, JsonObject entry, boolean pub) {
        int dept = entry.get("dept").getAsInt();
        if (!pub) {
            return dept == 0 && entry.get("staff").getAsInt() == id(me);
        }
        return entry.get("is_public").getAsBoolean() || dept > 0 && (me.get("is_admin").getAsBoolean() || me.has("department_id") && me.get("department_id").getAsInt() == dept);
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

    /** The staff id of the User-Cookie header "staff-N", or the signed-in consumer's, or null. */
    private static Integer cookieStaff(StandInServer s, StandInServer.Request r) {
        String cookie = r.headers.get("user-cookie");
        JsonObject consumer = DevicesApi.byCookie(s, r);
        if (consumer != null) { // a consumer, as the member of their id (DeviceApi.userOf)
            return id(consumer);
        }
        if (cookie == null || !cookie.startsWith("staff-")) {
            return null;
        }
        JsonObject staff = ShareApi.staff(s, Integer.parseInt(cookie.substring("staff-".length())));
        return staff == null ? null : id(staff);
    }

    /**
     * The DES body of a link call. The app's link callers name their key with one of three stand-in
     * texts (LoginApi.KEY, "YOUR_DES_KEY...", "REPLACE_WITH_24_CHAR_KEY"; DES reads the first 8 bytes):
     * the body is read under the one that opens it.
     */
    private static JsonObject des(StandInServer.Request r) throws Exception {
        Exception refused = null;
        for (String key : new String[]{LoginApi.KEY, "YOUR_DES_KEY", "REPLACE_WITH_24_CHAR_KEY"}) {
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                        .generateSecret(new javax.crypto.spec.DESKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
                byte[] text = c.doFinal(java.util.Base64.getDecoder().decode(r.bodyText().trim().replace(' ', '+')));
                return JsonParser.parseString(new String(text, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                refused = e;
            }
        }
        throw refused;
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
