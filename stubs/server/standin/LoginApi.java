/*
 * Stand-in server, sign-in endpoints of the device: checkDeviceInfo, loginStaff, getVerifyCode (a
 * stand-in for the SMS service: the code goes to the log and to the state's "verifyCodes"),
 * getToken and bindAdmin (password reset), and the UDP answer to the LAN search (search_nas) on
 * 127.0.0.1 at the server's port number.
 *
 * A phone that an account has not signed in from before (device_id of device_info, kept in the
 * staff member's "phones") gets code 2341 from loginStaff and must send the SMS code to getToken.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static standin.StandInServer.reply;

class LoginApi {
    /** The key the app's DESUtil calls on these paths use. */
    static final String KEY = "DES_KEY_PLACEHOLDER";
    private static final Random RANDOM = new Random();

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("verifyCodes")) {
            st.add("verifyCodes", new JsonObject());
        }
        s.on("checkDeviceInfo", r -> reply(st.getAsJsonArray("staff").size() == 0 ? 2146 : 0));
        s.on("loginStaff", r -> {
            JsonObject staff = byField(s, "account", des(r.param("account"), false));
            if (staff == null || !AdminApi.passwordHash(staff).equals(r.param("password"))) {
                return reply(10015);
            }
            JsonObject o = DeviceApi.login(staff);
            o.addProperty("mobile", des(staff.get("mobile").getAsString(), true));
            o.addProperty("random_code", st.getAsJsonObject("device").get("random_code").getAsString());
            if (needsCode(staff, r.param("device_info"))) {
                o.addProperty("code", 2341);
            }
            return o;
        });
        s.on("getVerifyCode", r -> {
            String phone = r.param("mobile") != null ? des(r.param("mobile"), false) : r.param("phone_number");
            if (byField(s, "mobile", phone) == null) {
                return reply(2136);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (s.store) {
                st.getAsJsonObject("verifyCodes").addProperty(phone, code);
                s.store.save();
            }
            System.out.println("stand-in SMS to " + phone + ": " + code);
            return reply(0);
        });
        s.on("getToken", r -> {
            String cookie = r.param("cookie");
            JsonObject staff = cookie == null || !cookie.startsWith("staff-") ? null
                    : byField(s, "id", cookie.substring("staff-".length()));
            if (staff == null) {
                return reply(2125);
            }
            boolean newPhone = needsCode(staff, r.param("device_info"));
            if (newPhone) {
                String code = r.param("verify_code");
                if (code == null || !checkCode(s, staff.get("mobile").getAsString(), des(code, false))) {
                    return reply(2149);
                }
            }
            String token = UUID.randomUUID().toString();
            synchronized (s.store) {
                if (newPhone) {
                    staff.getAsJsonArray("phones").add(phoneId(r.param("device_info")));
                }
                st.getAsJsonObject("tokens").addProperty(token, staff.get("id").getAsInt());
                s.store.save();
            }
            return reply(0, "access_token", token);
        });
        s.on("bindAdmin", r -> {
            if (!st.getAsJsonObject("device").get("random_code").getAsString().equals(r.param("random_code"))) {
                return reply(4001);
            }
            String phone = r.param("phone_number");
            JsonObject staff = byField(s, "mobile", phone);
            if (staff == null || !staff.get("is_admin").getAsBoolean()) {
                return reply(2123);
            }
            if (!checkCode(s, phone, r.param("verify_code"))) {
                return reply(2149);
            }
            String pwd = r.param("cpassword");
            if (pwd == null || !md5Base64(pwd).equals(r.param("password"))) {
                return reply(5001);
            }
            synchronized (s.store) {
                staff.addProperty("password", pwd);
                staff.remove("password_md5");
                s.store.save();
            }
            return reply(0);
        });
        try {
            s.udp = new DatagramSocket(s.port(), InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread t = new Thread(() -> answerSearch(s), "search_nas");
        t.setDaemon(true);
        t.start();
    }

    /** Answers {"method":"search_nas","params":{"random_code":...}} for this device, or an empty name. */
    private static void answerSearch(StandInServer s) {
        byte[] buf = new byte[1024];
        while (!s.udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                s.udp.receive(in);
                JsonObject q = JsonParser.parseString(new String(buf, 0, in.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject device = s.store.state.getAsJsonObject("device");
                JsonElement name = q.getAsJsonObject("params").get("random_code");
                String wanted = name == null || name.isJsonNull() ? "" : name.getAsString();
                if (!"search_nas".equals(q.get("method").getAsString())
                        || !(wanted.isEmpty() || wanted.equals(device.get("random_code").getAsString()))) {
                    continue;
                }
                JsonObject result = new JsonObject();
                result.addProperty("random_code", device.get("random_code").getAsString());
                result.addProperty("sn", device.get("sn").getAsString());
                result.addProperty("storage_name", device.get("storage_name").getAsString());
                result.addProperty("firmware_version", device.get("firmver").getAsString());
                result.addProperty("url", s.url().substring(0, s.url().length() - 1));
                JsonObject out = new JsonObject();
                out.add("id", q.get("id"));
                out.add("result", result);
                byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
                s.udp.send(new DatagramPacket(bytes, bytes.length, in.getSocketAddress()));
            } catch (Exception e) {
                if (!s.udp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** True when the staff member has a phone number and has not signed in from this phone. */
    private static boolean needsCode(JsonObject staff, String deviceInfo) {
        if (!staff.has("phones")) {
            staff.add("phones", new JsonArray());
        }
        String mobile = staff.has("mobile") ? staff.get("mobile").getAsString() : "";
        return !mobile.isEmpty() && !staff.getAsJsonArray("phones").contains(new JsonPrimitive(phoneId(deviceInfo)));
    }

    private static String phoneId(String deviceInfo) {
        try {
            return JsonParser.parseString(deviceInfo).getAsJsonObject().get("device_id").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Whether code is the last one sent to phone; a right code is used up. */
    static boolean checkCode(StandInServer s, String phone, String code) {
        synchronized (s.store) {
            JsonObject codes = s.store.state.getAsJsonObject("verifyCodes");
            if (phone == null || code == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
                return false;
            }
            codes.remove(phone);
            s.store.save();
            return true;
        }
    }

    private static JsonObject byField(StandInServer s, String field, String value) {
        for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String md5Base64(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** DES/ECB/PKCS5 with Base64 text under KEY, as the app's DESUtil does it. */
    static String des(String text, boolean encrypt) throws Exception {
        if (text == null) {
            return null;
        }
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text.replace(' ', '+'))), StandardCharsets.UTF_8);
    }
}
