/*
 * Stand-in server, the planet community (anybox ui/main/planet, the galaxy/ endpoints), installed by
 * PlanetApi. State in Store.state "galaxy": {tags [{code, name, url}] (seeded), planets [{planet_id,
 * planet_device, planet_name, planet_description, planet_tag ("code;code"), planet_url, search_limit
 * (1: hidden from search and recommendations), accpet_limit (1: joining waits for approval),
 * share_link, members [{user_id, planetRole (1 maintainer, 0 member), status (0 member, 1 applying,
 * -1 refused)}], notices [{id, notice_title, notice_content, notice_type, create_date, user_id}]}],
 * articles [{id, art_planet_id, art_user_id, art_title, art_content, art_file_type, transmit, device,
 * art_date (yyyyMMdd), links [...]}], reports [{type, category, report_content, report_planet_id |
 * report_article_id, user_id, images}], userTags {userId: "code;code"}, nextId}. Images (planet
 * heads, report pictures) go to DATA/files/galaxy/ (served at galaxy/<name>). Callers are consumers
 * found by the User-Cookie header. Post files: the device's createTransferFileUrl gives each picked
 * file (of My files, or of the public space) a link in "links" {simple_key: {root, path}}; a post
 * keeps it as short_link, read by galaxy/downloadPostFile and galaxy/getPostThumbnail (device token).
 * downloadTransferFile (device) saves post files by short_link into the caller's My files and lists
 * each as a finished row of TaskApi's "transferTasks". galaxy/planet/share?link= is the page of a planet's share link (JSON with mobile=1). Codes: 7000 not signed in, 404 no such planet/notice, 1 missing field, 403 not the planet's
 * maintainer, 5007 already a member or applying.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

class GalaxyApi {
    interface Action {
        Object handle(StandInServer.Request r, JsonObject p, JsonObject me) throws Exception;
    }

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("galaxy")) {
            JsonObject g = new JsonObject();
            JsonArray tags = new JsonArray();
            String[][] seed = {{"1", "Photography"}, {"2", "Travel"}, {"3", "Music"}, {"4", "Family"}, {"5", "Films"}};
            for (String[] t : seed) {
                JsonObject o = new JsonObject();
                o.addProperty("code", t[0]);
                o.addProperty("name", t[1]);
                o.addProperty("url", "");
                tags.add(o);
            }
            g.add("tags", tags);
            for (String k : new String[]{"planets", "articles", "reports"}) {
                g.add(k, new JsonArray());
            }
            g.add("userTags", new JsonObject());
            g.addProperty("nextId", 1);
            st.add("galaxy", g);
        }
        on(s, "tag/getTagList", (r, p, me) -> ok(g(s).get("tags")));
        on(s, "user/tagUpdate", (r, p, me) -> {
            g(s).getAsJsonObject("userTags").addProperty(me.get("id").getAsString(), str(p, "tag"));
            return save(s);
        });
        on(s, "planet/planetAdd", (r, p, me) -> add(s, r, p, me));
        on(s, "planet/", (r, p, me) -> update(s, r, p, me));
        on(s, "planet/UpdateImg", (r, p, me) -> {
            JsonObject planet = mine(s, p, me);
            if (planet == null) return err(403);
            planet.addProperty("planet_url", saveImage(s, r, "file"));
            return save(s);
        });
        on(s, "planet/getUserPlanet", (r, p, me) -> page(s, me, p, pl -> Integer.valueOf(0).equals(status(pl, me)), true));
        on(s, "planet/getRecommendList", (r, p, me) -> page(s, me, p, pl -> status(pl, me) == null && int0(pl, "search_limit") != 1, true));
        on(s, "planet/getSearchPlanet", (r, p, me) -> page(s, me, p, pl -> int0(pl, "search_limit") != 1
                && pl.get("planet_name").getAsString().toLowerCase().contains(str(p, "keyWords").toLowerCase()), true));
        on(s, "planet/getApplyList", (r, p, me) -> page(s, me, p, pl -> status(pl, me) != null && status(pl, me) != 0, false));
        on(s, "planet/getNormalList", (r, p, me) -> page(s, me, p, pl -> status(pl, me) != null && status(pl, me) == 0 && role(pl, me) == 0, false));
        on(s, "planet/getAdminList", (r, p, me) -> page(s, me, p, pl -> status(pl, me) != null && status(pl, me) == 0 && role(pl, me) != 0, false));
        on(s, "planet/getMyPlanetDetail", (r, p, me) -> {
            JsonObject planet = planet(s, p);
            if (planet == null) return err(404);
            JsonObject user = new JsonObject(), data = new JsonObject();
            user.addProperty("user_id", me.get("id").getAsInt());
            user.addProperty("planetRole", role(planet, me));
            data.add("userInfo", user);
            data.add("planetInfo", bean(planet, me));
            data.add("planetNoticeInfo", planet.getAsJsonArray("notices"));
            return ok(data);
        });
        on(s, "user/userApply", (r, p, me) -> apply(s, p, me));
        on(s, "user/userList", (r, p, me) -> {
            JsonObject planet = planet(s, p);
            if (planet == null) return err(404);
            JsonObject data = new JsonObject();
            for (String k : new String[]{"applyUser", "adminUser", "memberUser"}) data.add(k, new JsonArray());
            for (JsonElement e : planet.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject(), c = DevicesApi.byId(s, m.get("user_id").getAsInt()), o = new JsonObject();
                o.add("id", m.get("user_id"));
                o.add("planetId", planet.get("planet_id"));
                o.addProperty("username", c == null ? "" : c.get("username").getAsString());
                o.addProperty("name", c == null ? "" : c.get("nickname").getAsString());
                o.addProperty("tag", str(g(s).getAsJsonObject("userTags"), m.get("user_id").getAsString()));
                o.add("planetRole", m.get("planetRole"));
                o.add("status", m.get("status"));
                int status = m.get("status").getAsInt();
                if (status != -1) data.getAsJsonArray(status == 1 ? "applyUser" : m.get("planetRole").getAsInt() != 0 ? "adminUser" : "memberUser").add(o);
            }
            return ok(data);
        });
        on(s, "user/userReview", (r, p, me) -> {
            JsonObject planet = mine(s, p, me), m = planet == null ? null : member(planet, int0(p, "user_id"));
            if (m == null) return err(planet == null ? 403 : 404);
            m.addProperty("status", int0(p, "status") == 0 ? 0 : -1); // 0 agree, -1 refuse
            return save(s);
        });
        on(s, "user/userDelete", (r, p, me) -> {
            JsonObject planet = mine(s, p, me);
            if (planet == null) return err(403);
            for (JsonElement id : p.getAsJsonArray("user_ids")) {
                JsonObject m = member(planet, id.getAsInt());
                if (m != null && m.get("planetRole").getAsInt() == 0) planet.getAsJsonArray("members").remove(m);
            }
            return save(s);
        });
        on(s, "planet/notice/noteList", (r, p, me) -> {
            JsonObject planet = planet(s, p);
            if (planet == null) return err(404);
            JsonArray list = new JsonArray();
            for (JsonElement e : planet.getAsJsonArray("notices")) {
                if (!p.has("notice_type") || str(p, "notice_type").equals(e.getAsJsonObject().get("notice_type").getAsString())) list.add(e);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        on(s, "planet/notice/noticeAdd", (r, p, me) -> notice(s, p, me, new JsonObject()));
        on(s, "planet/notice/noticeUpate", (r, p, me) -> {
            JsonObject planet = planet(s, p), n = planet == null ? null : byId(planet.getAsJsonArray("notices"), "id", int0(p, "id"));
            return n == null ? err(404) : notice(s, p, me, n);
        });
        on(s, "planet/notice/noticeDelete", (r, p, me) -> {
            JsonObject planet = mine(s, p, me);
            if (planet == null) return err(403);
            for (JsonElement id : p.getAsJsonArray("ids")) {
                planet.getAsJsonArray("notices").remove(byId(planet.getAsJsonArray("notices"), "id", id.getAsInt()));
            }
            return save(s);
        });
        on(s, "article/articleAdd", (r, p, me) -> article(s, p, me));
        on(s, "article/getRecommendList", (r, p, me) -> articles(s, p, ""));
        on(s, "article/getPlanetArticleList", (r, p, me) -> articles(s, p, ""));
        on(s, "article/getSearchList", (r, p, me) -> articles(s, p, str(p, "key_word")));
        on(s, "article/articleDelete", (r, p, me) -> {
            JsonArray all = g(s).getAsJsonArray("articles");
            JsonObject planet = planet(s, p.has("art_planet_id") ? obj("planet_id", p.get("art_planet_id")) : p);
            for (JsonElement id : p.getAsJsonArray("ids")) {
                JsonObject a = byId(all, "id", id.getAsInt());
                if (a != null && (a.get("art_user_id").getAsInt() == me.get("id").getAsInt() || planet != null && role(planet, me) != 0)) all.remove(a);
            }
            return save(s);
        });
        s.on("createTransferFileUrl", r -> transfer(s, r));
        s.on("galaxy/downloadPostFile", FilesApi.signed(s, (r, me) -> postFile(s, r, false)));
        s.on("galaxy/getPostThumbnail", FilesApi.signed(s, (r, me) -> postFile(s, r, true)));
        s.on("downloadTransferFile", r -> keep(s, r));
        s.on("galaxy/", r -> bytes(new File(s.store.folder, "files" + r.path)));
        s.on("galaxy/planet/share", r -> {
            JsonObject me = DevicesApi.byCookie(s, r);
            for (JsonElement e : g(s).getAsJsonArray("planets")) {
                JsonObject planet = e.getAsJsonObject();
                if (!str(planet, "share_link").equals(r.param("link"))) continue;
                if ("1".equals(r.param("mobile"))) return ok(bean(planet, me == null ? obj("id", new JsonPrimitive(-1)) : me));
                String page = "<html><body><h1>" + str(planet, "planet_name").replace("&", "&amp;").replace("<", "&lt;") + "</h1><p>"
                        + str(planet, "planet_description").replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
                return new StandInServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            return err(404);
        });
        for (String what : new String[]{"planet", "article"}) {
            on(s, "report/" + what, (r, p, me) -> {
                JsonObject rep = p.deepCopy();
                rep.addProperty("user_id", me.get("id").getAsInt());
                JsonArray images = new JsonArray();
                for (String name; (name = saveImage(s, r, "files")) != null; ) images.add(name);
                rep.add("images", images);
                if (str(p, "report_content").isEmpty()) return err(1);
                g(s).getAsJsonArray("reports").add(rep);
                return save(s);
            });
        }
    }

    // ------------------------------------------------------------------ handlers

    private static Object add(StandInServer s, StandInServer.Request r, JsonObject p, JsonObject me) throws Exception {
        if (str(p, "planet_name").isEmpty() || str(p, "planet_tag").isEmpty()) return err(1);
        JsonObject planet = new JsonObject();
        int id = nextId(s);
        planet.addProperty("planet_id", id);
        for (String k : new String[]{"planet_device", "planet_name", "planet_description", "planet_tag"}) planet.addProperty(k, str(p, k));
        planet.addProperty("search_limit", int0(p, "search_limit"));
        planet.addProperty("accpet_limit", int0(p, "accpet_limit"));
        String head = saveImage(s, r, "file");
        planet.addProperty("planet_url", head == null ? "" : head);
        planet.addProperty("planet_address", "");
        planet.addProperty("share_link", Integer.toHexString(id * 7919 + 4096));
        JsonArray members = new JsonArray();
        members.add(newMember(me.get("id").getAsInt(), 1, 0));
        planet.add("members", members);
        planet.add("notices", new JsonArray());
        g(s).getAsJsonArray("planets").add(planet);
        return save(s, "planet_id", id);
    }

    /** galaxy/planet/<planetUpdate | updateName | ...>: the maintainer changes the fields sent. */
    private static Object update(StandInServer s, StandInServer.Request r, JsonObject p, JsonObject me) {
        JsonObject planet = mine(s, p, me);
        if (planet == null) return err(planet(s, p) == null ? 404 : 403);
        for (String k : new String[]{"planet_name", "planet_description", "planet_tag", "accpet_limit", "search_limit"}) {
            if (p.has(k) && !p.get(k).isJsonNull()) planet.add(k, p.get(k));
        }
        return save(s);
    }

    private static Object apply(StandInServer s, JsonObject p, JsonObject me) {
        JsonObject planet = planet(s, p);
        if (planet == null) return err(404);
        if (status(planet, me) != null) return err(5007);
        planet.getAsJsonArray("members").add(newMember(me.get("id").getAsInt(), 0, int0(planet, "accpet_limit") == 1 ? 1 : 0));
        return save(s);
    }

    private static Object notice(StandInServer s, JsonObject p, JsonObject me, JsonObject n) {
        JsonObject planet = mine(s, p, me);
        if (planet == null) return err(403);
        if (str(p, "notice_title").isEmpty()) return err(1);
        if (!n.has("id")) {
            n.addProperty("id", nextId(s));
            n.add("planet_id", planet.get("planet_id"));
            n.addProperty("create_date", System.currentTimeMillis());
            n.addProperty("name", me.get("nickname").getAsString());
            planet.getAsJsonArray("notices").add(n);
        }
        n.addProperty("notice_title", str(p, "notice_title"));
        n.addProperty("notice_content", str(p, "notice_content"));
        n.addProperty("notice_type", int0(p, "notice_type"));
        return save(s);
    }

    private static Object article(StandInServer s, JsonObject p, JsonObject me) {
        JsonObject planet = planet(s, p.has("art_planet_id") ? obj("planet_id", p.get("art_planet_id")) : p);
        if (planet == null) return err(404);
        if (!Integer.valueOf(0).equals(status(planet, me))) return err(403);
        if (str(p, "art_title").isEmpty() && str(p, "art_content").isEmpty()) return err(1);
        JsonObject a = new JsonObject();
        int id = nextId(s);
        a.addProperty("id", id);
        a.addProperty("art_user_id", me.get("id").getAsInt());
        a.add("art_planet_id", planet.get("planet_id"));
        for (String k : new String[]{"device", "art_title", "art_content", "art_file_type"}) a.addProperty(k, str(p, k));
        a.addProperty("transmit", int0(p, "transmit"));
        a.addProperty("art_date", Long.parseLong(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())));
        a.addProperty("name", me.get("nickname").getAsString());
        JsonArray links = new JsonArray();
        if (p.has("linkList")) {
            for (JsonElement e : p.getAsJsonArray("linkList")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("id", nextId(s));
                l.addProperty("art_id", id);
                l.addProperty("short_link", str(l, "art_sht_url"));
                links.add(l);
            }
        }
        a.add("links", links);
        g(s).getAsJsonArray("articles").add(a);
        return save(s);
    }

    /** The posts of a planet, newest first, those whose title or text hold keyWord, one page. */
    private static Object articles(StandInServer s, JsonObject p, String keyWord) {
        JsonArray list = new JsonArray(), all = g(s).getAsJsonArray("articles");
        int from = int0(p, "pageStart") * Math.max(1, int0(p, "pageSize")), size = p.has("pageSize") ? int0(p, "pageSize") : 10;
        for (int i = all.size() - 1, n = 0; i >= 0; i--) {
            JsonObject a = all.get(i).getAsJsonObject();
            if (a.get("art_planet_id").getAsString().equals(str(p, "art_planet_id"))
                    && (str(a, "art_title") + " " + str(a, "art_content")).toLowerCase().contains(keyWord.toLowerCase()) && n++ >= from && list.size() < size) {
                list.add(a);
            }
        }
        return ok(obj("list", list));
    }

    /** Links the picked files (file_id of My files with is_private 1, else of the public space) for a post. */
    private static Object transfer(StandInServer s, StandInServer.Request r) throws Exception {
        JsonObject p = r.json(), me = DeviceApi.staffOf(s, str(p, "access_token"));
        if (me == null) return err(2005);
        if (!g(s).has("links")) g(s).add("links", new JsonObject());
        JsonArray files = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("data")) {
            JsonObject item = e.getAsJsonObject(), link = new JsonObject(), o = new JsonObject();
            String root = int0(item, "is_private") == 1 ? "staff/" + me.get("id").getAsString() : "public";
            File dir = new File(s.store.folder, "files/" + root), f = null;
            dir.mkdirs();
            try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(dir.toPath())) {
                java.util.List<java.nio.file.Path> all = w.filter(Files::isRegularFile).sorted().collect(java.util.stream.Collectors.toList());
                int id = int0(item, "file_id");
                if (id >= 1 && id <= all.size()) f = all.get(id - 1).toFile();
            }
            if (f == null) return err(404);
            int id = nextId(s);
            String key = Integer.toHexString(id * 7919 + 65536);
            link.addProperty("root", root);
            link.addProperty("path", dir.toPath().relativize(f.toPath()).toString());
            g(s).getAsJsonObject("links").add(key, link);
            o.add("file_id", item.get("file_id"));
            o.addProperty("file_name", f.getName());
            o.addProperty("is_dir", false);
            o.addProperty("uuid", "");
            o.addProperty("mime_type", FilesApi.mime(f));
            o.addProperty("size", f.length());
            o.addProperty("transfer_id", id);
            o.addProperty("key", "post/" + key);
            o.addProperty("simple_key", key);
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) md5.append(String.format("%02x", b));
            o.addProperty("md5", md5.toString());
            o.addProperty("hash", FilesApi.sha1(f));
            files.add(o);
        }
        s.store.save();
        JsonObject o = StandInServer.reply(0);
        o.add("files", files);
        return o;
    }

    /** Copies the files of the short_links into My files of the token's staff ("name (n).ext" when taken). */
    private static Object keep(StandInServer s, StandInServer.Request r) throws Exception {
        JsonObject p = r.json(), me = DeviceApi.staffOf(s, str(p, "access_token")), user = DevicesApi.byCookie(s, r);
        JsonObject links = g(s).getAsJsonObject("links");
        if (me == null) return err(2005);
        for (JsonElement e : p.getAsJsonArray("short_links")) {
            JsonObject link = links == null ? null : links.getAsJsonObject(e.getAsString());
            File from = link == null ? null : new File(s.store.folder, "files/" + str(link, "root") + "/" + str(link, "path")), to;
            if (from == null || !from.isFile()) return err(404);
            String name = from.getName(), base = name.replaceAll("\\.[^.]*$", ""), ext = name.substring(base.length());
            to = new File(s.store.folder, "files/staff/" + me.get("id").getAsString() + "/" + name);
            for (int n = 1; to.exists(); n++) to = new File(to.getParentFile(), base + " (" + n + ")" + ext);
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
            JsonObject task = new JsonObject();
            task.addProperty("task_id", nextId(s));
            task.addProperty("userid", user == null ? 0 : user.get("id").getAsInt());
            task.addProperty("status", 0);
            task.addProperty("file_name", to.getName());
            task.addProperty("file_size", to.length());
            task.addProperty("thumbnail_url", "");
            s.store.state.getAsJsonArray("transferTasks").add(task);
        }
        return save(s);
    }

    /** The file of a post's short_link, or its thumbnail (the kept one, else the image itself). */
    private static Object postFile(StandInServer s, StandInServer.Request r, boolean thumbnail) throws Exception {
        JsonObject links = g(s).getAsJsonObject("links"), link = links == null || r.param("short_link") == null ? null : links.getAsJsonObject(r.param("short_link"));
        if (link == null) return bytes(null);
        File f = new File(s.store.folder, "files/" + str(link, "root") + "/" + str(link, "path"));
        if (thumbnail && f.isFile()) {
            File kept = new File(s.store.folder, "thumbnails/" + FilesApi.sha1(f));
            f = kept.isFile() ? kept : FilesApi.mime(f).startsWith("image") ? f : null;
        }
        return bytes(f);
    }

    static StandInServer.Response bytes(File f) throws Exception {
        return f == null || !f.isFile() ? new StandInServer.Response(404, "text/plain", new byte[0])
                : new StandInServer.Response(200, FilesApi.mime(f), Files.readAllBytes(f.toPath()));
    }

    // ------------------------------------------------------------------ state

    private static void on(StandInServer s, String path, Action a) {
        s.on("galaxy/" + path, r -> {
            JsonObject me = DevicesApi.byCookie(s, r);
            return me == null ? err(7000) : a.handle(r, params(r), me);
        });
    }

    private static JsonObject g(StandInServer s) {
        return s.store.state.getAsJsonObject("galaxy");
    }

    private static int nextId(StandInServer s) {
        int id = g(s).get("nextId").getAsInt();
        g(s).addProperty("nextId", id + 1);
        return id;
    }

    private static JsonObject obj(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = StandInServer.reply(0);
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject err(int code) {
        JsonObject o = StandInServer.reply(code);
        o.addProperty("message", "error " + code);
        return o;
    }

    private static JsonObject save(StandInServer s, Object... pairs) {
        s.store.save();
        JsonObject o = StandInServer.reply(0, pairs);
        o.addProperty("message", "success");
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int int0(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject byId(JsonArray a, String key, int id) {
        for (JsonElement e : a) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject planet(StandInServer s, JsonObject p) {
        return byId(g(s).getAsJsonArray("planets"), "planet_id", int0(p, "planet_id"));
    }

    /** The planet of the request when me maintains it, or null. */
    private static JsonObject mine(StandInServer s, JsonObject p, JsonObject me) {
        JsonObject planet = planet(s, p);
        return planet != null && Integer.valueOf(0).equals(status(planet, me)) && role(planet, me) != 0 ? planet : null;
    }

    private static JsonObject newMember(int userId, int role, int status) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("planetRole", role);
        m.addProperty("status", status);
        return m;
    }

    private static JsonObject member(JsonObject planet, int userId) {
        return byId(planet.getAsJsonArray("members"), "user_id", userId);
    }

    /** me's status in the planet (0 member, 1 applying, -1 refused), null when none. */
    private static Integer status(JsonObject planet, JsonObject me) {
        JsonObject m = member(planet, me.get("id").getAsInt());
        return m == null ? null : m.get("status").getAsInt();
    }

    private static int role(JsonObject planet, JsonObject me) {
        JsonObject m = member(planet, me.get("id").getAsInt());
        return m == null ? 0 : m.get("planetRole").getAsInt();
    }

    /** A planet as the lists show it to me: member 0 joined, 1 applying, -1 refused, 2 none. */
    private static JsonObject bean(JsonObject planet, JsonObject me) {
        JsonObject b = planet.deepCopy();
        b.remove("members");
        b.remove("notices");
        int total = 0;
        for (JsonElement e : planet.getAsJsonArray("members")) total += e.getAsJsonObject().get("status").getAsInt() == 0 ? 1 : 0;
        Integer status = status(planet, me);
        b.addProperty("total", total);
        b.addProperty("member", status == null ? 2 : status);
        b.addProperty("planetRole", role(planet, me));
        b.addProperty("online", true);
        return b;
    }

    private static Object page(StandInServer s, JsonObject me, JsonObject p, java.util.function.Predicate<JsonObject> which, boolean wrapped) {
        JsonArray list = new JsonArray();
        for (JsonElement e : g(s).getAsJsonArray("planets")) {
            if (which.test(e.getAsJsonObject())) list.add(bean(e.getAsJsonObject(), me));
        }
        if (!wrapped) return ok(list);
        int size = p.has("pageSize") ? int0(p, "pageSize") : 15, from = int0(p, "pageStart") * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) out.add(list.get(i));
        JsonObject data = obj("list", out);
        data.addProperty("total", list.size());
        return ok(data);
    }

    // ------------------------------------------------------------------ requests

    /** The request's fields: its query, a JSON body, and the text parts of a multipart body. */
    private static JsonObject params(StandInServer.Request r) {
        JsonObject p = new JsonObject();
        r.query.forEach(p::addProperty);
        if (r.headers.getOrDefault("content-type", "").startsWith("application/json")) {
            r.json().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        }
        for (Part part : parts(r).values()) {
            if (part.fileName == null) p.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static class Part {
        String name, fileName;
        byte[] data;
    }

    /** The parts of a multipart body in order (a repeated name gets "#n" in its key). */
    private static Map<String, Part> parts(StandInServer.Request r) {
        Map<String, Part> out = new LinkedHashMap<>();
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return out;
        String body = new String(r.body, StandardCharsets.ISO_8859_1), delimiter = "--" + type.substring(at + 9).replace("\"", "");
        for (String chunk : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = chunk.substring(0, end);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Part part = new Part();
            part.name = name.group(1);
            part.fileName = file.find() ? file.group(1) : null;
            part.data = chunk.substring(end + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String key = part.name;
            for (int n = 1; out.containsKey(key); n++) key = part.name + "#" + n;
            out.put(key, part);
        }
        return out;
    }

    /** Saves the next not yet saved file part named name under DATA/files/galaxy; its path there, or null. */
    private static String saveImage(StandInServer s, StandInServer.Request r, String name) throws Exception {
        for (Part part : parts(r).values()) {
            File f = new File(s.store.folder, "files/galaxy/" + r.hashCode() + "-" + part.name + "-" + part.fileName);
            if (part.name.equals(name) && part.fileName != null && !f.exists()) {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), part.data);
                return "galaxy/" + f.getName();
            }
        }
        return null;
    }
}
