package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK maker's platform and charge servers, which are not to be had. It listens on
 * loopback, on the port of the system property platform.port (18080 when unset, as the app's build
 * package says), and keeps all its state from what it is sent:
 * /platform: login check, maintenance, server list and select, BI events, role creation times;
 * /charge: YSDK pay type and coin balances per openId (YSDK's stand-in credits paid coins).
 */
public class PlatformServer extends LoopbackServer {
    private static final Map<String, Integer> balances = new HashMap<>();

    private final String sandboxie;
    private final Map<String, Long> uids = new HashMap<>();
    private final Map<String, String> gameServers = new LinkedHashMap<>();
    private final Map<String, String> selectedServers = new HashMap<>();
    private final Map<String, Long> roleCreateTimes = new HashMap<>();
    private final Map<String, String> payTypes = new HashMap<>();
    private int biEvents;
    private String maintenanceMessage;

    public PlatformServer(String sandboxie) {
        this.sandboxie = sandboxie;
    }

    public static synchronized void credit(String openId, int coins) {
        balances.put(openId, balance(openId) + coins);
    }

    public static synchronized int balance(String openId) {
        Integer balance = balances.get(openId);
        return balance == null ? 0 : balance;
    }

    public synchronized void addGameServer(String id, String name) {
        gameServers.put(id, name);
    }

    /**
     * A message puts the game under maintenance; null ends it.
     */
    public synchronized void setMaintenance(String message) {
        maintenanceMessage = message;
    }

    public synchronized void setPayType(String channelId, String payType) {
        payTypes.put(channelId, payType);
    }

    public PlatformServer start() throws IOException {
        start(Integer.getInteger("platform.port", 18080));
        return this;
    }

    @Override
    protected String answer(String path, Map<String, String> p) {
        String uid = p.get("uid");
        switch (path) {
            case "/platform/login/check":
                if (empty(p.get("channelUid")) || empty(p.get("sessionId"))) {
                    return fail(1, "login check refused");
                }
                String account = p.get("channelId") + ":" + p.get("channelUid");
                if (!uids.containsKey(account)) {
                    uids.put(account, 10001L + uids.size());
                }
                JSONObject user = new JSONObject();
                user.put("uid", uids.get(account));
                user.put("nickName", "player" + uids.get(account));
                user.put("accessToken", UUID.randomUUID().toString());
                user.put("channel", p.get("channelId"));
                user.put("channelUid", p.get("channelUid"));
                user.put("extendInfo", new JSONObject(new HashMap<String, Object>(form(p.get("extendInfo")))));
                return ok(user);
            case "/platform/maintenance":
                JSONObject maintenance = new JSONObject();
                maintenance.put("maintenance", maintenanceMessage != null);
                maintenance.put("message", maintenanceMessage);
                return ok(maintenance);
            case "/platform/server/list":
                JSONArray servers = new JSONArray();
                for (Map.Entry<String, String> entry : gameServers.entrySet()) {
                    JSONObject server = new JSONObject();
                    server.put("id", entry.getKey());
                    server.put("name", entry.getValue());
                    server.put("selected", entry.getKey().equals(selectedServers.get(uid)));
                    servers.add(server);
                }
                JSONObject list = new JSONObject();
                list.put("servers", servers);
                return ok(list);
            case "/platform/server/select":
                if (!gameServers.containsKey(p.get("serverId"))) {
                    return fail(2, "unknown server " + p.get("serverId"));
                }
                selectedServers.put(uid, p.get("serverId"));
                return ok(new JSONObject());
            case "/platform/bi":
                if (empty(p.get("metricType"))) {
                    return fail(3, "metricType missing");
                }
                JSONObject bi = new JSONObject();
                bi.put("received", ++biEvents);
                return ok(bi);
            case "/platform/role/createTime":
                String role = uid + ":" + p.get("zoneId") + ":" + p.get("roleId");
                if (!roleCreateTimes.containsKey(role)) {
                    roleCreateTimes.put(role, System.currentTimeMillis() / 1000);
                }
                JSONObject time = new JSONObject();
                time.put("createTime", roleCreateTimes.get(role));
                return ok(time);
            case "/charge/getYsdkPayType.hl":
                String payType = payTypes.get(p.get("channelId"));
                return payType == null ? "0" : payType;
            case "/charge/ysdk_currency_num.hl":
            case "/charge/ysdk_currency_deduct.hl":
                JSONObject coins = new JSONObject();
                if (empty(p.get("openId")) || empty(p.get("token"))) {
                    coins.put("ret", 1018);
                    coins.put("msg", "login expired");
                    return coins.toJSONString();
                }
                String openId = p.get("openId");
                if (path.endsWith("deduct.hl")) {
                    int amount = Integer.parseInt(p.get("amount"));
                    if (amount > balance(openId)) {
                        coins.put("ret", 1004);
                        coins.put("msg", "balance not enough");
                        coins.put("balance", balance(openId));
                        return coins.toJSONString();
                    }
                    credit(openId, -amount);
                }
                coins.put("ret", 0);
                coins.put("balance", balance(openId));
                coins.put("sandboxie", sandboxie);
                return coins.toJSONString();
            default:
                return "";
        }
    }

    private static String ok(JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("data", data);
        return answer.toJSONString();
    }

}
