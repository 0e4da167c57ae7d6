/*
 * Stand-in server, the consumer home (anybox MainActivity1, HomeFragment2): the devices bound to the
 * signed-in consumer (cloud), the device's storage (device endpoint getStorages: one cloud disk
 * "ahcloud" whose used space is what the data folder's files take, is_format while FormatApi's
 * "disk" is not "ready") and the family share space set
 * on the cloud. Devices are DevicesApi's "cloudDevices"; "online" (default 1) and "wan_ip" (default
 * none) may be set there, "total_space" (bytes, default 1 TB) and "shared_space" (the share-space
 * JSON the cloud keeps, default none) too.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class HomeApi {
    static void install(StandInServer s) {
        s.on("cw/getBindDeviceList", r -> {
            JsonObject me = DevicesApi.byCookie(s, r);
            if (me == null) return reply(7000);
            int id = me.get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.store.state.getAsJsonArray("cloudDevices")) {
                JsonObject d = e.getAsJsonObject();
                if (!d.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(id))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"bar_code", "sn_id", "pin", "product_name", "cloud_name", "wan_ip"}) {
                    if (d.has(k)) o.add(k, d.get(k));
                }
                o.addProperty("sn", d.get("bar_code").getAsString());
                o.addProperty("lan_ip", "127.0.0.1");
                o.addProperty("port", s.port());
                o.addProperty("is_online", d.has("online") ? d.get("online").getAsInt() : 1);
                o.addProperty("is_bind_admin", d.get("admin").getAsInt() == 0 ? 0 : 1);
                o.addProperty("is_admin", d.get("admin").getAsInt() == id ? 1 : 0);
                o.addProperty("max_storage", total(d));
                o.addProperty("current_use_storage", used(s));
                out.add(o);
            }
            return reply(0, "devices", out);
        });
        s.on("getStorages", r -> {
            if (DeviceApi.staffOf(s, r.param("access_token")) == null) return reply(2005);
            JsonObject d = s.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject(), disk = new JsonObject();
            disk.addProperty("uuid", "ahcloud");
            disk.addProperty("name", "ahcloud");
            disk.addProperty("mount_name", "ahcloud");
            disk.addProperty("total_space", total(d));
            disk.addProperty("free_space", total(d) - used(s));
            disk.addProperty("is_format", !"ready".equals(s.store.state.getAsJsonObject("disk").get("status").getAsString()));
            disk.addProperty("type", "data");
            JsonArray disks = new JsonArray();
            disks.add(disk);
            return reply(0, "disks", OldFilesApi.volumes(s, disks));
        });
        s.on("c/getSharedSpaceInfo", r -> {
            JsonObject d = DevicesApi.device(s, r.form().get("bar_code")), shared = new JsonObject();
            if (d == null) return reply(5005);
            shared.addProperty("space", d.has("shared_space") ? d.get("shared_space").getAsString() : "");
            return reply(0, "shared", shared);
        });
    }

    private static long total(JsonObject d) {
        return d.has("total_space") ? d.get("total_space").getAsLong() : 1L << 40;
    }

    /** Bytes the files of the data folder take. */
    private static long used(StandInServer s) throws IOException {
        try (Stream<Path> all = Files.walk(s.store.folder.toPath().resolve("files"))) {
            return all.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
    }
}
