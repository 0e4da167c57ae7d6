/*
 * Stand-in server state: one JSON document in DATA_FOLDER/state.json, written back after each
 * change, seeded on first start with one device, its staff accounts and an empty file tree under
 * DATA_FOLDER/files.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Store {
    public final File folder;
    private final File file;
    public final JsonObject state;

    public Store(File folder) throws IOException {
        this.folder = folder;
        this.file = new File(folder, "state.json");
        new File(folder, "files").mkdirs();
        state = file.exists()
                ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject()
                : seed();
        save();
    }

    private static JsonObject seed() {
        JsonObject s = new JsonObject();
        JsonObject device = new JsonObject();
        device.addProperty("certificate_code", "demo");
        device.addProperty("random_code", "demo");
        device.addProperty("sn", "SN0001");
        device.addProperty("storage_name", "Demo box");
        device.addProperty("firmver", "1.0.0");
        s.add("device", device);
        JsonArray staff = new JsonArray();
        JsonObject admin = new JsonObject();
        admin.addProperty("id", 1);
        admin.addProperty("account", "admin");
        admin.addProperty("name", "Admin");
        admin.addProperty("password", "admin123");
        admin.addProperty("mobile", "13800000000");
        admin.addProperty("is_admin", true);
        staff.add(admin);
        s.add("staff", staff);
        s.add("tokens", new JsonObject());
        JsonObject screen = new JsonObject();
        screen.addProperty("openScreenStatus", 0);
        screen.addProperty("storageName", "Demo box");
        s.add("openScreen", screen);
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 7);
        version.addProperty("version", "1.0.7");
        version.addProperty("description", "");
        s.add("appVersion", version);
        return s;
    }

    public synchronized void save() {
        try {
            Files.writeString(file.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(state),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
