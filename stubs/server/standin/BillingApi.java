/*
 * Stand-in server, the consumer version's plans and orders (anybox ui/main/meal): a billing stand-in.
 * It lists the plans of Store.state "combos" (seeded: two speeds) and records each order in "orders",
 * but it takes no payment: every order stays unpaid (order_status 0), the free trial included (its
 * order is refused, 60010), and the order status check always answers unpaid (60010). No key,
 * setting or date changes that. Codes: 5005 no such device, 1 no such plan or order.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.reply;

class BillingApi {
    static final int UNPAID = 60010;

    static void install(StandInServer s) {
        JsonObject st = s.store.state;
        if (!st.has("combos")) {
            JsonArray combos = new JsonArray();
            combos.add(combo("s1", 10, 15, 40, 75, 140));
            combos.add(combo("s2", 20, 25, 70, 130, 240));
            st.add("combos", combos);
        }
        if (!st.has("orders")) st.add("orders", new JsonArray());

        s.on("api/combo/list", r -> {
            if (device(s, r.query) == null) return reply(5005);
            JsonArray list = st.getAsJsonArray("combos");
            return reply(0, "data", page(list, list.size()));
        });
        s.on("api/combo/order/generate", r -> {
            JsonObject j = r.json(), combo = null;
            if (device(s, Map.of("bar_code", str(j, "bar_code"), "pin", str(j, "pin"))) == null) return reply(5005);
            for (JsonElement e : st.getAsJsonArray("combos")) {
                if (str(e.getAsJsonObject(), "combo_code").equals(str(j, "combo_code"))) combo = e.getAsJsonObject();
            }
            if (combo == null) return reply(1);
            int payType = j.get("pay_type").getAsInt(), timeType = j.get("combo_time_type").getAsInt();
            String price = new String[]{"", "month_price", "season_price", "year_price", "half_year_price"}[Math.min(4, Math.max(0, timeType))];
            JsonObject o = new JsonObject();
            String code = UUID.randomUUID().toString().replace("-", "");
            long now = System.currentTimeMillis() / 1000;
            o.addProperty("id", st.getAsJsonArray("orders").size() + 1);
            o.addProperty("order_code", code);
            for (String k : new String[]{"combo_code", "combo_name", "download_speed_limit"}) o.add(k, combo.get(k));
            for (String k : new String[]{"pay_type", "combo_type", "combo_time_type", "combo_count", "user_id", "bar_code", "sn", "pin", "device_type"}) o.add(k, j.get(k));
            o.addProperty("order_pay", payType == 3 || price.isEmpty() ? 0 : combo.get(price).getAsDouble() * j.get("combo_count").getAsInt());
            o.addProperty("create_date", now * 1000);
            o.addProperty("update_date", now * 1000);
            o.addProperty("order_status", 0);
            st.getAsJsonArray("orders").add(o);
            s.store.save();
            if (payType != 1 && payType != 2) return reply(UNPAID);
            JsonObject pay = new JsonObject();
            pay.addProperty("order_code", code);
            pay.addProperty("order_pay_code", payType == 1 ? "app_id=standin&out_trade_no=" + code
                    : "{\"appId\":\"standin\",\"partnerId\":\"standin\",\"prepayId\":\"" + code + "\",\"nonceStr\":\"" + code
                    + "\",\"timeStamp\":\"" + now + "\",\"package\":\"Sign=WXPay\",\"sign\":\"\"}");
            return reply(0, "data", pay);
        });
        s.on("api/combo/order/tt", r -> order(s, r.param("order_code")) == null ? reply(1) : reply(UNPAID));
        s.on("api/combo/order/list", r -> {
            if (device(s, r.query) == null) return reply(5005);
            JsonArray mine = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "bar_code").equals(r.param("bar_code")) && str(o, "user_id").equals(r.param("user_id"))) mine.add(o);
            }
            int start = Integer.parseInt(r.query.getOrDefault("pageStart", "0")), size = Integer.parseInt(r.query.getOrDefault("pageSize", "20"));
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(mine.size(), start + size); i++) page.add(mine.get(mine.size() - 1 - i));
            return reply(0, "data", page(page, mine.size()));
        });
    }

    private static JsonObject combo(String code, int speed, double month, double season, double halfYear, double year) {
        JsonObject c = new JsonObject();
        c.addProperty("combo_code", code);
        c.addProperty("combo_name", speed + "MB/s");
        c.addProperty("download_speed_limit", speed);
        c.addProperty("month_price", month);
        c.addProperty("season_price", season);
        c.addProperty("half_year_price", halfYear);
        c.addProperty("year_price", year);
        c.addProperty("status", 1);
        return c;
    }

    private static JsonObject page(JsonArray list, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("list", list);
        return o;
    }

    /** The bound device with this bar code and pin, or null. */
    private static JsonObject device(StandInServer s, Map<String, String> q) {
        JsonObject d = DevicesApi.device(s, q.get("bar_code"));
        return d != null && str(d, "pin").equals(q.get("pin")) ? d : null;
    }

    private static JsonObject order(StandInServer s, String code) {
        for (JsonElement e : s.store.state.getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "order_code").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
