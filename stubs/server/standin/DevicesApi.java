/*
 * Stand-in server, the consumer accounts of the devices area (anybox ui/login, ui/mine): SMS codes,
 * register, sign in and password reset. Accounts live in Store.state "consumers" [{id, username,
 * password, nickname, cookie}], the last code sent to each phone in "smsCodes" {phone: code}. SMS is
 * a stand-in: the code is written to the log (System.out) instead of being sent.
 * Codes: 1 missing field, 2 wrong or no SMS code, 3 phone already registered, 4 no such account or
 * wrong password.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.reply;

class DevicesApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("consumers")) st.add("consumers", new JsonArray());
        if (!st.has("smsCodes")) st.add("smsCodes", new JsonObject());

        s.on("cw/send_sms", r -> {
            String phone = str(r.json(), "to_phone");
            if (phone.isEmpty()) return reply(1);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.getAsJsonObject("smsCodes").addProperty(phone, code);
            System.out.println("stand-in SMS to " + phone + ": " + code);
            s.store.save();
            return reply(0);
        });
        s.on("cw/verifyCode", r -> {
            JsonObject j = r.json();
            return reply(codeOk(s, str(j, "to_phone"), str(j, "random")) ? 0 : 2);
        });
        s.on("cw/register", r -> {
            Map<String, String> f = r.form();
            String phone = f.getOrDefault("username", ""), password = f.getOrDefault("password", "");
            if (phone.isEmpty() || password.isEmpty()) return reply(1);
            if (!codeOk(s, phone, f.get("random"))) return reply(2);
            if (find(s, phone) != null) return reply(3);
            JsonArray all = st.getAsJsonArray("consumers");
            JsonObject user = new JsonObject();
            user.addProperty("id", all.size() + 1);
            user.addProperty("username", phone);
            user.addProperty("password", password);
            user.addProperty("nickname", f.getOrDefault("nickname", phone));
            all.add(user);
            st.getAsJsonObject("smsCodes").remove(phone);
            s.store.save();
            return reply(0);
        });
        s.on("cw/findPassword", r -> {
            Map<String, String> f = r.form();
            JsonObject user = find(s, f.getOrDefault("username", ""));
            if (user == null) return reply(4);
            if (!codeOk(s, f.get("username"), f.get("random"))) return reply(2);
            if (f.getOrDefault("password", "").isEmpty()) return reply(1);
            user.addProperty("password", f.get("password"));
            st.getAsJsonObject("smsCodes").remove(f.get("username"));
            s.store.save();
            return reply(0);
        });
        s.on("c/login", r -> {
            Map<String, String> f = r.form();
            JsonObject user = find(s, f.getOrDefault("username", ""));
            if (user == null || !user.get("password").getAsString().equals(f.get("password"))) return reply(4);
            String cookie = UUID.randomUUID().toString();
            user.addProperty("cookie", cookie);
            s.store.save();
            return reply(0, "id", user.get("id").getAsInt(), "username", user.get("username").getAsString(),
                    "nickname", user.get("nickname").getAsString(), "cookie", cookie, "isFirstLogin", 0);
        });
    }

    private static boolean codeOk(StandInServer s, String phone, String code) {
        JsonElement sent = s.store.state.getAsJsonObject("smsCodes").get(phone == null ? "" : phone);
        return sent != null && sent.getAsString().equals(code);
    }

    static JsonObject find(StandInServer s, String phone) {
        for (JsonElement e : s.store.state.getAsJsonArray("consumers")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
