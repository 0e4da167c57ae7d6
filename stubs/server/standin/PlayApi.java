/*
 * Stand-in server, the device endpoints that the image viewer (anybox ui/play ImagePlayActivity)
 * calls beyond the downloads of FilesApi: rename (moveFileOrFolder), delete
 * (deleteFileOrFolderInBatch) and favourites (setFavoriteFile, removeFavorite), on the My files of
 * the token's staff member, through FilesApi's locations and operations (codes as there: 404 no
 * such file). The viewer's variants for files of share_user_id are not served: the file lists
 * never set share_user_id. Favourites are kept in the state's "favorites": {staffId: [path, ...]}.
 * The viewer's folder picker (view/dialog DeviceSpaceListDialog) lists My files with getFileList,
 * makes folders with createFolder, and the viewer moves or copies into the folder picked with
 * moveFileOrFolderInBatch / copyFileOrFolderInBatch: a name already in the folder is answered with
 * 2010 and those names (FileSameName), unless the entry's flag says replace (1), keep both (2, as
 * "name(n).ext") or skip (-1); the entries without a clash are done at once. The same between My files
 * and the device's public space: move/copyFileOrFolder2PublicInBatch, move/copyPublicFile2PrivateInBatch,
 * move/copyPublicFileInBatch.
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class PlayApi {
    static void install(StandInServer s) {
        if (!s.store.state.has("favorites")) {
            s.store.state.add("favorites", new JsonObject());
        }
        s.on("moveFileOrFolder", FilesApi.signed(s, (r, me) ->
                FilesApi.rename(s, file(s, me, r.param("from_path")), file(s, me, r.param("to_path")))));
        s.on("deleteFileOrFolderInBatch", FilesApi.signed(s, (r, me) -> {
            List<FilesApi.Loc> files = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("paths")) {
                files.add(file(s, me, e.getAsJsonObject().get("path").getAsString()));
            }
            return OldFilesApi.toTrash(s, files);
        }));
        s.on("setFavoriteFile", FilesApi.signed(s, (r, me) -> favorite(s, me, r.param("path"), true)));
        s.on("removeFavorite", FilesApi.signed(s, (r, me) -> favorite(s, me, r.param("path"), false)));
        s.on("getFileList", FilesApi.signed(s, (r, me) -> FilesApi.list(r, file(s, me, r.param("path")), false)));
        s.on("createFolder", FilesApi.signed(s, (r, me) -> FilesApi.create(s, file(s, me, r.param("path")))));
        for (boolean move : new boolean[]{true, false}) {
            s.on(move ? "moveFileOrFolderInBatch" : "copyFileOrFolderInBatch", FilesApi.signed(s, (r, me) -> batch(s, me, r.json(), move, false, false)));
            // between My files and the device's public space (OldFilesApi.publicFile)
            String verb = move ? "move" : "copy";
            s.on(verb + "FileOrFolder2PublicInBatch", FilesApi.signed(s, (r, me) -> batch(s, me, r.json(), move, false, true)));
            s.on(verb + "PublicFile2PrivateInBatch", FilesApi.signed(s, (r, me) -> batch(s, me, r.json(), move, true, false)));
            s.on(verb + "PublicFileInBatch", FilesApi.signed(s, (r, me) -> batch(s, me, r.json(), move, true, true)));
        }
    }

    private static Object batch(StandInServer s, JsonObject me, JsonObject body, boolean move, boolean fromPublic, boolean toPublic) throws IOException {
        FilesApi.Loc to = toPublic ? OldFilesApi.publicFile(s, body.get("to_path").getAsString()) : file(s, me, body.get("to_path").getAsString());
        if (to == null || !to.file.isDirectory()) {
            return reply(404);
        }
        JsonArray same = new JsonArray();
        synchronized (s.store) {
            for (JsonElement e : body.getAsJsonArray("from_paths")) {
                JsonObject o = e.getAsJsonObject();
                FilesApi.Loc from = fromPublic ? OldFilesApi.publicFile(s, o.get("from_path").getAsString()) : file(s, me, o.get("from_path").getAsString());
                if (from == null || !from.file.exists()) {
                    return reply(404);
                }
                File target = new File(to.file, from.file.getName());
                int flag = o.has("flag") ? o.get("flag").getAsInt() : 0;
                if (target.toPath().startsWith(from.file.toPath()) && !target.equals(from.file)) {
                    return reply(403);
                }
                if (target.exists() && flag == 0) {
                    JsonObject c = new JsonObject();
                    c.addProperty("from_path", o.get("from_path").getAsString());
                    c.add("to_file", FilesApi.entry(to, target));
                    same.add(c);
                    continue;
                }
                if (target.exists() && (flag == -1 || target.equals(from.file) && (move || flag == 1))) {
                    continue;
                }
                if (target.exists() && flag == 2) {
                    String name = target.getName();
                    int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
                    for (int n = 1; target.exists(); n++) {
                        target = new File(to.file, name.substring(0, dot) + "(" + n + ")" + name.substring(dot));
                    }
                } else if (target.exists()) {
                    FilesApi.delete(s, List.of(to.at(target)));
                }
                if (move) {
                    FilesApi.rename(s, from, to.at(target));
                } else {
                    try (Stream<Path> all = Files.walk(from.file.toPath())) {
                        for (Path p : (Iterable<Path>) all::iterator) {
                            Files.copy(p, target.toPath().resolve(from.file.toPath().relativize(p)));
                        }
                    }
                }
            }
        }
        return same.size() > 0 ? reply(2010, "contents", same) : reply(0);
    }

    private static Object favorite(StandInServer s, JsonObject me, String path, boolean add) {
        FilesApi.Loc l = file(s, me, path);
        if (l == null || !l.file.exists()) {
            return reply(404);
        }
        synchronized (s.store) {
            JsonObject all = s.store.state.getAsJsonObject("favorites");
            String id = me.get("id").getAsString();
            if (!all.has(id)) {
                all.add(id, new JsonArray());
            }
            JsonPrimitive p = new JsonPrimitive(l.path(l.file));
            all.getAsJsonArray(id).remove(p);
            if (add) {
                all.getAsJsonArray(id).add(p);
            }
            s.store.save();
        }
        return reply(0);
    }

    private static FilesApi.Loc file(StandInServer s, JsonObject me, String path) {
        return FilesApi.staffFile(s, me.get("id").getAsInt(), path);
    }
}
