// Working replacement for the app's backend (not served): whether the signed-in broker has bound buildings (the main screen's refresh on resume).
package backend;

import com.alibaba.fastjson.JSONObject;

public class BindBuildingPaths implements BackendHandler {
    public static final String BIND_BUILDING = "/app/bindBuilding";

    @Override
    public String[] paths() {
        return new String[]{BIND_BUILDING};
    }

    @Override
    public Reply handle(Request request, BackendStore store) {
        BackendStore.Account account = store.accountByTicket(request.header("ticket"));
        if (account == null || !account.brokerId.equals(request.header("brokerId"))) {
            return Reply.fail(401, "登录已失效，请重新登录");
        }
        JSONObject result = new JSONObject();
        result.put("isBind", account.bindHouses ? 1 : 0);
        return Reply.ok(result);
    }
}
