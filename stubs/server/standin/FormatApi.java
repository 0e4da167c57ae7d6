/*
 * Stand-in server, the disk of the consumer version's device (anybox ui/main/format): the disk is a
 * device, not rebuilt; Store.state "disk" {status, owner, until, mover} plays it. status "ready",
 * "unformatted" (a disk whose data is owner's, answered 5005 with owner), "formatting" (5001 until
 * `until`, then ready: formatting empties DATA/files) or "fault" (5000). The data move of a disk to
 * another user (panDataMove) runs for MOVE_MS too: 5010 while it runs, 5008 when done (the mover then
 * owns the disk), 5009 with no move. The SMS codes that allow both go through LoginApi's "verifyCodes"
 * (printed, as the SMS stand-in does). The device at this address is DevicesApi's first cloud device.
 * Codes: 7000 not signed in, 7003 unknown token, 4 no such user, 2149 wrong code, 7005 not the disk's
 * admin or owner, 5005 no such device.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.security.SecureRandom;

import static standin.StandInServer.reply;

class FormatApi {
    static final long FORMAT_MS = 1000, MOVE_MS = 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("disk")) {
            JsonObject disk = new JsonObject();
            disk.addProperty("status", "ready");
            st.add("disk", disk);
        }
        JsonObject disk = st.getAsJsonObject("disk");

        s.on("cw/send_sms_to_admin", r -> {
            if (DevicesApi.byCookie(s, r) == null) return reply(7000);
            String phone = phone(s, r.json().get("user_id").getAsString());
            if (phone == null) return reply(4);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (s.store) {
                st.getAsJsonObject("verifyCodes").addProperty(phone, code);
                s.store.save();
            }
            System.out.println("stand-in SMS to " + phone + ": " + code);
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            return reply(0, "data", data);
        });
        s.on("verifyCodetoFormat", r -> {
            String phone = phone(s, "13".equals(r.param("msg_type")) ? str(disk, "owner") : r.param("user_id"));
            JsonObject codes = st.getAsJsonObject("verifyCodes");
            return reply(phone != null && codes.has(phone) && codes.get(phone).getAsString().equals(r.param("code")) ? 0 : 2149);
        });
        s.on("formatDisk", r -> {
            String admin = String.valueOf(r.param("admin_id"));
            if (!admin.equals(str(device(s), "admin")) && !admin.equals(str(disk, "owner"))) return reply(7005);
            if (!LoginApi.checkCode(s, phone(s, admin), r.param("code"))) return reply(2149);
            synchronized (s.store) {
                for (File f : new File(s.store.folder, "files").listFiles()) delete(f);
                disk.addProperty("status", "formatting");
                disk.addProperty("until", System.currentTimeMillis() + FORMAT_MS);
                disk.addProperty("owner", str(device(s), "admin"));
                s.store.save();
            }
            return reply(0);
        });
        s.on("getFormatHardDiskStatus", r -> {
            synchronized (s.store) {
                switch (status(s, disk)) {
                    case "formatting": return reply(5001);
                    case "unformatted": return reply(5005, "data", str(disk, "owner"));
                    case "fault": return reply(5000);
                    default: return reply(5003);
                }
            }
        });
        s.on("getCloudName", r -> DeviceApi.userOf(s, r.param("access_token")) != null
                ? reply(0, "CloudName", str(device(s), "cloud_name")) : reply(7003));
        s.on("panDataMove", r -> {
            String user = r.param("new_user_id");
            if (!device(s).getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(user)))) return reply(4);
            synchronized (s.store) {
                disk.addProperty("status", "moving");
                disk.addProperty("mover", user);
                disk.addProperty("until", System.currentTimeMillis() + MOVE_MS);
                s.store.save();
            }
            return reply(0);
        });
        s.on("getPanDataMoveStatus", r -> {
            synchronized (s.store) {
                String status = status(s, disk);
                return reply(status.equals("moving") ? 5010 : status.equals("ready") && disk.has("mover") ? 5008 : 5009);
            }
        });
        s.on("switchAdminAfterPanDataMove", r -> {
            JsonObject d = DevicesApi.device(s, r.param("bar_code"));
            if (d == null) return reply(5005);
            synchronized (s.store) {
                if (!"ready".equals(status(s, disk)) || !str(disk, "mover").equals(r.param("to_user_id"))) return reply(5009);
                d.addProperty("admin", Integer.parseInt(r.param("to_user_id")));
                disk.remove("mover");
                s.store.save();
            }
            return reply(0);
        });
    }

    /** The disk's status, after a format or move whose time is up has finished. */
    private static String status(StandInServer s, JsonObject disk) {
        String status = str(disk, "status");
        if ((status.equals("formatting") || status.equals("moving")) && System.currentTimeMillis() >= disk.get("until").getAsLong()) {
            if (status.equals("moving")) disk.add("owner", disk.get("mover"));
            disk.addProperty("status", status = "ready");
            s.store.save();
        }
        return status;
    }

    private static JsonObject device(StandInServer s) {
        return s.store.state.getAsJsonArray("cloudDevices").get(0).getAsJsonObject();
    }

    /** The phone number (user name) of consumer id, or null. */
    private static String phone(StandInServer s, String id) {
        JsonObject user = id == null || !id.matches("\\d+") ? null : DevicesApi.byId(s, Integer.parseInt(id));
        return user == null ? null : user.get("username").getAsString();
    }

    private static void delete(File f) {
        File[] in = f.listFiles();
        if (in != null) for (File c : in) delete(c);
        f.delete();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
