// Working replacement for the app's backend (not served): the IM paths, the report page address of a chat partner and the button states of universal card 6.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImPaths implements BackendHandler {
    public static final String REPORT_URL = "/app/micro/report";
    /** The report page of one user; the chat's report action opens it in the web container. */
    public static final String REPORT_PAGE = "/app/micro/report/page";
    public static final String CARD_STATE_GET = "/lua/get";
    public static final String CARD_STATE_SET = "/lua/set";

    private final Map<String, String> cardStates = new ConcurrentHashMap<>();

    @Override
    public String[] paths() {
        return new String[]{REPORT_URL, CARD_STATE_GET, CARD_STATE_SET};
    }

    @Override
    public Reply handle(Request request, BackendStore store) {
        String key = request.param("key");
        switch (request.path) {
            case REPORT_URL:
                String userId = request.param("userId");
                if (userId == null || userId.isEmpty()) {
                    return Reply.fail(400, "userId missing");
                }
                JSONObject result = new JSONObject();
                result.put("report_url", System.getProperty(BackendServer.SETTING) + REPORT_PAGE + "?userId=" + userId);
                return Reply.ok(result);
            case CARD_STATE_SET:
                cardStates.put(key, request.param("value"));
                return Reply.text("true");
            default:
                // A button nobody has pressed yet is clickable ("0").
                return Reply.text(cardStates.getOrDefault(key, "0"));
        }
    }
}
