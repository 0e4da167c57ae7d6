/*
 * Stand-in server, the TV remote and the web page (anybox ui/play VideoTvActivity, ui/h5
 * WebViewActivity). The TV is a device, not rebuilt: doSomethingOnTV and playIPFSVideoOnTV record
 * each command in "tvCommands" [{type, time (ms), params}] and keep what the TV shows in "tv"
 * {file, playing, volume, position}: type 1 opens the given path (13 an IPFS hash), 2 pauses,
 * 3 resumes, 4 closes, 7/8 go 10 s forward/back, 9/10 turn the volume up/down, 11 seeks to
 * seek_time. Codes: 2005 unknown token, 404 nothing open (or no path/hash given).
 * Web page: protocol/user/index.html and protocol/privacy/index.html, plain HTML pages.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static standin.StandInServer.reply;

class PickersApi {
    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("tvCommands")) {
            st.add("tvCommands", new com.google.gson.JsonArray());
        }
        if (!st.has("tv")) {
            st.add("tv", new JsonObject());
        }
        s.on("doSomethingOnTV", FilesApi.signed(s, (r, me) -> tv(s, r)));
        s.on("playIPFSVideoOnTV", FilesApi.signed(s, (r, me) -> tv(s, r)));
        for (String page : new String[]{"user", "privacy"}) {
            s.on("protocol/" + page + "/index.html", r -> new StandInServer.Response(200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + page + " agreement</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static JsonObject tv(StandInServer s, StandInServer.Request r) {
        JsonObject st = s.store.state;
        JsonObject tv = st.getAsJsonObject("tv");
        int type = Integer.parseInt(r.param("type"));
        JsonObject cmd = new JsonObject();
        cmd.addProperty("type", type);
        cmd.addProperty("time", System.currentTimeMillis());
        cmd.add("params", StandInServer.GSON.toJsonTree(r.query));
        st.getAsJsonArray("tvCommands").add(cmd);
        String open = type == 1 ? r.param("path") : type == 13 ? r.param("ipfs_hash") : null;
        if (type == 1 || type == 13) {
            if (open == null || open.isEmpty()) {
                return reply(404);
            }
            tv.addProperty("file", open);
            tv.addProperty("playing", true);
            tv.addProperty("position", 0);
            if (!tv.has("volume")) {
                tv.addProperty("volume", 50);
            }
        } else if (!tv.has("file")) {
            return reply(404);
        } else {
            int position = tv.get("position").getAsInt();
            int volume = tv.get("volume").getAsInt();
            switch (type) {
                case 2: tv.addProperty("playing", false); break;
                case 3: tv.addProperty("playing", true); break;
                case 4: tv.remove("file"); tv.addProperty("playing", false); break;
                case 7: tv.addProperty("position", position + 10); break;
                case 8: tv.addProperty("position", Math.max(0, position - 10)); break;
                case 9: tv.addProperty("volume", Math.min(100, volume + 10)); break;
                case 10: tv.addProperty("volume", Math.max(0, volume - 10)); break;
                case 11: tv.addProperty("position", Integer.parseInt(r.param("seek_time"))); break;
                default: return reply(404);
            }
        }
        s.store.save();
        return reply(0);
    }
}
