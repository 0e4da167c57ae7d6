/*
 * Stand-in server, the timelines (anybox ui/main/timeline): private timelines of each staff
 * member and public ones that every member sees, in Store.state "timelines" [{id, type
 * ("private"/"public"), owner, timeline_title, timeline_desc, create_time (s), cover_img_path,
 * cover_file_id, files [{tl_file_id, file_id, file_path, photo_taken_time (s), ...}], moods
 * [{time_mood_id, photo_taken_time, time_line_mood}]}]. Photos are files of the owner's My files
 * (DATA/files/staff/<id>), or for public timelines of the public space (DATA/files/public).
 * searchFileOrFolder lists them by name when no other area serves it.
 * Codes: 2005 unknown token, 404 no such timeline, 1 missing title.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class PlanetApi {
    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("timelines")) {
            st.add("timelines", new JsonArray());
        }
        for (String type : new String[]{"Private", "Public"}) {
            String t = type.toLowerCase();
            s.on("get" + type + "TimeList", FilesApi.signed(s, (r, me) -> timelines(s, t, me)));
            s.on("create" + type + "TimeLine", FilesApi.signed(s, (r, me) -> create(s, r, t, me)));
            s.on("update" + type + "TimeLine", FilesApi.signed(s, (r, me) -> update(s, r, t, me)));
            s.on("delete" + type + "TimeLine", FilesApi.signed(s, (r, me) -> delete(s, r, t, me)));
            s.on("get" + type + "TimeLineFileList", FilesApi.signed(s, (r, me) -> files(s, r, t, me)));
            s.on("addFileTo" + type + "TimeLine", FilesApi.signed(s, (r, me) -> addFiles(s, r, t, me)));
            s.on("deleteFileFrom" + type + "TimeLine", FilesApi.signed(s, (r, me) -> deleteFile(s, r, t, me)));
            s.on("get" + type + "TimeLineMoodList", FilesApi.signed(s, (r, me) -> moods(s, r, t, me)));
            s.on("add" + type + "TimeLineMood", FilesApi.signed(s, (r, me) -> mood(s, r, t, me)));
            s.on("update" + type + "TimeLineMood", FilesApi.signed(s, (r, me) -> mood(s, r, t, me)));
        }
        GalaxyApi.install(s);
        if (s.handler("searchFileOrFolder") == null) {
            s.on("searchFileOrFolder", FilesApi.signed(s, (r, me) -> search(s, r, me)));
        }
    }

    private static int id(JsonObject me) {
        return me.get("id").getAsInt();
    }

    private static int nextId(StandInServer s) {
        JsonObject st = s.store.state;
        int next = st.has("planetNextId") ? st.get("planetNextId").getAsInt() : 1;
        st.addProperty("planetNextId", next + 1);
        return next;
    }

    /** The timeline of the request's timeline_id that me sees, or null. */
    private static JsonObject find(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        String tid = r.param("timeline_id");
        for (JsonElement e : s.store.state.getAsJsonArray("timelines")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsString().equals(tid) && t.get("type").getAsString().equals(type)
                    && (type.equals("public") || t.get("owner").getAsInt() == id(me))) {
                return t;
            }
        }
        return null;
    }

    private static int page(StandInServer.Request r, String name, int dflt) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (Exception e) {
            return dflt;
        }
    }

    private static JsonArray pageOf(JsonArray all, StandInServer.Request r) {
        int size = page(r, "page_size", 20), from = page(r, "page", 0) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonObject timelines(StandInServer s, String type, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.store.state.getAsJsonArray("timelines")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("type").getAsString().equals(type) && (type.equals("public") || t.get("owner").getAsInt() == id(me))) {
                JsonObject o = t.deepCopy();
                o.remove("files");
                o.remove("moods");
                o.addProperty("file_counts", t.getAsJsonArray("files").size());
                o.addProperty("line_role", t.get("owner").getAsInt() == id(me) ? 1 : 0);
                list.add(o);
            }
        }
        return reply(0, "tl_list", list);
    }

    private static JsonObject create(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        String title = r.param("timeline_title");
        if (title == null || title.isEmpty()) {
            return reply(1);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId(s));
        t.addProperty("type", type);
        t.addProperty("owner", id(me));
        t.addProperty("timeline_title", title);
        t.addProperty("timeline_desc", r.param("timeline_desc") == null ? "" : r.param("timeline_desc"));
        t.addProperty("create_time", System.currentTimeMillis() / 1000);
        t.addProperty("cover_img_path", "");
        t.addProperty("cover_file_id", 0);
        t.add("files", new JsonArray());
        t.add("moods", new JsonArray());
        s.store.state.getAsJsonArray("timelines").add(t);
        s.store.save();
        return reply(0, "timeline_id", t.get("id").getAsInt());
    }

    private static JsonObject update(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        JsonObject t = find(s, r, type, me);
        if (t == null) {
            return reply(404);
        }
        for (String k : new String[]{"timeline_title", "timeline_desc", "cover_img_path"}) {
            if (r.param(k) != null) {
                t.addProperty(k, r.param(k));
            }
        }
        t.addProperty("cover_file_id", page(r, "cover_file_id", t.get("cover_file_id").getAsInt()));
        s.store.save();
        return reply(0);
    }

    private static JsonObject delete(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        JsonObject t = find(s, r, type, me);
        if (t == null) {
            return reply(404);
        }
        s.store.state.getAsJsonArray("timelines").remove(t);
        s.store.save();
        return reply(0);
    }

    private static JsonObject files(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        JsonObject t = find(s, r, type, me);
        if (t == null) {
            return reply(404);
        }
        long start = t.get("create_time").getAsLong();
        for (JsonElement f : t.getAsJsonArray("files")) {
            start = Math.min(start, f.getAsJsonObject().get("photo_taken_time").getAsLong());
        }
        return reply(0, "tl_files", pageOf(t.getAsJsonArray("files"), r), "tl_start_time", start);
    }

    /**
     * Adds files of the owner's My files by their file ids (as the file lists number them), or to a
     * public timeline files of the public space by their share ids (as its searches give them).
     */
    private static JsonObject addFiles(StandInServer s, StandInServer.Request r, String type, JsonObject me) throws Exception {
        JsonObject t = find(s, r, type, me);
        String ids = r.param(type.equals("private") ? "file_ids" : "share_ids");
        if (t == null || ids == null) {
            return reply(404);
        }
        File root = type.equals("private") ? staffRoot(s, t.get("owner").getAsInt()) : OldFilesApi.publicFile(s, "/").root;
        for (String fid : ids.split(",")) {
            File f = type.equals("private") ? fileById(s, t.get("owner").getAsInt(), Integer.parseInt(fid.trim()))
                    : ShareApi.fileOfId(root, Integer.parseInt(fid.trim()));
            if (f == null) {
                return reply(404);
            }
            JsonObject o = new JsonObject();
            o.addProperty("tl_file_id", nextId(s));
            o.addProperty("file_id", Integer.parseInt(fid.trim()));
            o.addProperty("file_path", "/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
            o.addProperty("file_type", 1);
            o.addProperty("photo_taken_time", f.lastModified() / 1000);
            o.addProperty("file_size", f.length());
            o.addProperty("file_role", 1);
            o.addProperty("share_user_id", t.get("owner").getAsInt());
            t.getAsJsonArray("files").add(o);
            if (t.get("cover_img_path").getAsString().isEmpty()) {
                t.add("cover_img_path", o.get("file_path"));
                t.add("cover_file_id", o.get("file_id"));
            }
        }
        s.store.save();
        return reply(0);
    }

    private static JsonObject deleteFile(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        JsonObject t = find(s, r, type, me);
        if (t == null) {
            return reply(404);
        }
        JsonArray files = t.getAsJsonArray("files");
        for (JsonElement f : files) {
            if (f.getAsJsonObject().get("tl_file_id").getAsString().equals(r.param("tl_file_id"))) {
                files.remove(f);
                s.store.save();
                return reply(0);
            }
        }
        return reply(404);
    }

    private static JsonObject moods(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        JsonObject t = find(s, r, type, me);
        return t == null ? reply(404) : reply(0, "tl_moods", pageOf(t.getAsJsonArray("moods"), r));
    }

    /**
     * Adds a mood for a day, or (with mood_id) changes one, and answers its time_mood_id; the mood
     * text comes in the JSON body.
     */
    private static JsonObject mood(StandInServer s, StandInServer.Request r, String type, JsonObject me) {
        JsonObject t = find(s, r, type, me);
        if (t == null) {
            return reply(404);
        }
        JsonObject body = r.json();
        String text = body.has("mood") ? body.get("mood").getAsString() : r.param("mood");
        JsonObject m = null;
        for (JsonElement e : t.getAsJsonArray("moods")) {
            if (e.getAsJsonObject().get("time_mood_id").getAsString().equals(r.param("mood_id"))) {
                m = e.getAsJsonObject();
            }
        }
        if (m == null) {
            m = new JsonObject();
            m.addProperty("time_mood_id", nextId(s));
            m.addProperty("time_line_id", t.get("id").getAsInt());
            m.addProperty("photo_taken_time", Long.parseLong(r.param("photo_taken_time")));
            t.getAsJsonArray("moods").add(m);
        }
        m.addProperty("time_line_mood", text);
        s.store.save();
        return reply(0, "time_mood_id", m.get("time_mood_id").getAsInt());
    }

    private static File staffRoot(StandInServer s, int staff) {
        return new File(s.store.folder, "files/staff/" + staff);
    }

    /** The files of a staff member's My files in path order; a file's id is its place in it, from 1. */
    private static java.util.List<File> staffFiles(StandInServer s, int staff) throws Exception {
        File root = staffRoot(s, staff);
        root.mkdirs();
        try (Stream<java.nio.file.Path> w = Files.walk(root.toPath())) {
            return w.filter(Files::isRegularFile).map(java.nio.file.Path::toFile).sorted().collect(java.util.stream.Collectors.toList());
        }
    }

    static File fileById(StandInServer s, int staff, int id) throws Exception {
        java.util.List<File> all = staffFiles(s, staff);
        return id >= 1 && id <= all.size() ? all.get(id - 1) : null;
    }

    /** The files of me's My files whose name holds query (of the given type: "image" by extension). */
    private static JsonObject search(StandInServer s, StandInServer.Request r, JsonObject me) throws Exception {
        java.util.List<File> all = staffFiles(s, id(me));
        String query = r.param("query") == null ? "" : r.param("query");
        String type = r.param("type") == null ? "" : r.param("type");
        JsonArray contents = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            File f = all.get(i);
            String name = f.getName().toLowerCase();
            if (!name.contains(query.toLowerCase())
                    || type.equals("image") && !name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("file_id", i + 1);
            o.addProperty("name", f.getName());
            o.addProperty("path", "/" + staffRoot(s, id(me)).toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
            o.addProperty("size", f.length());
            o.addProperty("hash", sha1(f));
            o.addProperty("update_time", f.lastModified() / 1000);
            o.addProperty("mime_type", type.equals("image") ? "image/jpeg" : "");
            contents.add(o);
        }
        return reply(0, "contents", contents);
    }

    private static String sha1(File f) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
