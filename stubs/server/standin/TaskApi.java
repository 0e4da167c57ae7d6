/*
 * Stand-in server, the device's task lists that the consumer transfer list (ui/task) polls: the
 * move (type 1) and copy (type 0) tasks of the external disks (getMultiExTaskStatus,
 * deleteMultiExTasks), the redeposit tasks that save shared files to My space
 * (getTransferTaskStatus, deleteMultiTransferTasks, reDownloadTransferTasks) and the operations
 * still running on an external disk (getExDeviceOperationStatus).
 *
 * State: "exTasks" [{id, type, user_id, status (1 running, 0 done, -1 failed), done, total, time,
 * topath}], "transferTasks" [{task_id, userid, status (2 running, 0 done, 1 failed), file_name,
 * file_size, thumbnail_url}], "exOperations" {uuid: [{path, status ("n" running, "s" done),
 * swap_type}]}; the endpoints that start such work append to them (OldFilesApi's moves and copies
 * of the external disks, done at once: exTask, exOperation).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static standin.StandInServer.reply;

class TaskApi {
    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        for (String key : new String[]{"exTasks", "transferTasks"}) {
            if (!st.has(key)) st.add(key, new JsonArray());
        }
        if (!st.has("exOperations")) st.add("exOperations", new JsonObject());
        s.on("getMultiExTaskStatus", r -> lists(st.getAsJsonArray("exTasks"), "user_id", r.param("user_id"),
                "type", r.param("type"), 1));
        s.on("getTransferTaskStatus", r -> lists(st.getAsJsonArray("transferTasks"), "userid", r.param("userid"),
                null, null, 2));
        s.on("deleteMultiExTasks", r -> remove(s, st.getAsJsonArray("exTasks"), "id", r.json().getAsJsonArray("rm_id")));
        s.on("deleteMultiTransferTasks", r -> remove(s, st.getAsJsonArray("transferTasks"), "task_id", r.json().getAsJsonArray("rm_id")));
        s.on("reDownloadTransferTasks", r -> {
            Set<Long> ids = ids(r.json().getAsJsonArray("reload_id"));
            for (JsonElement e : st.getAsJsonArray("transferTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (ids.contains(t.get("task_id").getAsLong()) && t.get("status").getAsInt() == 1) {
                    t.addProperty("status", 2);
                }
            }
            s.store.save();
            return reply(0);
        });
        s.on("getExDeviceOperationStatus", r -> {
            JsonObject q = r.json();
            JsonArray all = st.getAsJsonObject("exOperations").has(q.get("uuid").getAsString())
                    ? st.getAsJsonObject("exOperations").getAsJsonArray(q.get("uuid").getAsString()) : new JsonArray();
            JsonArray page = new JsonArray();
            int offset = q.has("offset") ? q.get("offset").getAsInt() : 0;
            int limit = q.has("limit") ? q.get("limit").getAsInt() : 100;
            for (int i = offset; i < all.size() && page.size() < limit; i++) page.add(all.get(i));
            return reply(0, "contents", page);
        });
    }

    /** Records a finished move (type 1) or copy (type 0) of count entries into topath for a user. */
    static void exTask(StandInServer s, int type, int user, int count, String topath) {
        JsonObject t = new JsonObject();
        JsonArray all = s.store.state.getAsJsonArray("exTasks");
        t.addProperty("id", AdminApi.nextId(all));
        t.addProperty("type", type);
        t.addProperty("user_id", user);
        t.addProperty("status", 0);
        t.addProperty("done", count);
        t.addProperty("total", count);
        t.addProperty("time", System.currentTimeMillis() / 1000);
        t.addProperty("topath", topath);
        all.add(t);
        s.store.save();
    }

    /** Records a finished operation on a path of the disk uuid (the app keys its task by the source's disk). */
    static void exOperation(StandInServer s, String uuid, String path, int swapType) {
        JsonObject all = s.store.state.getAsJsonObject("exOperations"), o = new JsonObject();
        if (!all.has(uuid)) all.add(uuid, new JsonArray());
        o.addProperty("path", path);
        o.addProperty("status", "s");
        o.addProperty("swap_type", swapType);
        all.getAsJsonArray(uuid).add(o);
        s.store.save();
    }

    /** The rows of one user (and type), split into "doing" (status running) and "finish". */
    private static JsonObject lists(JsonArray rows, String userKey, String user, String typeKey, String type, int running) {
        if (user == null || user.isEmpty()) return reply(1);
        JsonArray doing = new JsonArray(), finish = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get(userKey).getAsString().equals(user) || typeKey != null && !t.get(typeKey).getAsString().equals(type)) continue;
            (t.get("status").getAsInt() == running ? doing : finish).add(t);
        }
        return reply(0, "doing", doing, "finish", finish);
    }

    private static JsonObject remove(StandInServer s, JsonArray rows, String idKey, JsonArray which) {
        Set<Long> ids = ids(which);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (ids.contains(rows.get(i).getAsJsonObject().get(idKey).getAsLong())) rows.remove(i);
        }
        s.store.save();
        return reply(0);
    }

    private static Set<Long> ids(JsonArray a) {
        Set<Long> ids = new HashSet<>();
        if (a != null) a.forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }
}
