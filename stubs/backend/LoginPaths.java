// Working replacement for the app's backend (not served): the ticket check, which answers the broker account a sign-in ticket belongs to.
package backend;

import com.alibaba.fastjson.JSONObject;

public class LoginPaths implements BackendHandler {
    public static final String CHECK_TICKET = "/app/login";

    @Override
    public String[] paths() {
        return new String[]{CHECK_TICKET};
    }

    @Override
    public Reply handle(Request request, BackendStore store) {
        BackendStore.Account account = store.accountByTicket(request.header("jjrAuthTicket"));
        if (account == null) {
            return Reply.fail(401, "登录已失效，请重新登录");
        }
        return Reply.ok(loginResult(account));
    }

    /** The account as the app's login bean reads it. */
    static JSONObject loginResult(BackendStore.Account account) {
        JSONObject result = new JSONObject(true);
        result.put("brokerId", account.brokerId);
        result.put("imToken", account.imToken);
        result.put("cityId", account.cityId);
        result.put("companyId", account.companyId);
        result.put("phone", account.phone);
        result.put("bindHouses", account.bindHouses);
        if (account.latitude != null && account.longitude != null) {
            JSONObject location = new JSONObject();
            location.put("latitude", account.latitude);
            location.put("longitude", account.longitude);
            result.put("location", location);
        }
        return result;
    }
}
