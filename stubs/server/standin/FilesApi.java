/*
 * Stand-in server, the file spaces: My files of staff member N in DATA/files/staff/N (paths
 * "/a/b"), the Office files of department D in DATA/files/dept/D under the path the app shows,
 * "/Office/<department name>/a/b" (members of the department and admins see and change them), and
 * the files shared between staff, read from the state's "shares" (ShareApi writes them; auth "r"
 * view, "w" add, "a" edit). Listing with sorting and paging, create folder, rename, delete (only
 * with a file token from getFileToken, which takes the SMS code sent to the member's phone; without
 * one the answer is 2310), move and copy within and between My files and Office, and the downloads
 * with ranges (downloadStaffFile, downloadFileFromBD; the timeline's photos: downloadFile of My files,
 * downloadPublicFile of the public space) and thumbnails (the one TransferApi keeps for the content,
 * else an image itself; downloadPublicThumbnail of the public space). State: "fileTokens" {file_token: staff id}.
 * Codes: 2005 unknown token, 404 no such file, 403 not allowed, 5105 name already used, 2201
 * wrong SMS code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class FilesApi {
    static final String OFFICE = "Office";

    /** A request of a signed-in staff member ("me"). */
    interface Action {
        Object handle(StandInServer.Request r, JsonObject me) throws Exception;
    }

    /** A file or folder of a space: the stand-in's data folder, its root folder, the app's path of that root, the file. */
    static class Loc {
        File data;
        File root;
        File file;
        int dept;
        int owner;

        String path(File f) {
            return "/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        }

        Loc at(File f) {
            Loc l = new Loc();
            l.data = data;
            l.root = root;
            l.dept = dept;
            l.owner = owner;
            l.file = f;
            return l;
        }
    }

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("fileTokens")) {
            st.add("fileTokens", new JsonObject());
        }
        if (!st.has("shares")) {
            st.add("shares", new JsonArray());
        }
        // My files
        s.on("getStaffFileList", signed(s, (r, me) -> list(r, staffFile(s, id(me), r.param("path")), false)));
        s.on("createStaffFolder", signed(s, (r, me) -> create(s, staffFile(s, id(me), r.param("path")))));
        s.on("moveStaffFileOrFolder", signed(s, (r, me) ->
                rename(s, staffFile(s, id(me), r.param("from_path")), staffFile(s, id(me), r.param("to_path")))));
        s.on("deleteStaffFileOrFolderInBatch", signed(s, (r, me) -> {
            if (!fileToken(s, r, me)) {
                return reply(2310);
            }
            List<Loc> locs = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                locs.add(staffFile(s, id(me), e.getAsString()));
            }
            return delete(s, locs);
        }));
        s.on("getFileToken", signed(s, (r, me) -> {
            String code = r.param("verify_code") == null ? null : LoginApi.des(r.param("verify_code"), false);
            if (!LoginApi.checkCode(s, me.get("mobile").getAsString(), code)) {
                return reply(2201);
            }
            String token = UUID.randomUUID().toString();
            synchronized (s.store) {
                st.getAsJsonObject("fileTokens").addProperty(token, id(me));
                s.store.save();
            }
            return reply(0, "file_token", token);
        }));
        // Moves and copies: from My files (staff) or Office (dept) to either
        for (String[] op : new String[][]{
                {"moveStaffFileOrFolderInBatch", "staff", "staff"}, {"copyStaffFileOrFolderInBatch", "staff", "staff"},
                {"move2BDInBatch", "staff", "dept"}, {"share2BDInBatch", "staff", "dept"},
                {"moveBDShareFile2PrivateInBatch", "dept", "staff"}, {"copyBDShareFile2PrivateInBatch", "dept", "staff"},
                {"moveBDShareFileInBatch", "dept", "dept"}, {"copyBDShareFileInBatch", "dept", "dept"}}) {
            boolean move = op[0].startsWith("move");
            s.on(op[0], signed(s, (r, me) -> {
                JsonObject body = r.json();
                String toPath = body.get("to_path").getAsString();
                Loc to = op[2].equals("staff") ? staffFile(s, id(me), toPath) : officeFile(s, me, toPath, r.param("to_department_id"));
                List<Loc> from = new ArrayList<>();
                for (JsonElement e : body.getAsJsonArray("from_paths")) {
                    String p = e.getAsJsonObject().get("from_path").getAsString();
                    from.add(op[1].equals("staff") ? staffFile(s, id(me), p) : officeFile(s, me, p, r.param("department_id")));
                }
                return transfer(s, from, to, move);
            }));
        }
        // Office
        s.on("getBusinessShareList", signed(s, (r, me) -> {
            JsonObject folder = new JsonObject();
            folder.addProperty("business_dir", OFFICE);
            File dept = new File(s.store.folder, "files/dept");
            dept.mkdirs();
            folder.addProperty("create_time", dept.lastModified() / 1000);
            folder.addProperty("update_time", dept.lastModified() / 1000);
            return reply(0, "business_share_folder", folder);
        }));
        s.on("getBusinessShareFiles", signed(s, (r, me) -> {
            JsonArray contents = new JsonArray();
            for (JsonElement e : s.store.state.getAsJsonArray("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (member(me, id(d))) {
                    Loc l = officeFile(s, me, "/" + OFFICE + "/" + d.get("name").getAsString(), null);
                    l.file.mkdirs();
                    JsonObject c = new JsonObject();
                    c.addProperty("department_id", l.dept);
                    c.addProperty("share_staff_name", d.get("name").getAsString());
                    c.add("file", entry(l, l.file));
                    contents.add(c);
                }
            }
            return reply(0, "contents", contents);
        }));
        s.on("getDepartmentShareFiles", signed(s, (r, me) -> {
            Loc l = officeFile(s, me, r.param("path"), r.param("department_id"));
            if (l != null && l.file.equals(home(l))) {
                l.file.mkdirs();
            }
            Object out = list(r, l, true);
            if (out instanceof JsonObject && ((JsonObject) out).get("code").getAsInt() == 0) {
                JsonArray staffs = new JsonArray();
                for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
                    if (member(e.getAsJsonObject(), l.dept)) {
                        JsonObject o = new JsonObject();
                        o.add("staff_id", e.getAsJsonObject().get("id"));
                        o.addProperty("share_auth", "rw");
                        staffs.add(o);
                    }
                }
                ((JsonObject) out).add("share_staffs", staffs);
            }
            return out;
        }));
        s.on("createFolder2BD", signed(s, (r, me) -> create(s, deeper(officeFile(s, me, r.param("path"), r.param("department_id"))))));
        s.on("moveBDShareFile", signed(s, (r, me) -> rename(s,
                deeper(officeFile(s, me, r.param("from_path"), r.param("department_id"))),
                deeper(officeFile(s, me, r.param("to_path"), r.param("to_department_id"))))));
        s.on("deleteBDShareFileInBatch", signed(s, (r, me) -> {
            if (!fileToken(s, r, me)) {
                return reply(2310);
            }
            List<Loc> locs = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                JsonObject o = e.getAsJsonObject();
                locs.add(deeper(officeFile(s, me, o.get("path").getAsString(), o.has("department_id") ? o.get("department_id").getAsString() : null)));
            }
            return delete(s, locs);
        }));
        // Shared with me (from other staff) and my shares
        s.on("getStaffShareList", signed(s, (r, me) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : shares(s)) {
                JsonObject share = e.getAsJsonObject();
                Loc l = staffFile(s, share.get("fromStaffId").getAsInt(), share.get("path").getAsString());
                if (share.get("toStaffId").getAsInt() == id(me) && l != null && l.file.exists()) {
                    JsonObject from = ShareApi.staff(s, l.owner);
                    JsonObject to = new JsonObject();
                    to.addProperty("staff_id", id(me));
                    to.addProperty("staff_name", me.get("name").getAsString());
                    to.add("staff_auth", share.get("auth"));
                    JsonArray tos = new JsonArray();
                    tos.add(to);
                    JsonObject o = new JsonObject();
                    o.addProperty("share_staff_id", l.owner);
                    o.addProperty("share_staff_name", from == null ? "" : from.get("name").getAsString());
                    o.add("share_time", share.get("time"));
                    o.add("share_to_staffs", tos);
                    o.add("file", entry(l, l.file));
                    mine.add(o);
                }
            }
            JsonArray page = new JsonArray();
            page(mine, r).forEach(page::add);
            return reply(0, "count", mine.size(), "staff_shares", page);
        }));
        s.on("getStaffShareFiles", signed(s, (r, me) -> {
            String owner = r.param("owner_id") != null ? r.param("owner_id") : r.param("share_staff_id");
            Loc l = staffFile(s, Integer.parseInt(owner), r.param("path"));
            if (auth(s, me, l) == null) {
                return reply(403);
            }
            Object out = list(r, l, true);
            if (out instanceof JsonObject) {
                ((JsonObject) out).addProperty("owner_id", l.owner);
            }
            return out;
        }));
        s.on("getStaffShareFileList", signed(s, (r, me) -> {
            List<JsonObject> mine = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : shares(s)) {
                JsonObject share = e.getAsJsonObject();
                Loc l = staffFile(s, id(me), share.get("path").getAsString());
                if (share.get("fromStaffId").getAsInt() == id(me) && l != null && l.file.exists() && !seen.contains(l.path(l.file))) {
                    seen.add(l.path(l.file));
                    JsonObject c = new JsonObject();
                    c.addProperty("share_staff_id", id(me));
                    c.addProperty("share_staff_name", me.get("name").getAsString());
                    c.add("file", entry(l, l.file));
                    mine.add(c);
                }
            }
            JsonArray page = new JsonArray();
            page(mine, r).forEach(page::add);
            return reply(0, "owner_id", id(me), "contents", page);
        }));
        s.on("createFolder2Staff", signed(s, (r, me) -> {
            Loc l = staffFile(s, Integer.parseInt(r.param("owner_id")), r.param("path"));
            String auth = auth(s, me, l);
            return auth == null || auth.equals("r") ? reply(403) : create(s, l);
        }));
        s.on("moveStaffShareFile", signed(s, (r, me) -> {
            Loc from = staffFile(s, Integer.parseInt(r.param("owner_id")), r.param("from_path"));
            Loc to = staffFile(s, Integer.parseInt(r.param("to_owner_id")), r.param("to_path"));
            return !"a".equals(auth(s, me, from)) || !"a".equals(auth(s, me, to)) ? reply(403) : rename(s, from, to);
        }));
        s.on("deleteStaffShareFileInBatch", signed(s, (r, me) -> {
            List<Loc> locs = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                JsonObject o = e.getAsJsonObject();
                Loc l = staffFile(s, o.get("owner_id").getAsInt(), o.get("path").getAsString());
                if (!"a".equals(auth(s, me, l))) {
                    return reply(403);
                }
                locs.add(l);
            }
            return delete(s, locs);
        }));
        // Downloads and thumbnails
        s.on("downloadStaffFile", signed(s, (r, me) -> bytes(r, sharedOrMine(s, r, me), false)));
        s.on("downloadThumbnail", signed(s, (r, me) -> bytes(r, sharedOrMine(s, r, me), true)));
        s.on("downloadFileFromBD", signed(s, (r, me) -> bytes(r, deeper(officeFile(s, me, r.param("path"), r.param("department_id"))), false)));
        s.on("downloadThumbnailFromBD", signed(s, (r, me) -> bytes(r, deeper(officeFile(s, me, r.param("path"), r.param("department_id"))), true)));
        // Timeline photos by the paths that PlanetApi keeps: a private one of My files, a shared one of the public space
        s.on("downloadFile", signed(s, (r, me) -> bytes(r, staffFile(s, id(me), r.param("path")), false)));
        s.on("downloadPublicFile", signed(s, (r, me) -> bytes(r, OldFilesApi.publicFile(s, r.param("path")), false)));
        s.on("downloadPublicThumbnail", signed(s, (r, me) -> bytes(r, OldFilesApi.publicFile(s, r.param("path")), true)));
    }

    static StandInServer.Handler signed(StandInServer s, Action a) {
        return r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            return me == null ? reply(2005) : a.handle(r, me);
        };
    }

    // ------------------------------------------------------------------ locations

    /** A path ("/a/b") of staff member id's My files, or null when it leads out of them. */
    static Loc staffFile(StandInServer s, int id, String path) {
        Loc l = new Loc();
        l.data = s.store.folder;
        l.root = new File(s.store.folder, "files/staff/" + id);
        l.root.mkdirs();
        l.owner = id;
        return under(l, path);
    }

    /**
     * An Office path ("/Office/<department name>/a/b", kept as it is under DATA/files/dept/<id>)
     * of a department that me may see, found by the name in the path or else by departmentId;
     * null when there is none.
     */
    static Loc officeFile(StandInServer s, JsonObject me, String path, String departmentId) {
        String[] parts = path == null ? new String[0] : path.replaceAll("^/+", "").split("/", 3);
        JsonObject dept = null;
        for (JsonElement e : s.store.state.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (parts.length > 1 && parts[0].equals(OFFICE) ? d.get("name").getAsString().equals(parts[1])
                    : d.get("id").getAsString().equals(departmentId)) {
                dept = d;
            }
        }
        if (dept == null || !member(me, id(dept))) {
            return null;
        }
        Loc l = new Loc();
        l.data = s.store.folder;
        l.dept = id(dept);
        l.root = new File(s.store.folder, "files/dept/" + l.dept);
        String home = "/" + OFFICE + "/" + dept.get("name").getAsString();
        return under(l, home + (parts.length > 2 ? "/" + parts[2] : ""));
    }

    /** The folder of a department itself ("/Office/<name>"), or null. */
    private static File home(Loc l) {
        return l == null ? null : l.root.toPath().resolve(l.path(l.file).replaceAll("^/(" + OFFICE + "/[^/]+).*", "$1")).toFile();
    }

    /** Null for a department's own folder, which the app may not change. */
    private static Loc deeper(Loc l) {
        return l == null || l.file.equals(home(l)) ? null : l;
    }

    private static Loc under(Loc l, String path) {
        Path p = new File(l.root, path == null ? "" : path).toPath().normalize();
        return p.startsWith(l.root.toPath().normalize()) ? l.at(p.toFile()) : null;
    }

    /** Admins see every department, members their own. */
    private static boolean member(JsonObject staff, int dept) {
        return staff.get("is_admin").getAsBoolean() || staff.has("department_id") && staff.get("department_id").getAsInt() == dept;
    }

    private static JsonArray shares(StandInServer s) {
        return s.store.state.getAsJsonArray("shares");
    }

    /** me's right on a file of another's My files through a share of it or a folder above ("r", "w", "a"), or null. */
    private static String auth(StandInServer s, JsonObject me, Loc l) {
        if (l == null) {
            return null;
        }
        if (l.owner == id(me)) {
            return "a";
        }
        String path = l.path(l.file);
        for (JsonElement e : shares(s)) {
            JsonObject share = e.getAsJsonObject();
            String p = share.get("path").getAsString();
            if (share.get("fromStaffId").getAsInt() == l.owner && share.get("toStaffId").getAsInt() == id(me)
                    && (path.equals(p) || path.startsWith(p + "/"))) {
                return share.get("auth").getAsString();
            }
        }
        return null;
    }

    /** The file of a download of My files, or of another's shared files (is_share and share_staff_id). */
    private static Loc sharedOrMine(StandInServer s, StandInServer.Request r, JsonObject me) {
        String owner = r.param("share_staff_id");
        if ("true".equals(r.param("is_share")) && owner != null && Integer.parseInt(owner) > 0) {
            Loc l = staffFile(s, Integer.parseInt(owner), r.param("path"));
            return auth(s, me, l) == null ? null : l;
        }
        return staffFile(s, id(me), r.param("path"));
    }

    private static boolean fileToken(StandInServer s, StandInServer.Request r, JsonObject me) {
        JsonElement owner = r.param("file_token") == null ? null
                : s.store.state.getAsJsonObject("fileTokens").get(r.param("file_token"));
        return owner != null && owner.getAsInt() == id(me);
    }

    // ------------------------------------------------------------------ operations

    /** One page of a folder; wrap: as {file: entry} items (the share and Office lists). */
    static Object list(StandInServer.Request r, Loc l, boolean wrap) throws IOException {
        if (l == null || !l.file.isDirectory()) {
            return reply(404);
        }
        File[] files = l.file.listFiles();
        Comparator<File> order = "name".equals(r.param("sort_by")) ? Comparator.comparing(File::getName)
                : "size".equals(r.param("sort_by")) ? Comparator.comparingLong(File::length)
                : Comparator.comparingLong(File::lastModified);
        if (!"true".equals(r.param("asc"))) {
            order = order.reversed();
        }
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(order));
        List<JsonObject> all = new ArrayList<>();
        for (File f : files) {
            all.add(entry(l, f));
        }
        JsonArray contents = new JsonArray();
        for (JsonObject e : page(all, r)) {
            if (wrap) {
                JsonObject c = new JsonObject();
                c.addProperty("share_staff_id", l.owner);
                c.addProperty("department_id", l.dept);
                c.add("file", e);
                contents.add(c);
            } else {
                contents.add(e);
            }
        }
        // the folder itself too: the folder picker reads the listing as the folder's ContentInfo
        return reply(0, "path", l.path(l.file), "file_name", l.file.equals(l.root) ? "" : l.file.getName(), "count", all.size(), "contents", contents);
    }

    static <T> List<T> page(List<T> all, StandInServer.Request r) {
        long offset = r.param("offset") == null ? 0 : Long.parseLong(r.param("offset"));
        long limit = r.param("limit") == null ? all.size() : Long.parseLong(r.param("limit"));
        int from = (int) Math.min(offset, all.size());
        return all.subList(from, (int) Math.min(all.size(), from + limit));
    }

    /** A file or folder as the app's beans read it (ContentInfo, FileDTO). */
    static JsonObject entry(Loc l, File f) throws IOException {
        BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
        String path = l.path(f);
        int id = (int) ShareApi.fileId(l.root, f);
        JsonObject o = new JsonObject();
        o.addProperty("file_id", id);
        o.addProperty("share_id", id);
        o.addProperty("path", path);
        o.addProperty("file_path", path);
        o.addProperty("file_name", f.getName());
        o.addProperty("is_dir", f.isDirectory());
        // the disk: an external volume's folder name, else the data disk
        o.addProperty("uuid", l.root.getParentFile().getName().equals("external") ? l.root.getName() : OldFilesApi.DISK);
        o.addProperty("create_time", a.creationTime().toMillis() / 1000);
        o.addProperty("update_time", a.lastModifiedTime().toMillis() / 1000);
        o.addProperty("modified", a.lastModifiedTime().toMillis() / 1000);
        if (l.dept > 0) {
            o.addProperty("department_id", l.dept);
        } else {
            o.addProperty("owner_id", l.owner);
            o.addProperty("share_staff_id", l.owner);
        }
        if (!f.isDirectory()) {
            String hash = sha1(f);
            o.addProperty("bytes", f.length());
            o.addProperty("file_size", f.length());
            o.addProperty("size", String.valueOf(f.length()));
            o.addProperty("hash", hash);
            o.addProperty("simpleHash", hash);
            o.addProperty("mime_type", mime(f));
            o.addProperty("thumb_exists", thumb(l, hash).exists());
        }
        return o;
    }

    static Object create(StandInServer s, Loc l) throws IOException {
        if (l == null || !l.file.getParentFile().isDirectory()) {
            return l == null ? reply(403) : reply(404);
        }
        synchronized (s.store) {
            if (l.file.exists()) {
                return reply(5105);
            }
            Files.createDirectory(l.file.toPath());
        }
        JsonObject o = entry(l, l.file);
        o.addProperty("code", 0);
        return o;
    }

    static Object rename(StandInServer s, Loc from, Loc to) throws IOException {
        if (from == null || to == null) {
            return reply(403);
        }
        synchronized (s.store) {
            if (!from.file.exists() || !to.file.getParentFile().isDirectory()) {
                return reply(404);
            }
            if (to.file.exists()) {
                return reply(5105);
            }
            Files.move(from.file.toPath(), to.file.toPath());
            relocateShares(s, from, to);
        }
        return reply(0);
    }

    static Object delete(StandInServer s, List<Loc> locs) throws IOException {
        for (Loc l : locs) {
            if (l == null || !l.file.exists()) {
                return reply(l == null ? 403 : 404);
            }
        }
        synchronized (s.store) {
            for (Loc l : locs) {
                removeTree(l.file);
                relocateShares(s, l, null);
            }
        }
        return reply(0);
    }

    /** Moves or copies each source into the folder to, under its own name. */
    static Object transfer(StandInServer s, List<Loc> from, Loc to, boolean move) throws IOException {
        if (to == null || from.contains(null)) {
            return reply(403);
        }
        if (!to.file.isDirectory()) {
            return reply(404);
        }
        synchronized (s.store) {
            for (Loc l : from) {
                File target = new File(to.file, l.file.getName());
                if (!l.file.exists() || (l.dept > 0 && l.file.equals(home(l)))) {
                    return reply(l.file.exists() ? 403 : 404);
                }
                if (target.exists()) {
                    return reply(5105);
                }
                if (target.toPath().startsWith(l.file.toPath())) {
                    return reply(403);
                }
            }
            for (Loc l : from) {
                File target = new File(to.file, l.file.getName());
                if (move) {
                    Files.move(l.file.toPath(), target.toPath());
                    relocateShares(s, l, to.at(target));
                } else {
                    try (Stream<Path> all = Files.walk(l.file.toPath())) {
                        for (Path p : (Iterable<Path>) all::iterator) {
                            Files.copy(p, target.toPath().resolve(l.file.toPath().relativize(p)));
                        }
                    }
                }
            }
        }
        return reply(0);
    }

    /** Shares of a moved file of My files follow it; those of a deleted one (or moved to Office) end. */
    private static void relocateShares(StandInServer s, Loc from, Loc to) {
        if (from.dept > 0) {
            return;
        }
        String old = from.path(from.file);
        for (Iterator<JsonElement> it = shares(s).iterator(); it.hasNext(); ) {
            JsonObject share = it.next().getAsJsonObject();
            String p = share.get("path").getAsString();
            if (share.get("fromStaffId").getAsInt() == from.owner && (p.equals(old) || p.startsWith(old + "/"))) {
                if (to == null || to.dept > 0 || to.owner != from.owner) {
                    it.remove();
                } else {
                    share.addProperty("path", to.path(to.file) + p.substring(old.length()));
                    share.addProperty("name", new File(share.get("path").getAsString()).getName());
                }
            }
        }
        s.store.save();
    }

    private static void removeTree(File f) throws IOException {
        try (Stream<Path> all = Files.walk(f.toPath())) {
            for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }

    /** The file's bytes (from a "Range: bytes=N-" offset on), or its thumbnail. */
    private static Object bytes(StandInServer.Request r, Loc l, boolean thumbnail) throws IOException {
        if (l == null || !l.file.isFile()) {
            return new StandInServer.Response(404, "text/plain", new byte[0]);
        }
        File f = l.file;
        if (thumbnail) {
            f = thumb(l, sha1(l.file));
            if (!f.isFile() && mime(l.file).startsWith("image")) {
                f = l.file;
            }
            if (!f.isFile()) {
                return new StandInServer.Response(404, "text/plain", new byte[0]);
            }
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            int start = (int) Math.min(all.length, Long.parseLong(range.substring(6).split("-")[0]));
            return new StandInServer.Response(206, mime(f), Arrays.copyOfRange(all, start, all.length));
        }
        return new StandInServer.Response(200, mime(f), all);
    }

    /** The thumbnail that TransferApi keeps for this content (DATA/thumbnails/<hash>). */
    private static File thumb(Loc l, String hash) {
        return new File(l.data, "thumbnails/" + hash);
    }

    static String mime(File f) {
        String m = URLConnection.guessContentTypeFromName(f.getName());
        return m == null ? "application/octet-stream" : m;
    }

    /** Bytes the files under a file or folder take (0 if there is none). */
    static long bytes(File f) throws IOException {
        if (!f.exists()) {
            return 0;
        }
        try (Stream<Path> all = Files.walk(f.toPath())) {
            return all.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
    }

    /** Lower-case hex SHA-1 of the content, as the app's FastHashUtil gives it for files up to 200 MB. */
    static String sha1(File f) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }
}
