/*
 * Stand-in server, device endpoints that the start needs: the hello probe of a proxy address
 * (helloE1) and the token check of a signed-in staff member, or of a consumer with the token that
 * their device's hello gave (DevicesApi, state "deviceTokens").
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

    /**
     * The staff member a token was given to, or null. A consumer's device token stands for that
     * consumer as a member (no admin) whose My files are files/staff/<consumer id>.
     */
    static JsonObject staffOf(StandInServer s, String token) {
        Integer id = userOf(s, token);
        if (id == null) {
            return null;
        }
        if (s.store.state.getAsJsonObject("deviceTokens").has(token)) {
            JsonObject consumer = DevicesApi.byId(s, id), me = new JsonObject();
            if (consumer == null) {
                return null;
            }
            me.addProperty("id", id);
            me.add("name", consumer.get("nickname"));
            me.add("account", consumer.get("username"));
            me.add("mobile", consumer.get("username"));
            me.addProperty("is_admin", false);
            return me;
        }
        for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The id of the user a device token stands for: the consumer whose device's hello gave it
     * ("deviceTokens"), else the staff member who signed in with it ("tokens"); null if none.
     */
    static Integer userOf(StandInServer s, String token) {
        JsonObject st = s.store.state, consumers = st.getAsJsonObject("deviceTokens");
        JsonElement id = token == null ? null : (consumers.has(token) ? consumers : st.getAsJsonObject("tokens")).get(token);
        return id == null ? null : id.getAsInt();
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
