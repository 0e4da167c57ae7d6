/*
 * Stand-in server, the consumer home (anybox MainActivity1, HomeFragment2): the devices bound to the
 * signed-in consumer (cloud), the device's storage (device endpoint getStorages: one cloud disk
 * "ahcloud" whose used space is what the data folder's files take, and once formatted a 128 MB journal,
 * its sizes and the device list's in KB, as the home reads them, is_format while FormatApi's
 * "disk" is not "ready"; then the external volumes of OldFilesApi's getExDevices with their type)
 * and the family share space set
 * on the cloud. Devices are DevicesApi's "cloudDevices"; "online" (default 1) and "wan_ip" (default
 * this server, as are the LAN address and IP; the proxy is CloudApi's) may be set there, "total_space"
 * (bytes, default 1 TB) and "shared_space" (the share-space JSON the cloud keeps, default none) too;
 * the device's saveShareSpaceToCloud writes it.
 * Disk change requests (d/getChangeRequest, d/whetherAgreeDiskChange): a plain state "diskChanges"
 * [{id, bar_code, status (0 waiting, 1 agreed, 2 refused)}], asked of the device's admin (10010: none
 * waiting of that id). startupBackupSD copies each memory card (an external volume whose partition is
 * of type "sd" in "externalDisks") into the caller's My files under the card's name, keeping the files
 * already there. The consumer's push id (cw/updateDeviceId: "deviceid" on the consumer) and the
 * downloads that report their trade number (cw/downloadSuccess: "downloadedTrades" [{trade_number,
 * user, time}]).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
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
                JsonObject o = addresses(s, d);
                for (String k : new String[]{"bar_code", "sn_id", "product_name", "cloud_name"}) {
                    if (d.has(k)) o.add(k, d.get(k));
                }
                o.addProperty("sn", d.get("bar_code").getAsString());
                o.addProperty("firmware", DevicesApi.firmware(s, d.get("bar_code").getAsString()));
                o.addProperty("is_online", d.has("online") ? d.get("online").getAsInt() : 1);
                o.addProperty("is_bind_admin", d.get("admin").getAsInt() == 0 ? 0 : 1);
                o.addProperty("is_admin", d.get("admin").getAsInt() == id ? 1 : 0);
                o.addProperty("max_storage", total(d) / 1024); // in KB, as the home reads the device's sizes
                o.addProperty("current_use_storage", used(s) / 1024);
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
            disk.addProperty("total_space", total(d) / 1024);
            disk.addProperty("free_space", (total(d) - used(s)) / 1024);
            disk.addProperty("is_format", !"ready".equals(s.store.state.getAsJsonObject("disk").get("status").getAsString()));
            disk.addProperty("type", "data");
            JsonArray disks = new JsonArray();
            disks.add(disk);
            for (JsonElement e : ((JsonObject) s.handler("getExDevices").handle(r)).getAsJsonArray("contents")) { // the mounted external volumes
                JsonObject v = e.getAsJsonObject(), ex = new JsonObject();
                ex.add("uuid", v.get("volume_uuid"));
                ex.add("name", v.get("volume_name"));
                ex.add("mount_name", v.get("volume_name"));
                ex.addProperty("total_space", v.get("volume_total_size").getAsLong() / 1024);
                ex.addProperty("free_space", v.get("volume_available_size").getAsLong() / 1024);
                ex.add("type", v.get("volume_type"));
                disks.add(ex);
            }
            return reply(0, "disks", OldFilesApi.volumes(s, disks));
        });
        s.on("c/getSharedSpaceInfo", r -> {
            JsonObject d = DevicesApi.device(s, r.form().get("bar_code")), shared = new JsonObject();
            if (d == null) return reply(5005);
            shared.addProperty("space", d.has("shared_space") ? d.get("shared_space").getAsString() : "");
            return reply(0, "shared", shared);
        });
        s.on("saveShareSpaceToCloud", r -> { // the share space (MB) of each disk, kept by the cloud as c/getSharedSpaceInfo gives it
            if (DeviceApi.staffOf(s, r.param("access_token")) == null) return reply(2005);
            JsonArray space = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("share_spaces")) {
                JsonObject o = new JsonObject();
                o.add("uuid", e.getAsJsonObject().get("uuid"));
                o.add("storage", e.getAsJsonObject().get("share_space"));
                space.add(o);
            }
            s.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject().addProperty("shared_space", space.toString());
            s.store.save();
            return reply(0);
        });
        JsonObject st = s.store.state;
        for (String key : new String[]{"diskChanges", "downloadedTrades"}) {
            if (!st.has(key)) st.add(key, new JsonArray());
        }
        s.on("d/getChangeRequest", r -> {
            JsonObject me = DevicesApi.byCookie(s, r), change = me == null ? null : change(s, me, 0);
            if (change == null) return reply(me == null ? 7000 : 404);
            JsonObject sn = addresses(s, DevicesApi.device(s, change.get("bar_code").getAsString())), data = new JsonObject();
            sn.add("userId", me.get("id"));
            data.add("id", change.get("id"));
            data.add("deviceSn", sn);
            return reply(0, "data", data);
        });
        s.on("d/whetherAgreeDiskChange", r -> {
            JsonObject me = DevicesApi.byCookie(s, r), body = r.json();
            JsonObject change = me == null ? null : change(s, me, body.get("changeRequestId").getAsInt());
            if (change == null) return reply(me == null ? 7000 : 10010);
            change.addProperty("status", body.get("type").getAsInt());
            s.store.save();
            return reply(0);
        });
        s.on("startupBackupSD", r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            if (me == null) return reply(2005);
            File[] cards = new File(s.store.folder, "external").listFiles(v -> v.isDirectory() && "sd".equals(OldFilesApi.volumeType(s, v.getName())));
            if (cards == null || cards.length == 0) return reply(404);
            for (File card : cards) {
                Path to = FilesApi.staffFile(s, me.get("id").getAsInt(), "/" + card.getName()).file.toPath();
                try (Stream<Path> all = Files.walk(card.toPath())) {
                    for (Path p : (Iterable<Path>) all::iterator) {
                        Path target = to.resolve(card.toPath().relativize(p).toString());
                        if (Files.isDirectory(p)) Files.createDirectories(target);
                        else if (!Files.exists(target)) Files.copy(p, target);
                    }
                }
            }
            return reply(0);
        });
        s.on("cw/updateDeviceId", r -> {
            JsonObject me = DevicesApi.byCookie(s, r);
            if (me == null) return reply(7000);
            me.addProperty("deviceid", r.form().getOrDefault("deviceid", ""));
            s.store.save();
            return reply(0);
        });
        s.on("cw/downloadSuccess", r -> {
            JsonObject me = DevicesApi.byCookie(s, r), done = new JsonObject();
            String trade = r.form().get("trade_number");
            if (me == null) return reply(7000);
            if (trade == null || trade.isEmpty()) return reply(1);
            done.addProperty("trade_number", trade);
            done.add("user", me.get("id"));
            done.addProperty("time", System.currentTimeMillis() / 1000);
            st.getAsJsonArray("downloadedTrades").add(done);
            s.store.save();
            return reply(0);
        });
    }

    /** The waiting disk change request of that id (0: the first) on a device whose admin is me, or null. */
    private static JsonObject change(StandInServer s, JsonObject me, int id) {
        for (JsonElement e : s.store.state.getAsJsonArray("diskChanges")) {
            JsonObject c = e.getAsJsonObject(), d = DevicesApi.device(s, c.get("bar_code").getAsString());
            if ((id == 0 || c.get("id").getAsInt() == id) && c.get("status").getAsInt() == 0
                    && d != null && d.get("admin").getAsInt() == me.get("id").getAsInt()) {
                return c;
            }
        }
        return null;
    }

    /** A device's pin and addresses, as the cloud gives them: this server on the LAN and as its IP, "wan_ip" (default this server too), the proxy as CloudApi gives it. */
    private static JsonObject addresses(StandInServer s, JsonObject d) {
        JsonObject o = new JsonObject();
        o.add("pin", d.get("pin"));
        o.addProperty("lan_ip", "127.0.0.1");
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("wan_ip", d.has("wan_ip") ? d.get("wan_ip").getAsString() : "127.0.0.1");
        o.addProperty("proxy", CloudApi.proxy(s));
        o.addProperty("port", s.port());
        return o;
    }

    private static long total(JsonObject d) {
        return d.has("total_space") ? d.get("total_space").getAsLong() : 1L << 40;
    }

    /** Bytes the files of the data folder take, and a formatted disk's own file system (a 128 MB journal): a new disk is not all free. */
    private static long used(StandInServer s) throws IOException {
        long journal = "ready".equals(s.store.state.getAsJsonObject("disk").get("status").getAsString()) ? 128L << 20 : 0;
        return journal + FilesApi.bytes(new File(s.store.folder, "files"));
    }
}
