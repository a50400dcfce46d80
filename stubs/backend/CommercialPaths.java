// Working replacement for the app's backend (not served): the work-bench paths of the start path (service phone, main tabs, version update).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CommercialPaths implements BackendHandler {
    public static final String SERVICE_PHONE = "/app/service/phone";
    public static final String MAIN_META = "/app/work/mine";
    public static final String VERSION_UPDATE = "/app/version/update";
    /** The status that makes the app offer its update. */
    public static final int STATUS_UPDATE = 2001;

    @Override
    public String[] paths() {
        return new String[]{SERVICE_PHONE, MAIN_META, VERSION_UPDATE};
    }

    @Override
    public Reply handle(Request request, BackendStore store) {
        switch (request.path) {
            case SERVICE_PHONE:
                if (store.getServicePhone() == null) {
                    return Reply.fail(404, "暂无客服电话");
                }
                JSONObject phone = new JSONObject();
                phone.put("servicePhone", store.getServicePhone());
                return Reply.ok(phone);
            case MAIN_META:
                // The tabs belong to a signed-in broker: the ticket header must name the broker sent.
                BackendStore.Account account = store.accountByTicket(request.header("ticket"));
                if (account == null || !account.brokerId.equals(request.header("brokerId"))) {
                    return Reply.fail(401, "登录已失效，请重新登录");
                }
                JSONArray tabs = new JSONArray();
                for (BackendStore.Tab tab : store.tabs()) {
                    JSONObject json = new JSONObject(true);
                    json.put("pageName", tab.pageName);
                    json.put("title", tab.title);
                    json.put("iconUrl", tab.iconUrl);
                    json.put("params", tab.params);
                    json.put("type", tab.type);
                    tabs.add(json);
                }
                JSONObject meta = new JSONObject();
                meta.put("tabList", tabs);
                return Reply.ok(meta);
            default:
                return versionUpdate(request, store);
        }
    }

    /** Offers the newest release when it is newer than the version the app sends. */
    private static Reply versionUpdate(Request request, BackendStore store) {
        String current = request.header("version");
        String[] latest = store.latestRelease();
        JSONObject result = new JSONObject(true);
        if (latest == null || compare(latest[0], current) <= 0) {
            result.put("version", current);
            return Reply.ok(result);
        }
        result.put("version", latest[0]);
        result.put("content", latest[1]);
        result.put("url", latest[2]);
        return Reply.envelope(STATUS_UPDATE, "发现新版本", result);
    }

    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
