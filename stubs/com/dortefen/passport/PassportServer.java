// Plain stand-in for the sign-in (passport) service and carrier gateway behind the login SDK (not served): accounts, codes, tickets and biometric keys held in memory; the backend replacement serves it on loopback.
package com.dortefen.passport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendHandler;

/**
 * Answers the login SDK's requests to the passport hosts, which the backend.url setting points at
 * the backend replacement on loopback (backend.PassportPaths hands them here). Every answer is
 * checked against what it holds: passwords, the SMS codes it sent, picture codes after three wrong
 * passwords, the sessions and tickets it issued, the carrier sessions of the device's SIM and the
 * public keys of biometric bindings. No account exists until createAccount makes one.
 */
public final class PassportServer {
    public static final String[] PATHS = {"/vcode/image", "/login/password", "/sms/send", "/login/phone",
            "/register/proxy", "/password/reset", "/gateway/prefetch", "/gateway/token", "/login/gateway",
            "/biometric/open", "/biometric/register", "/biometric/initLogin", "/biometric/verify", "/login/biometric",
            "/biometric/close", "/ticket", "/ticket/swap", "/logout", "/config"};
    private static final PassportServer INSTANCE = new PassportServer();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, String> regTokens = new HashMap<>();
    private final Map<String, String> gatewaySessions = new HashMap<>();
    private final Map<String, String> gatewayTokens = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();
    private final Map<String, BioKey> bioKeys = new HashMap<>();
    private final Map<String, String> onceTickets = new HashMap<>();
    private final List<BackendHandler.Request> received = new ArrayList<>();
    private String simNumber;
    private String lastCaptchaKey;

    private static final class Account {
        final String uid;
        final String userName;
        final String mobile;
        String password;

        Account(String uid, String userName, String password, String mobile) {
            this.uid = uid;
            this.userName = userName;
            this.password = password;
            this.mobile = mobile;
        }
    }

    private static final class BioKey {
        final String uid;
        final PublicKey publicKey;

        BioKey(String uid, PublicKey publicKey) {
            this.uid = uid;
            this.publicKey = publicKey;
        }
    }

    private PassportServer() {
    }

    public static PassportServer get() {
        return INSTANCE;
    }

    /** Opens an account; the user may then sign in with the name or the mobile. Returns its id. */
    public synchronized String createAccount(String userName, String password, String mobile) {
        String uid = "u" + (100000 + accounts.size());
        accounts.put(uid, new Account(uid, userName, password, mobile));
        return uid;
    }

    /** The last code sent to a phone, as its owner reads it. */
    public synchronized String smsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /** What the latest picture code shows, as the user reads it. */
    public synchronized String lastCaptchaText() {
        return captchas.get(lastCaptchaKey);
    }

    /** The number the carrier gateway knows for this device's SIM (null: none). */
    public synchronized void setSimNumber(String number) {
        simNumber = number;
    }

    /** The user a ticket was issued to while his session lasts, for a business server; else null. */
    public synchronized String userOfTicket(String ticket) {
        String ppu = tickets.get(ticket);
        return ppu == null ? null : sessions.get(ppu);
    }

    /** The last 50 requests answered. */
    public synchronized List<BackendHandler.Request> received() {
        return new ArrayList<>(received);
    }

    /** Answers a request on one of PATHS, with its query and form parameters. */
    public synchronized BackendHandler.Reply serve(BackendHandler.Request request) throws JSONException {
        Map<String, String> p = request.params;
        String path = request.path;
        received.add(request);
        if (received.size() > 50) received.remove(0);
        if (path.equals("/vcode/image")) {
            String text = captchas.get(p.get("vcodekey"));
            return text == null ? BackendHandler.Reply.notFound(path) : BackendHandler.Reply.file("image/png", picture(text));
        }
        JSONObject answer = handle(path, p, "http://" + request.header("Host"));
        return answer == null ? BackendHandler.Reply.notFound(path) : BackendHandler.Reply.text(String.valueOf(answer));
    }

    private JSONObject handle(String path, Map<String, String> p, String base) throws JSONException {
        switch (path) {
            case "/login/password": {
                String name = p.get("username");
                int failed = failures.containsKey(name) ? failures.get(name) : 0;
                if (failed >= 3) {
                    String key = p.get("vcodekey");
                    String expected = key == null ? null : captchas.get(key);
                    if (expected == null) {
                        key = token();
                        captchas.put(key, digits(4));
                        lastCaptchaKey = key;
                        return answer(785, "请输入图片验证码", "vcodekey", key);
                    }
                    if (!expected.equals(p.get("vcode"))) {
                        captchas.put(key, digits(4));
                        lastCaptchaKey = key;
                        return answer(786, "图片验证码错误", "vcodekey", key);
                    }
                    captchas.remove(key);
                }
                Account account = byName(name);
                if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
                    failures.put(name, failed + 1);
                    return answer(1, "用户名或密码错误");
                }
                failures.remove(name);
                return session(account);
            }
            case "/sms/send": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) return answer(1, "手机号格式不正确");
                boolean voice = "voice".equals(p.get("type"));
                String[] sent = {digits(6), token()};
                smsCodes.put(mobile, sent);
                return answer(0, voice ? "语音验证码已发送，请注意接听" : "验证码已发送", "tokenCode", sent[1],
                        "voice", true, "smsCodeType", voice ? 3 : 1, "countdownTime", 20);
            }
            case "/login/phone": {
                String mobile = p.get("mobile");
                if (!takeSmsCode(mobile, p.get("code"), p.get("token"))) return answer(1, "验证码错误");
                return sessionOrRegister(mobile);
            }
            case "/register/proxy": {
                String mobile = regTokens.remove(p.get("regToken"));
                if (mobile == null) return answer(1, "注册信息已失效，请重新登录");
                return session(accounts.get(createAccount(mobile, null, mobile)));
            }
            case "/password/reset": {
                String mobile = p.get("mobile");
                if (!takeSmsCode(mobile, p.get("code"), p.get("token"))) return answer(1, "验证码错误");
                Account account = byName(mobile);
                if (account == null) return answer(1, "该手机号尚未注册");
                account.password = p.get("password");
                return answer(0, "密码已重置，请重新登录");
            }
            case "/gateway/prefetch": {
                if (empty(p.get("appId"))) return answer(-1, "一键登录未开通");
                if (simNumber == null) return answer(1, "无法获取本机号码");
                String sessionId = token();
                gatewaySessions.put(sessionId, simNumber);
                return answer(0, "", "sessionId", sessionId, "operator", Integer.parseInt(p.get("operator")),
                        "phone", simNumber.substring(0, 3) + "****" + simNumber.substring(simNumber.length() - 4));
            }
            case "/gateway/token": {
                String sessionId = p.get("sessionId");
                if (!gatewaySessions.containsKey(sessionId)) return answer(1, "会话已失效");
                String data = token();
                gatewayTokens.put(sessionId, data);
                return answer(0, "", "sessionId", sessionId, "data", data);
            }
            case "/login/gateway": {
                String sessionId = p.get("sessionId");
                String data = gatewayTokens.remove(sessionId);
                String mobile = gatewaySessions.remove(sessionId);
                if (data == null || !data.equals(p.get("data"))) return answer(1, "一键登录失败，请使用其他方式登录");
                return sessionOrRegister(mobile);
            }
            case "/biometric/open": {
                String uid = sessions.get(p.get("ppu"));
                if (uid == null) return answer(1, "请先登录");
                String challenge = token();
                challenges.put(challenge, uid);
                return answer(0, "", "token", challenge);
            }
            case "/biometric/register": {
                String uid = sessions.get(p.get("ppu"));
                if (uid == null || !uid.equals(challenges.remove(p.get("challenge")))) return answer(1, "验证已失效，请重试");
                PublicKey key = publicKey(p.get("publicKey"));
                if (key == null || !signed(key, p.get("challenge"), p.get("signature"))) return answer(-151, "生物特征不匹配");
                String biometricToken = token();
                bioKeys.put(biometricToken, new BioKey(uid, key));
                return user(answer(0, "开通成功", "biometricToken", biometricToken), accounts.get(uid));
            }
            case "/biometric/initLogin": {
                BioKey key = bioKeys.get(p.get("biometricToken"));
                if (key == null || !key.uid.equals(p.get("uid"))) return answer(2561, "未开启相关生物指纹");
                String challenge = token();
                challenges.put(challenge, key.uid);
                return answer(0, "", "action", new JSONObject().put("action", 2).put("challengeId", 4), "challengeToken", challenge);
            }
            case "/biometric/verify": {
                BioKey key = bioKeys.get(p.get("biometricToken"));
                if (key == null) return answer(2562, "生物指纹已失效");
                if (!key.uid.equals(challenges.remove(p.get("challenge")))) return answer(1, "验证已失效，请重试");
                if (!signed(key.publicKey, p.get("challenge"), p.get("signature"))) return answer(-151, "生物特征不匹配");
                String once = token();
                onceTickets.put(once, key.uid);
                return user(answer(0, "验证成功", "biometricToken", p.get("biometricToken"),
                        "directUrl", base + "/login/biometric?ticket=" + once), accounts.get(key.uid));
            }
            case "/login/biometric": {
                String uid = onceTickets.remove(p.get("ticket"));
                return uid == null ? answer(1, "登录凭证已失效") : session(accounts.get(uid));
            }
            case "/biometric/close":
                return bioKeys.remove(p.get("biometricToken")) == null ? answer(1, "未开启相关生物指纹") : answer(0, "已关闭");
            case "/ticket": {
                String ppu = p.get("ppu");
                if (!sessions.containsKey(ppu)) return answer(1, "请先登录");
                String ticket = token();
                tickets.put(ticket, ppu);
                return answer(0, "", "token", ticket, "domain", p.get("domain"), "key", p.get("key"));
            }
            case "/ticket/swap": {
                String uid = !empty(p.get("ticket")) ? p.get("userId") : p.get("member_id");
                String owner = userOfTicket(!empty(p.get("ticket")) ? p.get("ticket") : p.get("member_token"));
                if (owner == null || !owner.equals(uid)) return answer(1, "票据无效");
                return session(accounts.get(uid));
            }
            case "/logout":
                sessions.remove(p.get("ppu"));
                return answer(0, "");
            case "/config":
                return answer(0, "", "data", new JSONObject().put("helper_center_url", "/helpcenter").put("UserNameLoginBtn", "登录"));
            default:
                return null;
        }
    }

    private Account byName(String name) {
        for (Account account : accounts.values()) {
            if (name != null && (name.equals(account.userName) || name.equals(account.mobile))) return account;
        }
        return null;
    }

    private boolean takeSmsCode(String mobile, String code, String token) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[0].equals(code) || !sent[1].equals(token)) return false;
        smsCodes.remove(mobile);
        return true;
    }

    private JSONObject sessionOrRegister(String mobile) throws JSONException {
        Account account = byName(mobile);
        if (account != null) return session(account);
        String regToken = token();
        regTokens.put(regToken, mobile);
        return answer(2, "该手机号尚未注册", "proxyRegister", true, "regToken", regToken);
    }

    private JSONObject session(Account account) throws JSONException {
        String ppu = token();
        sessions.put(ppu, account.uid);
        return user(answer(0, "登录成功", "ppu", ppu), account);
    }

    private static JSONObject user(JSONObject answer, Account account) throws JSONException {
        return answer.put("userId", account.uid).put("userName", account.userName).put("mobile", account.mobile);
    }

    private static JSONObject answer(int code, String msg, Object... pairs) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    private static PublicKey publicKey(String encoded) {
        try {
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean signed(PublicKey key, String challenge, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(challenge.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) code.append(random.nextInt(10));
        return code.toString();
    }

    private static byte[] picture(String text) {
        Bitmap bitmap = Bitmap.createBitmap(96, 36, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(24);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(text, 16, 27, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
