// Working replacement for the app's backend (not served): the sign-in ticket paths (issue a ticket for user name + password, check a ticket).
package backend;

import com.alibaba.fastjson.JSONObject;

public class LoginPaths implements BackendHandler {
    public static final String PASSPORT_LOGIN = "/passport/login";
    public static final String CHECK_TICKET = "/app/login";

    @Override
    public String[] paths() {
        return new String[]{PASSPORT_LOGIN, CHECK_TICKET};
    }

    @Override
    public Reply handle(Request request, BackendStore store) {
        if (PASSPORT_LOGIN.equals(request.path)) {
            String ticket = store.issueTicket(request.param("username"), request.param("password"));
            if (ticket == null) {
                return Reply.fail(1, "用户名或密码错误");
            }
            JSONObject result = new JSONObject();
            result.put("ticket", ticket);
            return Reply.ok(result);
        }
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
