package localserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the HM account server, which is not to be had. It listens on loopback, on the port
 * of the system property hm.port (18081 when unset, as the HM Config says), and keeps the accounts
 * it is sent: /hm/register makes a new account of a name, /hm/bind gives the logged-in account
 * (its token) a name and password, /hm/bindOther binds a third-party account type to it. A taken
 * name is refused; accepted answers carry new access and refresh tokens.
 */
public class HmAccountServer extends LoopbackServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, List<String>> boundTypes = new HashMap<>();

    public HmAccountServer start() throws IOException {
        start(Integer.getInteger("hm.port", 18081));
        return this;
    }

    /**
     * The third-party account types bound to the account of the token.
     */
    public synchronized List<String> boundTypes(String token) {
        List<String> types = boundTypes.get(token);
        return types == null ? new ArrayList<String>() : types;
    }

    public synchronized boolean hasAccount(String name) {
        return passwords.containsKey(name);
    }

    @Override
    protected String answer(String path, Map<String, String> p) {
        String token = p.get("token");
        switch (path) {
            case "/hm/register":
            case "/hm/bind":
                if (empty(p.get("name")) || empty(p.get("password"))) {
                    return fail(1, "name and password required");
                }
                if (path.endsWith("bind") && empty(token)) {
                    return fail(3, "not logged in");
                }
                if (passwords.containsKey(p.get("name"))) {
                    return fail(2, "account name taken");
                }
                passwords.put(p.get("name"), p.get("password"));
                break;
            case "/hm/bindOther":
                if (empty(token)) {
                    return fail(3, "not logged in");
                }
                if (Integer.parseInt(p.get("accountType")) < 0 || empty(p.get("otherToken"))) {
                    return fail(4, "no third-party account to bind");
                }
                List<String> types = boundTypes(token);
                types.add(p.get("accountType"));
                boundTypes.put(token, types);
                break;
            default:
                return "";
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("access_token", UUID.randomUUID().toString());
        answer.put("refresh_token", UUID.randomUUID().toString());
        return answer.toJSONString();
    }
}
