/*
 * Wraps a WChatClient's BangBang manager to request AI reply words, smart-card sessions, transfer
 * to a person and shop lists. The first three report back through KfEvent posts on the default
 * EventBus or toasts, and the shop lists pass through to the caller's callback. report() posts its
 * parameters over HTTP on its own and hands the parsed reply to a weakly held callback. Person and
 * EE shop params, and refer strings, live in static maps shared by every instance: the shop maps
 * are keyed by client, and the class lock guards all three.
 */
package com.android.gmacs.logic;

import android.text.TextUtils;

import com.android.gmacs.downloader.oneshot.RequestManager;
import com.android.gmacs.downloader.oneshot.networkutil.JsonRequest;
import com.android.gmacs.downloader.oneshot.networkutil.RequestCallback;
import com.android.gmacs.event.KfEvent;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.IBangBangManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.utils.GLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邦邦logic
 */
public class BangBangLogic {

    /**
     * Person shop params per client; because the map is static, every BangBangLogic built for the
     * same client sees the same entry.
     */
    private static HashMap<WChatClient, PersonShopParams> mMap = new HashMap<>();
    private static HashMap<WChatClient, ShopParams> mEEMap = new HashMap<>();
    /**
     * Refer strings keyed by getReferKey; the static synchronized accessors lock the class, the
     * same monitor the shop-param methods take.
     */
    private static HashMap<String, String> referMap = new HashMap<>();
    private WChatClient mWChatClient;

    public static final String KF_SHOP_PARAMS = "person_shop_params";
    public static final String EE_SHOP_PARAMS = "ee_shop_params";
    private static final int BIZ_LINE_ID_EE = 1;
    private static final int BIZ_LINE_ID_PERSON = 3;

    private static final String BANG_BANG_DATA = "https://report-data.example/w/";
    private static final String BANG_BANG_REPORT = "report";

    private static final int TRADE_ID_PERSON = 0;

    public synchronized static void setRefer(String uid1, int source1, String uid2, int source2, String refer) {
        referMap.put(getReferKey(uid1, source1, uid2, source2), refer);
    }

    public synchronized static String getRefer(String uid1, int source1, String uid2, int source2) {
        return referMap.get(getReferKey(uid1, source1, uid2, source2));
    }

    /**
     * Joins the four values with underscores in argument order: ("u1", 2, "u2", 3) gives
     * "u1_2_u2_3", while swapping the two users gives "u2_3_u1_2", a different key, so getRefer
     * must pass them in the same order as setRefer.
     */
    public static String getReferKey(String uid1, int source1, String uid2, int source2) {
        return uid1 + "_" + source1 + "_" + uid2 + "_" + source2;
    }

    public BangBangLogic(WChatClient wChatClient) {
        mWChatClient = wChatClient;
    }

    public void getAIWords(ShopParams shopParams, IMMessage message) {
        // Every path posts exactly one KfEvent and shows one toast: the event carries the server's
        // data field only when both errorCode and the JSON code are 0, and an empty string
        // otherwise.
        mWChatClient.getBangBangManager().getAIWords(shopParams, message, new IBangBangManager.BangBangCallback() {
            @Override
            public void done(int errorCode, String errorMessage, String data) {
                if (errorCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        // errorMessage is replaced by the server's msg, or an empty string when
                        // msg is absent, so the toast shows the reply rather than the transport
                        // result.
                        errorMessage = jsonObject.optString("msg");
                        if (code == 0) {
                            String dataString = jsonObject.optString("data");
                            EventBus.getDefault().post(new KfEvent(dataString));
                        } else {
                            EventBus.getDefault().post(new KfEvent(""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new KfEvent(""));
                        errorMessage = "json解析失败";
                    }
                } else {
                    // On a transport failure the toast keeps the manager's own errorMessage.
                    EventBus.getDefault().post(new KfEvent(""));
                }
                ToastUtil.showToast(errorMessage);
            }
        });
    }

    public void smartCardRequestSessionPost(ShopParams sp, String clickTemp, String clickedCustomMessagePost) {
        mWChatClient.getBangBangManager().smartCardRequestSession(sp, clickTemp, clickedCustomMessagePost, new IBangBangManager.BangBangCallback() {
            @Override
            public void done(int errorCode, String errorMessage, String responseJson) {
                // Only a successful call is parsed; the toast then shows the server's msg or the
                // parse failure text, and otherwise the manager's errorMessage.
                if (errorCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        jsonObject.optInt("code");
                        errorMessage = jsonObject.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "json解析失败";
                    }
                }
                ToastUtil.showToast(errorMessage);
            }
        });
    }

    /**
     * transfer to person
     *
     * @param shopParams
     * @param consultId
     */
    public void turnToTheArtificial(ShopParams shopParams, String consultId) {
        mWChatClient.getBangBangManager().transferToKf(shopParams, consultId, new IBangBangManager.BangBangCallback() {
            @Override
            public void done(int errorCode, String errorMessage, String data) {
                // data is posted as given whatever errorCode is, so listeners get an event even
                // when the transfer fails.
                EventBus.getDefault().post(new KfEvent(data));
            }
        });
    }

    /**
     * get person shop id list
     */
    public void getPersonShops(final IBangBangManager.BangBangCallback callback) {
        // Runs only when the bit with value 4 is set in the client's extend ability; otherwise
        // nothing is requested and callback is never called.
        if ((mWChatClient.getClientManager().getExtendAbility() & 4L) > 0) {
            mWChatClient.getBangBangManager().getShops(BIZ_LINE_ID_PERSON, TRADE_ID_PERSON, 0, new IBangBangManager.BangBangCallback() {
                @Override
                public void done(int errorCode, String errorMessage, String data) {
                    if (callback != null) {
                        // The result is forwarded unchanged, and a null callback is allowed.
                        callback.done(errorCode, errorMessage, data);
                    }
                }
            });
        }
    }

    /**
     * get ee shop id list
     */
    public void getEEShops(final IBangBangManager.BangBangCallback callback) {
        if ((mWChatClient.getClientManager().getExtendAbility() & 4L) > 0) {
            // Same as getPersonShops but with BIZ_LINE_ID_EE; the trade id passed is still
            // TRADE_ID_PERSON.
            mWChatClient.getBangBangManager().getShops(BIZ_LINE_ID_EE, TRADE_ID_PERSON, 0, new IBangBangManager.BangBangCallback() {
                @Override
                public void done(int errorCode, String errorMessage, String data) {
                    if (callback != null) {
                        callback.done(errorCode, errorMessage, data);
                    }
                }
            });
        }
    }

    /**
     * Callback used by report(), separate from the IBangBangManager.BangBangCallback that the
     * manager calls take.
     */
    public interface BangBangCallback {
        void onBangBangCallback(int errorCode, String errorMessage, String data);
    }

    private String getBangBangReport() {
        return BANG_BANG_DATA + "report";
    }

    public void report(String shopId, String uid, String action, String actionData, String qaLog, BangBangCallback bbCallback) {
        // Only a weak reference is captured, so if the caller keeps no other reference to
        // bbCallback it may be collected before the reply arrives, and the result is then dropped.
        WeakReference<BangBangCallback> bbCallbackWeakReference = new WeakReference<BangBangCallback>(bbCallback);
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("userId", uid);
        params.put("action", action);
        params.put("actionData", actionData);
        params.put("qaLog", qaLog);

        GLog.d("BangBangLogic", "repot params:" + params.toString());
        // 1: POST
        JsonRequest jsonRequest = new JsonRequest(1, getBangBangReport(), params, new RequestCallback() {
            @Override
            public void onErrorCallback(String msg) {
                BangBangCallback callback = bbCallbackWeakReference.get();
                if (callback != null) {
                    // Network errors reach the callback with code -1024, the request's message and
                    // empty data.
                    callback.onBangBangCallback(-1024, msg, "");
                }
            }

            @Override
            public void onSuccessCallback(final String response) {
                final BangBangCallback callback = bbCallbackWeakReference.get();
                // A null or empty response invokes no callback at all.
                if (!TextUtils.isEmpty(response)) {
                    String errorMsg = "";
                    String data = "";
                    int errorCode = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt and optString return 0 and "" for missing fields, so a reply
                        // without error_code reads as code 0.
                        errorCode = jsonObject.optInt("error_code");
                        errorMsg = jsonObject.optString("error_msg");
                        data = jsonObject.optString("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON reports the ERROR_JSON_PARSE code and
                        // message with empty data.
                        errorCode = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
                        errorMsg = Gmacs.Error.ERROR_JSON_PARSE.getErrorMessage();
                    }
                    if (callback != null) {
                        callback.onBangBangCallback(errorCode, errorMsg, data);
                    }
                }
            }
        });

        // The request is only queued here; the callbacks run later through RequestCallback.
        RequestManager.getInstance().postRequest(jsonRequest);
    }

    /**
     * 按当前客户端保存个人店铺参数到内存中
     *
     * @param shopParams
     */
    public synchronized void setPersonShopParams(PersonShopParams shopParams) {
        // The method lock on this alone would not guard the static map across instances; the class
        // lock is what serializes access.
        synchronized (BangBangLogic.class) {
            mMap.put(mWChatClient, shopParams);
        }
    }

    public synchronized PersonShopParams getPersonShopParams() {
        synchronized (BangBangLogic.class) {
            return mMap.get(mWChatClient);
        }
    }

    public synchronized void setEEShopParams(ShopParams shopParams) {
        synchronized (BangBangLogic.class) {
            mEEMap.put(mWChatClient, shopParams);
        }
    }

    public synchronized ShopParams getEEShopParams() {
        synchronized (BangBangLogic.class) {
            return mEEMap.get(mWChatClient);
        }
    }

    public synchronized void clearShopParams() {
        // Clears the entries of every client, not only this instance's.
        synchronized (BangBangLogic.class) {
            mMap.clear();
            mEEMap.clear();
        }
    }

    /**
     * Uses the shopId of only the first array element and returns null for an empty array or
     * unparsable JSON; '[{"shopId":"a"},{"shopId":"b"}]' gives ShopParams("a", 9999), and a
     * missing shopId gives an empty id.
     */
    public ShopParams buildShopParams(String sData) {
        ShopParams retParams = null;
        try {
            JSONArray array = new JSONArray(sData);
            if (array.length() > 0) {
                JSONObject object = array.getJSONObject(0);
                String shopId = object.optString("shopId");
                retParams = new ShopParams(shopId, 9999);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retParams;
    }
}
