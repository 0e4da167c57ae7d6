/*
 * Stand-in server, the device endpoints that the image viewer (anybox ui/play ImagePlayActivity)
 * calls beyond the downloads of FilesApi: rename (moveFileOrFolder, movePublicFile), delete
 * (deleteFileOrFolderInBatch, deletePublicFileInBatch) and favourites (setFavoriteFile,
 * removeFavorite). They act on the files of the token's staff member under DATA/files/staff/<id>/,
 * or, for a shared file, on those of staff share_user_id. Favourites are kept in the state's
 * "favorites": {staffId: [path, ...]}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class PlayApi {
    /** The reply code of an operation on a path the device doesn't hold. */
    static final int NO_SUCH_FILE = 2311;

    static void install(StandInServer s) {
        if (!s.store.state.has("favorites")) {
            s.store.state.add("favorites", new JsonObject());
        }
        StandInServer.Handler rename = r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            if (me == null) {
                return reply(2005);
            }
            File from = file(s, me, r.param("share_user_id"), r.param("from_path"));
            File to = file(s, me, r.param("to_share_user_id"), r.param("to_path"));
            if (from == null || to == null || !from.exists()) {
                return reply(NO_SUCH_FILE);
            }
            if (to.exists()) {
                return reply(2010);
            }
            to.getParentFile().mkdirs();
            Files.move(from.toPath(), to.toPath());
            return reply(0);
        };
        s.on("moveFileOrFolder", rename);
        s.on("movePublicFile", rename);
        StandInServer.Handler delete = r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            if (me == null) {
                return reply(2005);
            }
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                JsonObject p = e.getAsJsonObject();
                File f = file(s, me, p.has("share_user_id") ? p.get("share_user_id").getAsString() : null,
                        p.get("path").getAsString());
                if (f == null || !f.exists()) {
                    return reply(NO_SUCH_FILE);
                }
                try (Stream<Path> all = Files.walk(f.toPath())) {
                    all.sorted(Comparator.reverseOrder()).forEach(PlayApi::remove);
                }
            }
            return reply(0);
        };
        s.on("deleteFileOrFolderInBatch", delete);
        s.on("deletePublicFileInBatch", delete);
        s.on("setFavoriteFile", r -> favorite(s, r, true));
        s.on("removeFavorite", r -> favorite(s, r, false));
    }

    private static Object favorite(StandInServer s, StandInServer.Request r, boolean add) throws IOException {
        JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
        if (me == null) {
            return reply(2005);
        }
        File f = file(s, me, null, r.param("path"));
        if (f == null || !f.exists()) {
            return reply(NO_SUCH_FILE);
        }
        JsonObject all = s.store.state.getAsJsonObject("favorites");
        String id = me.get("id").getAsString();
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        JsonArray mine = all.getAsJsonArray(id);
        JsonPrimitive path = new JsonPrimitive(r.param("path"));
        mine.remove(path);
        if (add) {
            mine.add(path);
        }
        s.store.save();
        return reply(0);
    }

    /** The file at path in the folder of staff owner (when above 0) or of me; null outside it. */
    private static File file(StandInServer s, JsonObject me, String owner, String path) throws IOException {
        if (path == null) {
            return null;
        }
        String id = owner != null && Integer.parseInt(owner) > 0 ? owner : me.get("id").getAsString();
        File root = new File(s.store.folder, "files/staff/" + id).getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        return f.toPath().startsWith(root.toPath()) && !f.equals(root) ? f : null;
    }

    private static void remove(Path p) {
        p.toFile().delete();
    }
}
