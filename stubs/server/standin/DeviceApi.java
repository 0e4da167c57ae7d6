/*
 * Stand-in server, device endpoints that the start needs: the hello probe of a proxy address
 * (helloE1) and the token check of a signed-in staff member.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.reply;

class DeviceApi {
    static void install(StandInServer s) {
        s.on("helloE1", r -> {
            JsonObject device = s.store.state.getAsJsonObject("device");
            if (!device.get("random_code").getAsString().equals(r.param("random_code"))) {
                return reply(4001);
            }
            JsonObject o = reply(0);
            o.addProperty("id", 1);
            o.addProperty("status", 1);
            o.addProperty("random_code", device.get("random_code").getAsString());
            o.addProperty("storage_name", device.get("storage_name").getAsString());
            o.addProperty("sn", device.get("sn").getAsString());
            o.addProperty("firmver", device.get("firmver").getAsString());
            o.addProperty("lan_ip", "127.0.0.1");
            return o;
        });
        s.on("checkToken", r -> {
            JsonObject staff = staffOf(s, r.param("access_token"));
            if (staff == null) {
                return reply(2005);
            }
            JsonObject o = AdminApi.signedIn(s, staff);
            o.addProperty("random_code", s.store.state.getAsJsonObject("device").get("random_code").getAsString());
            return o;
        });
    }

    /** The staff member a token was given to, or null. */
    static JsonObject staffOf(StandInServer s, String token) {
        JsonElement id = token == null ? null : s.store.state.getAsJsonObject("tokens").get(token);
        if (id == null) {
            return null;
        }
        for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A staff member as LoginBean reads it. */
    static JsonObject login(JsonObject staff) throws Exception {
        JsonObject o = reply(0);
        o.addProperty("id", String.valueOf(staff.get("id").getAsInt()));
        o.addProperty("name", staff.get("name").getAsString());
        o.addProperty("mobile", LoginApi.des(staff.get("mobile").getAsString(), true));
        o.addProperty("is_admin", staff.get("is_admin").getAsBoolean());
        o.addProperty("cookie", "staff-" + staff.get("id").getAsInt());
        return o;
    }
}
