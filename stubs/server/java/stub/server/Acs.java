package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): customer service (com.synerel.sdk.acs). The help
 * questions form a tree (pid "0" is the top level: the categories) from data/acs.json; a question's
 * detail carries its answer and the contact ways it allows (lyFlag message, dhFlag phone, zxFlag
 * online, "1" yes) and the recommended one (serviceStyle 0 message, 1 online, 2 phone). A logged-in
 * user leaves a message on a question that allows it; the service desk reads them through
 * /stub/acs_messages. The online chat (http://m.shop.example/acs/online) is a plain page.
 */
final class Acs {

    private final Map<String, JsonObject> questions = new LinkedHashMap<String, JsonObject>();
    private final Accounts accounts;
    final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

    Acs(JsonObject seed, Accounts accounts) {
        this.accounts = accounts;
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            questions.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    private static String field(JsonObject q, String name) {
        return q.has(name) && !q.get(name).isJsonNull() ? q.get(name).getAsString() : null;
    }

    private JsonObject question(String id) throws StubServer.ApiError {
        JsonObject q = questions.get(id);
        if (q == null) {
            throw new StubServer.ApiError(-1, "问题不存在");
        }
        return q;
    }

    void register(StubServer server) {
        // the questions under pid; a list item carries no flags ("-1", see AcsQuestionInfo)
        server.route("/neptune/acs/question_list/v1", r -> {
            String pid = r.require("pid");
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (JsonObject q : questions.values()) {
                if (pid.equals(field(q, "pid"))) {
                    Map<String, String> item = new LinkedHashMap<String, String>();
                    item.put("id", field(q, "id"));
                    item.put("content", field(q, "content"));
                    item.put("pid", pid);
                    for (String flag : new String[]{"lyFlag", "dhFlag", "zxFlag"}) {
                        item.put(flag, "-1");
                    }
                    list.add(item);
                }
            }
            return list;
        });
        server.route("/neptune/acs/question_detail/v1", r -> {
            JsonObject q = question(r.require("id"));
            Map<String, String> detail = new LinkedHashMap<String, String>();
            for (String name : new String[]{"id", "content", "answer", "pid", "lyFlag", "dhFlag", "zxFlag", "serviceStyle"}) {
                detail.put(name, field(q, name));
            }
            return detail;
        });
        server.route("/neptune/acs/leave_message/v1", r -> {
            Accounts.User user = accounts.user(r);
            JsonObject q = question(r.require("questionId"));
            if (!"1".equals(field(q, "lyFlag"))) {
                throw new StubServer.ApiError(-1, "该问题不支持留言");
            }
            Map<String, String> message = new LinkedHashMap<String, String>();
            message.put("userId", user.userId);
            message.put("questionId", field(q, "id"));
            message.put("content", r.require("content").trim());
            synchronized (messages) {
                messages.add(message);
            }
            return null;
        });
        // the service desk's view: the messages left so far
        server.route("/stub/acs_messages", r -> {
            synchronized (messages) {
                return new ArrayList<Map<String, String>>(messages);
            }
        });
        server.route("/acs/online", r -> new StubServer.Raw(200, "text/html; charset=utf-8",
                "<html><body><h3>在线客服</h3><p>客服正在为您接入，请稍候…</p></body></html>", null));
    }
}
