/*
 * Stand-in server, main screen: the download of the app version that the version record names
 * (state "appVersion", "file"), served from DATA_FOLDER/app; CloudApi answers the version query.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

class MainApi {
    static void install(StandInServer s) {
        if (!s.store.state.getAsJsonObject("appVersion").has("fixContentList")) {
            s.store.state.getAsJsonObject("appVersion").add("fixContentList", new JsonArray());
        }
        s.on("download/app/", r -> {
            String name = r.path.substring("/download/app/".length());
            File file = new File(s.store.folder, "app/" + name);
            JsonObject version = s.store.state.getAsJsonObject("appVersion");
            if (!version.has("file") || !name.equals(version.get("file").getAsString()) || !file.isFile()) {
                return new StandInServer.Response(404, "text/plain", ("no file " + name).getBytes());
            }
            return new StandInServer.Response(200, "application/vnd.android.package-archive",
                    Files.readAllBytes(file.toPath()));
        });
    }
}
