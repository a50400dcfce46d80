/*
 * Base for response parsers: it reads the raw HTTP body, unwraps the common status/msg/result
 * envelope and hands the result text to the subclass's parser(String). The final parse method
 * drives the flow in order: decode and size-check the body, run preParse, then setCookies.
 * preParse turns any status other than 0 and 2001 into a CommercialRequestException. For 2001 it
 * also offers an app update dialog before parsing continues.
 */
package com.dortefen.house.commonlib.network;

import android.content.DialogInterface;

import com.dortefen.commoncode.network.VolleyLog;
import com.dortefen.commoncode.network.monitor.ResponseSizeChecker;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.commoncode.network.toolbox.HttpHeaderParser;
import com.dortefen.house.commonlib.model.AppUpdateBean;
import com.dortefen.house.commonlib.update.AppUpdateDialog;
import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.commonlib.util.VersionUtil;
import com.dortefen.house.commonlib.wmda.WmdaHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认处理方式
 */
public abstract class PreParseParser<T> implements RxParser<T> {

    public T preParse(String data) throws JSONException, CommercialRequestException {
        SimpleNetBean simpleNetBean = new SimpleNetBean();
        // Throws JSONException when the body is not a JSON object, so a body that is a bare JSON
        // array fails here.
        JSONObject obj = new JSONObject(data);
        // A body counts as an envelope only when it has both keys; otherwise the whole body is the
        // result, with status 0. For example, {"status":1003,"msg":"m","result":{}} yields status
        // 1003 and throws, while {"name":"a"} is parsed in full.
        if (obj.has("status") && obj.has("result")) {
            // A missing or non-numeric status becomes -1, which throws below.
            simpleNetBean.status = obj.optInt("status", -1);
            simpleNetBean.msg = obj.optString("msg");
            simpleNetBean.result = obj.optString("result");
        } else {
            simpleNetBean.status = 0;
            simpleNetBean.result = data;
        }
        switch (simpleNetBean.status) {
            case 0:
                break;
            case 2001:
                // The update prompt does not stop the request: the result is still parsed and
                // returned.
                updateApp(simpleNetBean.result);
                break;
            default:
                throw new CommercialRequestException(simpleNetBean.msg, simpleNetBean.status);
        }
        return parser(simpleNetBean.result);
    }

    private void updateApp(final String result) {
        CommercialBaseParser commercialBaseParser = new CommercialBaseParser<>(
                AppUpdateBean.class);
        final AppUpdateBean appUpdateBean = (AppUpdateBean) commercialBaseParser
                .parser(result, AppUpdateBean.class);

        String ignoreVersionCode = SPUtils.getIgnoreVersion();

        // Skips the dialog when compareVersion does not rank the server version above the stored
        // ignored version.
        if (VersionUtil.compareVersion(appUpdateBean.getVersion(), ignoreVersionCode) <= 0) {
            return;
        }

        // The dialog must be built on the UI thread, so the work is posted to the top activity,
        // which is looked up again when the runnable runs.
        ActivityStackHelper.getInstance().getTopStackActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUpdateDialog appUpdateDialog = new AppUpdateDialog(
                                ActivityStackHelper.getInstance().getTopStackActivity(),
                                appUpdateBean);
                        appUpdateDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Dismissing the dialog in any way stores this version as
                                        // ignored, so the same version is offered only once.
                                        WmdaHelper.Companion.getInstance()
                                                .sendWmdaLog(34L);
                                        // 点击对话框单次弹出提示框
                                        SPUtils.setIgnoreVersion(appUpdateBean.getVersion());
                                    }
                                });
                        appUpdateDialog.show();
                    }
                });
    }

    @Override
    public final void parse(RxRequest<T> rxRequest, RxResponse<T> rxResponse) throws Throwable {
        // The stream is rewrapped according to the response headers before it is read.
        rxResponse.in = RxIoUtils.getInputStream(rxResponse.in, rxResponse.headers);
        ResponseSizeChecker checker = new ResponseSizeChecker(rxRequest.getUrl(),
                rxRequest.getParams());
        byte[] bytes = RxIoUtils.getBytes(rxResponse.in, checker);
        // A body over the size limit is only reported, and rxResponse.result is left unset.
        if (checker.isOutOfLimit()) {
            checker.report();
        } else {
            checker.dump(bytes.length);
            String string = new String(bytes,
                    HttpHeaderParser.parseCharset(rxResponse.headers, "UTF-8"));
            VolleyLog.ii("RxJsonStringParser|return string=" + string);
            rxResponse.result = preParse(string);
            rxResponse.result = setCookies(rxResponse.result,
                    RxIoUtils.getCookie(rxResponse.headers));
        }
    }

    public abstract T parser(String content) throws JSONException;

    @Override
    public T setCookies(T result, List<Cookie> cookies) throws Throwable {
        // Returns the parsed result unchanged; subclasses may override this to use the response
        // cookies.
        return result;
    }
}
