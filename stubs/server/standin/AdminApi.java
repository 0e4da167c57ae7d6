/*
 * Stand-in server, settings and administration endpoints of the device: logout, the signed-in
 * member's profile by the User-Cookie header (loginStaff) and password change, the admin's
 * information, phone and email (confirmed with codes that, like LoginApi's SMS stand-in, go to the
 * log and to the state's "verifyCodes"), staff members (state "staff") and departments (state
 * "departments", the first being the default one). A new member and a reset password get
 * DEFAULT_PASSWORD. A changed password is kept only as the hash the app sends ("password_md5").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import static standin.StandInServer.reply;

class AdminApi {
    static final String DEFAULT_PASSWORD = "123456";
    private static final Random RANDOM = new Random();

    /** A request of a signed-in staff member ("me"). */
    interface Action {
        Object handle(StandInServer.Request r, JsonObject me) throws Exception;
    }

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("departments")) {
            JsonArray departments = new JsonArray();
            departments.add(department(1, "default", true));
            st.add("departments", departments);
            for (JsonElement e : st.getAsJsonArray("staff")) {
                e.getAsJsonObject().addProperty("department_id", 1);
            }
            s.store.save();
        }
        s.on("logout", signed(s, false, (r, me) -> {
            st.getAsJsonObject("tokens").remove(r.param("access_token"));
            return reply(0);
        }));
        StandInServer.Handler login = s.handler("loginStaff");
        s.on("loginStaff", r -> r.headers.containsKey("user-cookie") ? byCookie(s, r.headers.get("user-cookie")) : login.handle(r));
        StandInServer.Handler sms = s.handler("getVerifyCode");
        s.on("getVerifyCode", r -> {
            JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
            return me != null && me.get("is_admin").getAsBoolean() ? sendCode(s, r) : sms.handle(r);
        });
        s.on("checkVerifyCode", signed(s, true, (r, me) ->
                reply(LoginApi.checkCode(s, r.param("phone_number"), r.param("verify_code")) ? 0 : 2149)));
        s.on("setAdminPhone", signed(s, true, (r, me) -> {
            String phone = r.param("phone_number");
            if (find(s, "mobile", phone) != null) {
                return reply(2026);
            }
            if (!LoginApi.checkCode(s, phone, r.param("verify_code"))) {
                return reply(2149);
            }
            me.addProperty("mobile", phone);
            return reply(0);
        }));
        s.on("setAdminEmail", signed(s, true, (r, me) -> {
            if (!LoginApi.checkCode(s, r.param("email"), r.param("verify_code"))) {
                return reply(2149);
            }
            me.addProperty("email", r.param("email"));
            return reply(0);
        }));
        s.on("getAdminInformation", signed(s, true, (r, me) -> info(s, me)));
        s.on("editAdmin", signed(s, true, (r, me) -> edit(s, me, r.json())));
        s.on("modifyStaffPassword", signed(s, false, (r, me) -> {
            if (!passwordHash(me).equals(r.param("old_password"))) {
                return reply(2205);
            }
            me.remove("password");
            me.addProperty("password_md5", r.param("new_password"));
            return reply(0);
        }));
        s.on("getStaffs", signed(s, true, (r, me) -> {
            String key = r.param("keyword");
            int dept = Integer.parseInt(r.param("id") == null ? "0" : r.param("id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : st.getAsJsonArray("staff")) {
                JsonObject o = e.getAsJsonObject();
                if ((dept == 0 || dept == o.get("department_id").getAsInt()) && (key == null
                        || Stream.of("name", "account", "mobile").anyMatch(f -> text(o, f).contains(key)))) {
                    found.add(info(s, o));
                }
            }
            int offset = Integer.parseInt(r.param("offset")), limit = Integer.parseInt(r.param("limit"));
            List<JsonObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
            return reply(0, "count", found.size(), "staffs", page);
        }));
        s.on("getStaffInformation", signed(s, true, (r, me) -> {
            JsonObject o = find(s, "id", r.param("id"));
            return o == null ? reply(2123) : info(s, o);
        }));
        s.on("createStaff", signed(s, true, (r, me) -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", nextId(st.getAsJsonArray("staff")));
            o.addProperty("password", DEFAULT_PASSWORD);
            o.addProperty("is_admin", false);
            Object out = edit(s, o, r.json());
            if (((JsonObject) out).get("code").getAsInt() == 0) {
                st.getAsJsonArray("staff").add(o);
            }
            return out;
        }));
        s.on("editStaff", signed(s, true, (r, me) -> {
            JsonObject body = r.json();
            JsonObject o = find(s, "id", body.has("staff_id") ? body.get("staff_id").getAsString() : null);
            return o == null ? reply(2123) : edit(s, o, body);
        }));
        s.on("removeStaff", signed(s, true, (r, me) -> {
            JsonObject o = find(s, "id", r.param("id"));
            if (o == null || o.get("is_admin").getAsBoolean()) {
                return reply(o == null ? 2123 : 403);
            }
            st.getAsJsonArray("staff").remove(o);
            st.getAsJsonObject("tokens").entrySet().removeIf(t -> t.getValue().getAsInt() == o.get("id").getAsInt());
            return reply(0);
        }));
        s.on("resetStaffPwd", signed(s, true, (r, me) -> {
            JsonObject o = find(s, "id", r.param("id"));
            if (o == null) {
                return reply(2123);
            }
            o.remove("password_md5");
            o.addProperty("password", DEFAULT_PASSWORD);
            return reply(0);
        }));
        s.on("getDepartments", signed(s, false, (r, me) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("departments")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (!d.get("is_default").getAsBoolean() || "true".equals(r.param("is_get_default"))) {
                    d.addProperty("staff_counts", st.getAsJsonArray("staff").asList().stream().filter(m ->
                            m.getAsJsonObject().get("department_id").getAsInt() == d.get("id").getAsInt()).count());
                    out.add(d);
                }
            }
            int offset = Integer.parseInt(r.param("offset")), limit = Integer.parseInt(r.param("limit"));
            List<JsonElement> page = out.asList().subList(Math.min(offset, out.size()), Math.min(offset + limit, out.size()));
            return reply(0, "departments", page, "counts", out.size());
        }));
        s.on("createDepartment", signed(s, true, (r, me) -> {
            String name = r.param("name");
            if (name == null || name.trim().isEmpty()) {
                return reply(400);
            }
            JsonArray departments = st.getAsJsonArray("departments");
            int id = nextId(departments);
            departments.add(department(id, name.trim(), false));
            new File(s.store.folder, "files/dept/" + id).mkdirs();
            return reply(0);
        }));
        s.on("modifyDepartment", signed(s, true, (r, me) -> {
            JsonObject d = department(s, r.param("id"));
            String name = r.param("name");
            if (d == null || d.get("is_default").getAsBoolean() || name == null || name.trim().isEmpty()) {
                return reply(d == null ? 404 : 400);
            }
            d.addProperty("name", name.trim());
            return reply(0);
        }));
        s.on("removeDepartment", signed(s, true, (r, me) -> {
            JsonObject d = department(s, r.param("id"));
            if (d == null || d.get("is_default").getAsBoolean()) {
                return reply(d == null ? 404 : 403);
            }
            st.getAsJsonArray("departments").remove(d);
            for (JsonElement e : st.getAsJsonArray("staff")) {
                if (e.getAsJsonObject().get("department_id").getAsInt() == d.get("id").getAsInt()) {
                    e.getAsJsonObject().addProperty("department_id", defaultDepartment(s).get("id").getAsInt());
                }
            }
            return reply(0);
        }));
        s.on("getDepartmentPublicFolders", signed(s, true, (r, me) -> {
            JsonArray folders = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (!d.get("is_default").getAsBoolean()) {
                    JsonObject f = new JsonObject();
                    f.add("id", d.get("id"));
                    f.add("name", d.get("name"));
                    folders.add(f);
                }
            }
            return reply(0, "folders", folders);
        }));
    }

    /** The handler of a request with a live access_token (of an admin where asked), saving the state after it. */
    private static StandInServer.Handler signed(StandInServer s, boolean admin, Action action) {
        return r -> {
            synchronized (s.store) {
                JsonObject me = DeviceApi.staffOf(s, r.param("access_token"));
                if (me == null || admin && !me.get("is_admin").getAsBoolean()) {
                    return reply(me == null ? 2005 : 403);
                }
                Object out = action.handle(r, me);
                s.store.save();
                return out;
            }
        };
    }

    /** The hash the app sends for a staff member's password (Base64 of the MD5 hex). */
    static String passwordHash(JsonObject staff) throws Exception {
        return staff.has("password") ? LoginApi.md5Base64(staff.get("password").getAsString())
                : staff.get("password_md5").getAsString();
    }

    /** The signed-in member of a cookie that loginStaff gave out ("staff-ID"), as loginStaff answers. */
    private static Object byCookie(StandInServer s, String cookie) throws Exception {
        JsonObject staff = cookie.startsWith("staff-") ? find(s, "id", cookie.substring("staff-".length())) : null;
        if (staff == null) {
            return reply(2125);
        }
        return signedIn(s, staff);
    }

    /** A signed-in member as loginStaff by cookie and checkToken answer: the sign-in's fields and the profile's. */
    static JsonObject signedIn(StandInServer s, JsonObject staff) throws Exception {
        JsonObject o = DeviceApi.login(staff);
        JsonObject info = info(s, staff);
        for (String f : new String[]{"username", "position", "department_name", "used_space"}) {
            o.add(f, info.get(f));
        }
        o.addProperty("mobile", LoginApi.des(staff.get("mobile").getAsString(), true));
        return o;
    }

    /** Records a code for the phone_number or email of an admin's request and "sends" it to the log. */
    private static Object sendCode(StandInServer s, StandInServer.Request r) {
        String to = r.param("email") != null ? r.param("email") : r.param("phone_number");
        if (to == null || to.isEmpty()) {
            return reply(2126);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (s.store) {
            s.store.state.getAsJsonObject("verifyCodes").addProperty(to, code);
            s.store.save();
        }
        System.out.println("stand-in code to " + to + ": " + code);
        return reply(0);
    }

    /** A staff member as getAdminInformation, getStaffs and getStaffInformation answer. */
    private static JsonObject info(StandInServer s, JsonObject staff) throws Exception {
        JsonObject o = reply(0);
        JsonObject dept = department(s, text(staff, "department_id"));
        o.add("id", staff.get("id"));
        o.add("staff_id", staff.get("id"));
        o.addProperty("name", text(staff, "name"));
        o.addProperty("username", text(staff, "account"));
        o.addProperty("cell_phone", text(staff, "mobile"));
        o.addProperty("email", text(staff, "email"));
        o.addProperty("position", text(staff, "position"));
        o.add("department_id", staff.get("department_id"));
        o.addProperty("department_name", dept == null ? "" : dept.get("name").getAsString());
        o.add("is_admin", staff.get("is_admin"));
        o.addProperty("access_from_outside", staff.has("access_from_outside") && staff.get("access_from_outside").getAsBoolean());
        o.addProperty("business_folder_auth", staff.has("business_folder_auth") ? text(staff, "business_folder_auth") : "r");
        o.add("access_department_public_folders", staff.has("access_department_public_folders")
                ? staff.get("access_department_public_folders") : new JsonArray());
        o.addProperty("used_space", FilesApi.bytes(new File(s.store.folder, "files/staff/" + staff.get("id").getAsInt())));
        return o;
    }

    /** Takes the fields of an editAdmin / createStaff / editStaff body into a staff member. */
    private static Object edit(StandInServer s, JsonObject staff, JsonObject body) {
        String name = text(body, "name").trim(), account = text(body, "username").trim(), phone = text(body, "cell_phone");
        if (name.isEmpty() || account.isEmpty()) {
            return reply(400);
        }
        for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() != staff.get("id").getAsInt()
                    && (account.equals(text(o, "account")) || !phone.isEmpty() && phone.equals(text(o, "mobile")))) {
                return reply(account.equals(text(o, "account")) ? 2005 : 2006);
            }
        }
        staff.addProperty("name", name);
        staff.addProperty("account", account);
        staff.addProperty("position", text(body, "position"));
        if (department(s, text(body, "department_id")) != null) {
            staff.add("department_id", body.get("department_id"));
        } else if (!staff.has("department_id")) {
            staff.add("department_id", defaultDepartment(s).get("id"));
        }
        if (body.has("cell_phone")) {
            staff.addProperty("mobile", phone);
            staff.addProperty("email", text(body, "email"));
            for (String f : new String[]{"access_from_outside", "business_folder_auth", "access_department_public_folders"}) {
                staff.add(f, body.get(f));
            }
        }
        return reply(0);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject find(StandInServer s, String field, String value) {
        for (JsonElement e : s.store.state.getAsJsonArray("staff")) {
            if (value != null && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject department(int id, String name, boolean isDefault) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", name);
        d.addProperty("is_default", isDefault);
        return d;
    }

    private static JsonObject department(StandInServer s, String id) {
        for (JsonElement e : s.store.state.getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject defaultDepartment(StandInServer s) {
        return s.store.state.getAsJsonArray("departments").get(0).getAsJsonObject();
    }

    static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }
}
