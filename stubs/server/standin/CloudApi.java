/*
 * Stand-in server, cloud endpoints (under Constants.BASE_URL / WebApi.BASE_URL): the open-screen
 * info, the device lookup by its name, whose proxy addresses point back at this server, and the
 * app version query.
 */
package standin;

import com.google.gson.JsonObject;

import static standin.StandInServer.reply;

class CloudApi {
    static void install(StandInServer s) {
        s.on("api/client/getOpenScreen", r -> {
            JsonObject body = r.json();
            String name = body.has("certificate_code") ? body.get("certificate_code").getAsString() : r.param("certificate_code");
            if (!deviceName(s).equals(name)) {
                return reply(4001);
            }
            JsonObject o = reply(0);
            s.store.state.getAsJsonObject("openScreen").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        s.on("api/client/get_device_info", r -> {
            if (!deviceName(s).equals(r.param("certificate_code"))) {
                return reply(4001);
            }
            JsonObject device = s.store.state.getAsJsonObject("device");
            String self = proxy(s);
            JsonObject o = reply(0);
            o.addProperty("id", 1);
            o.addProperty("sn", device.get("sn").getAsString());
            o.addProperty("ip", "127.0.0.1");
            o.addProperty("port", s.port());
            o.addProperty("lan_proxy", self);
            o.addProperty("wan_proxy", self);
            o.addProperty("pub_proxy", self);
            o.addProperty("proxy", self);
            o.addProperty("is_online", 1);
            o.addProperty("firmware", device.get("firmver").getAsString());
            o.addProperty("cloud_name", device.get("storage_name").getAsString());
            return o;
        });
        s.on("api/appUpgrade/getAppUpgradeVersion", r -> {
            JsonObject v = s.store.state.getAsJsonObject("appVersion").deepCopy();
            if (v.has("file")) {
                v.addProperty("url", s.url() + "download/app/" + v.get("file").getAsString());
            }
            return reply(0, "data", v);
        });
    }

    /** This server's address, which the device lookup gives as the device's proxies. */
    static String proxy(StandInServer s) {
        return s.url().substring(0, s.url().length() - 1);
    }

    static String deviceName(StandInServer s) {
        return s.store.state.getAsJsonObject("device").get("certificate_code").getAsString();
    }
}
