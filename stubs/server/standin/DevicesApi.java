/*
 * Stand-in server, the consumer accounts of the devices area (anybox ui/login, ui/mine): SMS codes,
 * register, sign in and password reset. Accounts live in Store.state "consumers" [{id, username,
 * password, nickname, cookie}], the last code sent to each phone in "smsCodes" {phone: code}. SMS is
 * a stand-in: the code is written to the log (System.out) instead of being sent.
 * Codes: 1 missing field, 2 wrong or no SMS code, 3 phone already registered, 4 no such account or
 * wrong password.
 * Devices and binding: "cloudDevices" [{bar_code, sn_id, pin, product_name, cloud_name, admin, users
 * [ids], applies [ids]}], notices in "notices" [{notice_id, user, sn_id, type, noticeTitle, content,
 * create_time}]. A signed-in consumer is found by the User-Cookie header (7000 without), a device
 * caller by its access_token (DeviceApi.userOf; 7003 without). The device's hello, given its pin and
 * a user bound to it (admin_id), gives that user a device token ("deviceTokens" {token: id}); the
 * device endpoints (bindDevice, unBindDevice, switchAdminAuth) are a plain stand-in of the device's
 * own answers (its first bind names an unnamed device as the app's bind screen does: app name and
 * the bar code's last three characters). Codes: 5005 no such device (or a user not bound to it), 10018 the device has an
 * admin, 5007 already a user, 10014 a request already waits, 7005 not the device's admin.
 * Also: WeChat sign-in (a stand-in: the code the app gets back names the WeChat account, unionid
 * "wx-CODE"; 10006 until bound to a phone account), account removal, profile (its tags kept as the
 * consumer's "tag", which the sign-in answers give back) and avatar, pay password,
 * sign-in from a PC ("pcLogins"), and the device's firmware ("firmware", the installed version by bar code,
 * which c/get_device_stat and cw/getBindDeviceList answer) and Wi-Fi ("wifi"): a plain stand-in that
 * records what is set and answers from it.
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
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("consumers")) st.add("consumers", new JsonArray());
        if (!st.has("smsCodes")) st.add("smsCodes", new JsonObject());
        if (!st.has("cloudDevices")) {
            JsonObject d = new JsonObject();
            d.addProperty("bar_code", "AB1000001");
            d.addProperty("sn_id", 1);
            d.addProperty("pin", "8264");
            d.addProperty("product_name", "Anybox");
            d.addProperty("cloud_name", "");
            d.addProperty("admin", 0);
            d.add("users", new JsonArray());
            d.add("applies", new JsonArray());
            st.add("cloudDevices", new JsonArray());
            st.getAsJsonArray("cloudDevices").add(d);
        }
        if (!st.has("notices")) st.add("notices", new JsonArray());
        if (!st.has("deviceTokens")) st.add("deviceTokens", new JsonObject());
        devices(s);

        s.on("cw/send_sms", r -> sms(s, str(r.json(), "to_phone")));
        s.on("s/sendSms", r -> sms(s, str(r.json(), "toPhone")));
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
            JsonObject d = wxData(s, user);
            d.add("figureurl", com.google.gson.JsonParser.parseString(d.get("figureurl").getAsString()));
            d.addProperty("code", 0);
            d.addProperty("isFirstLogin", 0);
            return d;
        });
        accounts(s);
        deviceStandIns(s);
    }

    private static void devices(StandInServer s) {
        JsonObject st = s.store.state;
        s.on("c/get_device_stat", r -> {
            JsonObject d = device(s, r.form().get("bar_code"));
            if (d == null) return reply(5005);
            JsonObject me = byCookie(s, r), admin = byId(s, d.get("admin").getAsInt());
            return reply(0, "bar_code", d.get("bar_code").getAsString(), "sn", d.get("bar_code").getAsString(), "sn_id", d.get("sn_id").getAsInt(),
                    "pin", d.get("pin").getAsString(), "product_name", d.get("product_name").getAsString(),
                    "cloud_name", d.get("cloud_name").getAsString(), "lan_ip", "127.0.0.1", "port", s.port(), "is_online", 1,
                    "is_bind_admin", admin == null ? 0 : 1, "admin_name", admin == null ? "" : admin.get("nickname").getAsString(),
                    "is_admin", me != null && me == admin ? 1 : 0, "device_info", d.get("device_info"), "firmware", firmware(s, d.get("bar_code").getAsString()));
        });
        s.on("hello", r -> {
            JsonObject d = null;
            for (JsonElement e : st.getAsJsonArray("cloudDevices")) {
                if (e.getAsJsonObject().get("pin").getAsString().equals(r.param("pin"))) d = e.getAsJsonObject();
            }
            int user = Integer.parseInt(r.query.getOrDefault("admin_id", "0"));
            if (d == null || user == 0 || d.get("admin").getAsInt() != user && !has(d.getAsJsonArray("users"), user)) return reply(5005);
            String token = UUID.randomUUID().toString();
            st.getAsJsonObject("deviceTokens").addProperty(token, user);
            s.store.save();
            return reply(0, "access_token", token);
        });
        s.on("bindDevice", r -> {
            JsonObject d = device(s, r.param("bar_code"));
            int user = Integer.parseInt(r.form().getOrDefault("user_id", "0"));
            if (d == null || byId(s, user) == null) return reply(5005);
            int admin = d.get("admin").getAsInt();
            if (admin == 0) {
                d.addProperty("admin", user);
                String bar = d.get("bar_code").getAsString(); // an unnamed device takes the default name the bind screen shows
                if (d.get("cloud_name").getAsString().isEmpty()) d.addProperty("cloud_name", "enbox" + bar.substring(bar.length() - 3));
            } else if (!Integer.valueOf(admin).equals(caller(s, r))) {
                return reply(10018);
            }
            if (!has(d.getAsJsonArray("users"), user)) d.getAsJsonArray("users").add(user);
            d.getAsJsonArray("applies").remove(new com.google.gson.JsonPrimitive(user));
            notice(s, user, d, "bind", "bound to " + d.get("bar_code").getAsString());
            s.store.save();
            return reply(0);
        });
        s.on("c/normalUserBindDevice", r -> {
            JsonObject me = byCookie(s, r), d = device(s, r.form().get("bar_code"));
            if (me == null) return reply(7000);
            if (d == null) return reply(5005);
            int id = me.get("id").getAsInt();
            if (has(d.getAsJsonArray("users"), id)) return reply(5007);
            if (has(d.getAsJsonArray("applies"), id)) return reply(10014);
            d.getAsJsonArray("applies").add(id);
            notice(s, d.get("admin").getAsInt(), d, "apply", me.get("nickname").getAsString() + " asks to bind");
            s.store.save();
            return reply(0);
        });
        s.on("c/getAllUserList", r -> {
            JsonObject d = device(s, r.form().get("bar_code"));
            if (d == null) return reply(5005);
            return reply(0, "users", users(s, d, d.getAsJsonArray("users")), "applies", users(s, d, d.getAsJsonArray("applies")));
        });
        s.on("c/adminRefuseBind", r -> {
            JsonObject me = byCookie(s, r);
            if (me == null) return reply(7000);
            String apply = r.form().getOrDefault("user_id", "");
            for (JsonElement e : st.getAsJsonArray("cloudDevices")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("admin").getAsInt() == me.get("id").getAsInt()) d.getAsJsonArray("applies").remove(new com.google.gson.JsonPrimitive(Integer.parseInt(apply)));
            }
            s.store.save();
            return reply(0);
        });
        s.on("unBindDevice", r -> {
            Integer me = caller(s, r);
            JsonObject d = device(s, r.param("bar_code"));
            if (me == null) return reply(7003);
            if (d == null) return reply(5005);
            int user = Integer.parseInt(r.param("un_bind_user_id"));
            if (user != me && d.get("admin").getAsInt() != me) return reply(7005);
            d.getAsJsonArray("users").remove(new com.google.gson.JsonPrimitive(user));
            if (d.get("admin").getAsInt() == user) d.addProperty("admin", 0);
            s.store.save();
            return reply(0);
        });
        s.on("switchAdminAuth", r -> {
            Integer me = caller(s, r);
            JsonObject d = device(s, r.param("bar_code"));
            if (me == null) return reply(7003);
            if (d == null) return reply(5005);
            int to = Integer.parseInt(r.param("to_user_id"));
            if (d.get("admin").getAsInt() != me) return reply(7005);
            if (!has(d.getAsJsonArray("users"), to)) return reply(5005);
            d.addProperty("admin", to);
            s.store.save();
            return reply(0);
        });
        s.on("c/updateCloudName", r -> {
            JsonObject d = device(s, r.form().get("bar_code"));
            if (d == null) return reply(5005);
            d.addProperty("cloud_name", r.form().getOrDefault("cloud_name", ""));
            s.store.save();
            return reply(0);
        });
        s.on("c/getNoticeLists", r -> {
            JsonObject me = byCookie(s, r);
            if (me == null) return reply(7000);
            JsonArray mine = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("notices")) {
                if (e.getAsJsonObject().get("user").getAsInt() == me.get("id").getAsInt()) mine.add(e);
            }
            return reply(0, "notices", mine);
        });
        s.on("n/getNoticeUnreadCount", r -> {
            JsonObject me = byCookie(s, r);
            if (me == null) return reply(7000);
            int n = 0;
            for (JsonElement e : st.getAsJsonArray("notices")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user").getAsInt() == me.get("id").getAsInt() && o.get("state").getAsInt() == 0) n++;
            }
            return reply(0, "count", n, "data", java.util.Map.of("noticeUnreadCount", n));
        });
        s.on("n/delNotice", r -> {
            JsonObject me = byCookie(s, r), j = r.json();
            if (me == null) return reply(7000);
            String id = str(j, "type").equals("2") ? "" : str(j, "noticeId"); // type 2 clears all
            JsonArray all = st.getAsJsonArray("notices");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject n = all.get(i).getAsJsonObject();
                if (n.get("user").getAsInt() == me.get("id").getAsInt() && (id.isEmpty() || id.equals(n.get("notice_id").getAsString()))) all.remove(i);
            }
            s.store.save();
            return reply(0);
        });
        s.on("cw/chg_user_pwd", r -> {
            JsonObject me = byCookie(s, r);
            Map<String, String> f = r.form();
            if (me == null) return reply(7000);
            if (!me.get("password").getAsString().equals(f.get("oldpassword"))) return reply(4);
            if (f.getOrDefault("newpassword", "").isEmpty()) return reply(1);
            me.addProperty("password", f.get("newpassword"));
            s.store.save();
            return reply(0);
        });
        s.on("c/wxChangePhone", r -> {
            JsonObject me = byCookie(s, r);
            Map<String, String> f = r.form();
            if (me == null) return reply(7000);
            String phone = f.getOrDefault("new_phone", "");
            if (!codeOk(s, me.get("username").getAsString(), f.get("old_random")) || !codeOk(s, phone, f.get("new_random"))) return reply(2);
            if (find(s, phone) != null) return reply(3);
            me.addProperty("username", phone);
            s.store.save();
            return reply(0, "cookie", me.get("cookie").getAsString());
        });
        for (String out : new String[]{"c/exitLogin", "cw/deleteDeviceId"}) {
            s.on(out, r -> {
                JsonObject me = byCookie(s, r);
                if (me == null) return reply(7000);
                if (out.equals("c/exitLogin")) me.remove("cookie");
                s.store.save();
                return reply(0);
            });
        }
    }

    /** WeChat sign-in and binding, profile, account removal, pay password, sign-in from a PC. */
    private static void accounts(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("pcLogins")) st.add("pcLogins", new JsonObject());
        // WeChat's OAuth is a stand-in: the code the app gets back names the WeChat account (unionid "wx-CODE").
        s.on("wx/callback", r -> {
            String unionid = "wx-" + r.form().getOrDefault("code", "");
            System.out.println("stand-in WeChat sign-in: unionid " + unionid);
            JsonObject user = byUnionid(s, unionid);
            if (user != null) return reply(0, "data", wxData(s, user));
            return reply(10006, "data", Map.of("nickname", "WeChat " + unionid.substring(3), "unionid", unionid, "figureurl", "{\"pic\":\"\"}"));
        });
        s.on("s/verifyCode", r -> {
            JsonObject j = r.json();
            String phone = str(j, "toPhone");
            if (!codeOk(s, phone, str(j, "random"))) return reply(2);
            JsonObject user = find(s, phone);
            if (user == null || str(j, "unionid").isEmpty()) return reply(0); // the code stays for wx/wxRegister
            user.addProperty("unionid", str(j, "unionid"));
            st.getAsJsonObject("smsCodes").remove(phone);
            return reply(10007, "data", wxData(s, user));
        });
        s.on("wx/wxRegister", r -> {
            JsonObject j = r.json();
            String phone = str(j, "username");
            if (phone.isEmpty() || str(j, "unionid").isEmpty()) return reply(1);
            if (!codeOk(s, phone, str(j, "random"))) return reply(2);
            if (find(s, phone) != null) return reply(3);
            JsonArray all = st.getAsJsonArray("consumers");
            JsonObject user = new JsonObject();
            user.addProperty("id", all.size() + 1);
            user.addProperty("username", phone);
            user.addProperty("password", str(j, "password"));
            user.addProperty("nickname", str(j, "nickname"));
            user.addProperty("unionid", str(j, "unionid"));
            all.add(user);
            st.getAsJsonObject("smsCodes").remove(phone);
            return reply(0, "data", wxData(s, user));
        });
        s.on("cw/verifyPhone", r -> {
            JsonObject user = find(s, str(r.json(), "phone"));
            return user != null && !str(user, "unionid").isEmpty() ? reply(5111, "message", "phone already bound to WeChat") : reply(0);
        });
        s.on("c/userBindWX", signed(s, (r, me) -> {
            String unionid = "wx-" + r.form().getOrDefault("code", "");
            if (byUnionid(s, unionid) != null) return reply(5111);
            me.addProperty("unionid", unionid);
            return reply(0);
        }));
        s.on("c/wxbindTelephone", signed(s, (r, me) -> {
            Map<String, String> f = r.form();
            String phone = f.getOrDefault("telephone", "");
            if (!codeOk(s, phone, f.get("random"))) return reply(2);
            if (find(s, phone) != null) return reply(3);
            me.addProperty("username", phone);
            me.addProperty("password", f.getOrDefault("password", ""));
            return reply(0);
        }));
        s.on("u/logout", signed(s, (r, me) -> {
            JsonObject j = r.json();
            if (!me.get("username").getAsString().equals(str(j, "username")) || !codeOk(s, str(j, "username"), str(j, "random"))) return reply(2);
            int id = me.get("id").getAsInt();
            st.getAsJsonArray("consumers").remove(me);
            st.getAsJsonObject("smsCodes").remove(str(j, "username"));
            for (JsonElement e : st.getAsJsonArray("cloudDevices")) {
                JsonObject d = e.getAsJsonObject();
                d.getAsJsonArray("users").remove(new com.google.gson.JsonPrimitive(id));
                d.getAsJsonArray("applies").remove(new com.google.gson.JsonPrimitive(id));
                if (d.get("admin").getAsInt() == id) d.addProperty("admin", d.getAsJsonArray("users").isEmpty() ? 0 : d.getAsJsonArray("users").get(0).getAsInt());
            }
            return reply(0);
        }));
        s.on("cw/set_user_nickname", signed(s, (r, me) -> set(me, "nickname", r.form().get("nickname"))));
        s.on("cw/set_sexy", signed(s, (r, me) -> set(me, "sexy", r.form().get("sexy"))));
        s.on("cw/set_tag", signed(s, (r, me) -> set(me, "tag", r.form().get("tag"))));
        s.on("cw/upload_user_head", signed(s, (r, me) -> {
            byte[] image = TransferApi.filePart(r);
            if (image == null || image.length == 0) return reply(1);
            String name = "head/" + me.get("id").getAsInt() + "-" + System.currentTimeMillis() + ".jpg";
            java.io.File f = new java.io.File(s.store.folder, "files/" + name);
            f.getParentFile().mkdirs();
            java.nio.file.Files.write(f.toPath(), image);
            me.addProperty("pic", name);
            return reply(0, "figureurl", Map.of("pic", name, "type", 1));
        }));
        s.on("head/", r -> {
            java.io.File f = new java.io.File(s.store.folder, "files/head/" + new java.io.File(r.path).getName());
            return f.isFile() ? new StandInServer.Response(200, "image/jpeg", java.nio.file.Files.readAllBytes(f.toPath()))
                    : new StandInServer.Response(404, "text/plain", new byte[0]);
        });
        // The pay password: set and found back with an SMS code to the account's phone, changed with the old one.
        for (String path : new String[]{"cw/setPaidPwd", "cw/findBackPaidPwd", "cw/updatePaidPwd"}) {
            s.on(path, signed(s, (r, me) -> {
                Map<String, String> f = r.form();
                if (path.equals("cw/updatePaidPwd") ? !str(me, "payPass").equals(f.get("oldpass")) || str(me, "payPass").isEmpty()
                        : !codeOk(s, me.get("username").getAsString(), f.get("random"))) return reply(path.equals("cw/updatePaidPwd") ? 4 : 2);
                if (!f.getOrDefault("pass", "").matches("\\d{6}")) return reply(1);
                if (path.equals("cw/setPaidPwd") && !str(me, "payPass").isEmpty()) return reply(3);
                return set(me, "payPass", f.get("pass"));
            }));
        }
        // Sign-in from a PC: the PC (not rebuilt) shows a code with a session id; the phone scans it, then confirms or cancels.
        s.on("pc/bindScanCodeInfo", signed(s, (r, me) -> {
            String sId = str(r.json(), "sId"), token = UUID.randomUUID().toString();
            if (sId.isEmpty()) return reply(1);
            st.getAsJsonObject("pcLogins").add(token, GSON.toJsonTree(Map.of("sId", sId, "user", me.get("id").getAsInt(), "state", "scanned")));
            return reply(0, "data", Map.of("token", token));
        }));
        for (String path : new String[]{"pc/confirmLogin", "pc/cancelLogin"}) {
            s.on(path, signed(s, (r, me) -> {
                JsonObject login = st.getAsJsonObject("pcLogins").getAsJsonObject(str(r.json(), "token"));
                if (login == null || login.get("user").getAsInt() != me.get("id").getAsInt()) return reply(5005);
                return set(login, "state", path.endsWith("confirmLogin") ? "confirmed" : "cancelled");
            }));
        }
        s.on("c/getHomepage", r -> st.has("homePage") ? reply(0, "data", st.get("homePage")) : reply(0));
        appVersion(s);
    }

    /** The consumer app's version check (about screen), answered from the version record that CloudApi serves. */
    private static void appVersion(StandInServer s) {
        s.on("v/updateVersion", r -> {
            JsonObject v = s.store.state.getAsJsonObject("appVersion");
            if (("v" + str(v, "version")).equals(str(r.json(), "versionId"))) return reply(0, "data", Map.of("updateType", 0));
            StringBuilder log = new StringBuilder();
            for (JsonElement e : v.getAsJsonArray("fixContentList")) log.append(e.getAsString()).append('\n');
            return reply(0, "data", Map.of("updateType", 2, "url", s.url() + "download/app/" + str(v, "file"), "changelog", log.toString().trim()));
        });
    }

    private interface Signed {
        Object handle(StandInServer.Request r, JsonObject me) throws Exception;
    }

    /** A handler for a signed-in consumer (7000 without); the state is saved after it. */
    private static StandInServer.Handler signed(StandInServer s, Signed h) {
        return r -> {
            JsonObject me = byCookie(s, r);
            if (me == null) return reply(7000);
            Object out = h.handle(r, me);
            s.store.save();
            return out;
        };
    }

    private static JsonObject set(JsonObject o, String name, String value) {
        if (value == null || value.isEmpty()) return reply(1);
        o.addProperty(name, value);
        return reply(0);
    }

    private static JsonObject sms(StandInServer s, String phone) {
        if (phone.isEmpty()) return reply(1);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.store.state.getAsJsonObject("smsCodes").addProperty(phone, code);
        System.out.println("stand-in SMS to " + phone + ": " + code);
        s.store.save();
        return reply(0);
    }

    /** A signed-in account as the sign-in answers give it (a new cookie each time). */
    private static JsonObject wxData(StandInServer s, JsonObject user) {
        String cookie = UUID.randomUUID().toString();
        user.addProperty("cookie", cookie);
        s.store.save();
        JsonObject d = new JsonObject();
        d.addProperty("id", user.get("id").getAsInt());
        for (String k : new String[]{"username", "nickname", "unionid", "tag"}) d.addProperty(k, str(user, k));
        d.addProperty("cookie", cookie);
        d.addProperty("sexy", str(user, "sexy").isEmpty() ? 0 : user.get("sexy").getAsInt());
        d.addProperty("isBindWx", !str(user, "unionid").isEmpty());
        d.addProperty("last_login", "");
        d.addProperty("figureurl", GSON.toJson(Map.of("pic", str(user, "pic"), "type", 1)));
        return d;
    }

    private static JsonObject byUnionid(StandInServer s, String unionid) {
        for (JsonElement e : s.store.state.getAsJsonArray("consumers")) {
            if (unionid.equals(str(e.getAsJsonObject(), "unionid"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Firmware and Wi-Fi are the device's own: a plain stand-in that records what is set and answers from it. */
    private static void deviceStandIns(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("firmware")) {
            st.add("firmware", GSON.fromJson("{latest:{version:'1.0.0',showVersion:'1.0.0',size:'0',updateLogs:[{title:'Transfers',content:'Faster uploads'}]},"
                    + "forcedUpdating:'0',installed:{},installing:''}", JsonObject.class));
        }
        if (!st.has("wifi")) {
            st.add("wifi", GSON.fromJson("{wifi_info:{wlan0:{disabled:'0',ssid:'Anybox',hidden:'0',encryption:'psk2',key:'12345678'},"
                    + "wlan1:{disabled:'0',ssid:'Anybox-5G',hidden:'0',encryption:'psk2',key:'12345678'}},"
                    + "clients:{wlan0:[{name:'phone',mac:'02:00:00:00:00:01'}],wlan1:[]},maclist:[]}", JsonObject.class));
        }
        JsonObject fw = st.getAsJsonObject("firmware"), wifi = st.getAsJsonObject("wifi");
        for (JsonElement d : st.getAsJsonArray("cloudDevices")) { // the device's hardware, as c/get_device_stat gives it
            if (!d.getAsJsonObject().has("device_info")) d.getAsJsonObject().add("device_info", GSON.fromJson(
                    "{storage_info:'1 x SATA disk',storage_interface_info:'SATA 3.0',usb_interface_info:'USB 3.0 x 2'}", JsonObject.class));
        }
        s.on("v/resetNasUpgradeStatus", r -> { // an unfinished installation is dropped
            fw.addProperty("installing", "");
            s.store.save();
            return reply(0);
        });
        s.on("v/nasUpdateVersion", r -> {
            JsonObject data = fw.getAsJsonObject("latest").deepCopy();
            data.addProperty("isNewVersion", firmware(s, str(r.json(), "sn")).equals(data.get("version").getAsString()) ? 0 : 1);
            return reply(0, "data", Map.of("forcedUpdating", fw.get("forcedUpdating").getAsString(), "data", data));
        });
        s.on("updateFirmware", r -> {
            if (caller(s, r) == null) return reply(7003);
            fw.add("installing", fw.getAsJsonObject("latest").get("version"));
            s.store.save();
            return reply(0);
        });
        s.on("v/nasUpgradeStatus", r -> {
            JsonObject j = r.json();
            String version = str(j, "version");
            if (version.equals(fw.get("installing").getAsString())) {
                fw.getAsJsonObject("installed").addProperty(str(j, "sn"), version);
                fw.addProperty("installing", "");
                s.store.save();
            }
            return reply(0, "data", Map.of("status", version.equals(str(fw.getAsJsonObject("installed"), str(j, "sn"))) ? "1" : "2"));
        });
        s.on("remoteGetWifiInfo", r -> caller(s, r) == null ? reply(7003) : reply(0, "wifi_info", wifi.get("wifi_info").toString()));
        s.on("remoteSetWifiInfo", r -> {
            if (caller(s, r) == null) return reply(7003);
            JsonObject j = r.json();
            for (String band : new String[]{"wlan0", "wlan1"}) {
                if (j.has(band)) wifi.getAsJsonObject("wifi_info").add(band, j.get(band));
            }
            s.store.save();
            return reply(0);
        });
        s.on("remoteGetOnlineClientList", r -> caller(s, r) == null ? reply(7003) : reply(0, "content", wifi.get("clients")));
        s.on("remoteGetACList", r -> caller(s, r) == null ? reply(7003) : reply(0, "ac_list", Map.of("maclist", wifi.get("maclist"))));
        for (String path : new String[]{"remoteAddToACList", "remoteDeleteFromACList"}) {
            s.on(path, r -> {
                if (caller(s, r) == null) return reply(7003);
                JsonObject j = r.json();
                String mac = str(j, "macaddr");
                if (mac.isEmpty()) return reply(1);
                JsonArray list = wifi.getAsJsonArray("maclist");
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (mac.equals(str(list.get(i).getAsJsonObject(), "macaddr"))) list.remove(i);
                }
                if (path.equals("remoteAddToACList")) list.add(GSON.toJsonTree(Map.of("macaddr", mac, "devname", str(j, "devname"))));
                s.store.save();
                return reply(0);
            });
        }
    }

    /** The firmware installed on the device of this bar code; a device with none recorded has the latest. */
    static String firmware(StandInServer s, String sn) {
        JsonObject fw = s.store.state.getAsJsonObject("firmware");
        String installed = str(fw.getAsJsonObject("installed"), sn);
        return installed.isEmpty() ? fw.getAsJsonObject("latest").get("version").getAsString() : installed;
    }

    private static void notice(StandInServer s, int user, JsonObject d, String title, String content) {
        JsonArray all = s.store.state.getAsJsonArray("notices");
        JsonObject n = new JsonObject();
        n.addProperty("notice_id", all.size() + 1);
        n.addProperty("user", user);
        n.addProperty("sn_id", d.get("sn_id").getAsInt());
        n.addProperty("type", 1);
        n.addProperty("state", 0);
        n.addProperty("noticeTitle", title);
        n.addProperty("content", content);
        n.addProperty("create_time", System.currentTimeMillis() / 1000);
        all.add(n);
    }

    private static JsonArray users(StandInServer s, JsonObject d, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject u = byId(s, id.getAsInt()), o = new JsonObject();
            o.addProperty("m_id", id.getAsInt());
            o.addProperty("apply_id", id.getAsInt());
            o.addProperty("nickname", u.get("nickname").getAsString());
            o.addProperty("username", u.get("username").getAsString());
            o.addProperty("admin", d.get("admin").getAsInt() == id.getAsInt() ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    private static boolean has(JsonArray a, int id) {
        return a.contains(new com.google.gson.JsonPrimitive(id));
    }

    static JsonObject device(StandInServer s, String barCode) {
        for (JsonElement e : s.store.state.getAsJsonArray("cloudDevices")) {
            if (e.getAsJsonObject().get("bar_code").getAsString().equals(barCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The consumer whose User-Cookie the request carries (the app sends it URL-encoded). */
    static JsonObject byCookie(StandInServer s, StandInServer.Request r) {
        String c = java.net.URLDecoder.decode(r.headers.getOrDefault("user-cookie", ""), java.nio.charset.StandardCharsets.UTF_8);
        for (JsonElement e : s.store.state.getAsJsonArray("consumers")) {
            if (!c.isEmpty() && c.equals(str(e.getAsJsonObject(), "cookie"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject byId(StandInServer s, int id) {
        for (JsonElement e : s.store.state.getAsJsonArray("consumers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user a device access_token stands for, or null. */
    private static Integer caller(StandInServer s, StandInServer.Request r) {
        return DeviceApi.userOf(s, r.form().getOrDefault("access_token", ""));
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
