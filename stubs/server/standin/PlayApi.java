/*
 * Stand-in server, the device endpoints that the image viewer (anybox ui/play ImagePlayActivity)
 * calls beyond the downloads of FilesApi: rename (moveFileOrFolder), delete
 * (deleteFileOrFolderInBatch) and favourites (setFavoriteFile, removeFavorite), on the My files of
 * the token's staff member, through FilesApi's locations and operations (codes as there: 404 no
 * such file). The viewer's variants for files of share_user_id are not served: the file lists
 * never set share_user_id. Favourites are kept in the state's "favorites": {staffId: [path, ...]}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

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
