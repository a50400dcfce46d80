/*
 * Connects the shared base login layer to this SDK by injecting three bridges on the calling
 * thread, because this processor is not async. SLog output is routed to LOGGER. SLoginClient's
 * host-dependent lookups (encryption, PPU, app source, user id and fingerprint) are delegated to
 * this SDK's services. NetBridge requests are carried out through WuBaRequest, and their results
 * are passed back to the base layer's own callbacks.
 */
package com.dortefen.loginsdk.init;

import android.content.Context;

import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.base.net.NetBridge;
import com.dortefen.loginsdk.base.net.RequestBuilder;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.network.fingerprint.FingerprintHelper;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.uc.RsaCryptService;

/**
 * 描述：与Bridge相关的处理
 */
public class BridgeInitProcessor extends InitProcessor {

    /**
     * Passes async=false, so doInit runs synchronously inside execute().
     */
    public BridgeInitProcessor(LoginSdk.LoginConfig config) {
        super(config, false);
    }

    @Override
    protected void doInit() {
        //重写SLog，将SLog的日志输出交由LOGGER打印
        SLog.inject(new SLog.SLogBridge() {
            @Override
            public void d(String tag, String message) {
                LOGGER.d(tag, message);
            }

            @Override
            public void d(String tag, String message, Throwable e) {
                LOGGER.d(tag, message, e);
            }
        });

        //重写SLoginClient中需要有宿主配置信息的方法
        SLoginClient.inject(new SLoginClient.LoginClientBridge() {

            @Override
            public String getEncryptStr(String GetEncryptStr) {
                return RsaCryptService.doEncrypt(GetEncryptStr);
            }

            // The Context argument is not used; the lookup goes through LoginClient with only the
            // result string.
            @Override
            public String getPPU(Context context, String result) {
                return LoginClient.getPPU(result);
            }

            @Override
            public String getAPPSource() {
                return WubaSetting.appSource;
            }

            @Override
            public String getUserID(Context context) {
                // The Context argument is ignored here as well; LoginClient supplies the user id
                // without it.
                return LoginClient.getUserID();
            }

            @Override
            public String getFingerpoint() {
                return FingerprintHelper.getFingerprint();
            }

        });

        //注入C端网络请求接口实现
        NetBridge.injectNetImpl(new NetBridge.INetRequestBridge() {

            // Translates one base-layer RequestBuilder into a WuBaRequest: POST or GET according
            // to isPost, then the same URL, headers, body and URL parameters, an identity parser,
            // and a callback that forwards to the builder's own callback.
            @Override
            public void onRequest(RequestBuilder builder) {
                SLog.d(TAG, "requestbridge准备请求");
                (builder.isPost()
                        ? new WuBaRequest.PostRequest<>(builder.url())
                        : new WuBaRequest.GetRequest<>(builder.url()))
                        .setHeaders(builder.getHeaderParams())
                        .setBody(builder.getBodyParams())
                        .setUrlParams(builder.getUrlParams())
                        .setParser(new ResponseParser<String>() {
                            // Returns the raw response text unchanged, so the base layer receives
                            // the unparsed string.
                            @Override
                            public String parse(String dataBean) throws Exception {
                                return dataBean;
                            }
                        })
                        .setCallback(new NetworkCallback<String>() {

                            @Override
                            public void onSuccess(String dataBean) {
                                // The builder's callback is optional; when none is set, results
                                // are dropped.
                                if (builder.getCallback() != null) {
                                    builder.getCallback().onSuccess(dataBean);
                                }
                            }

                            @Override
                            public void onCancel() {
                                SLog.d(TAG, "NetBridge网络请求被取消！");
                                // The builder's callback has no cancel method, so a cancellation
                                // is reported to it as onError with a fixed exception message.
                                if (builder.getCallback() != null) {
                                    builder.getCallback().onError(new Exception("NetBridge网络请求被取消！"));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (builder.getCallback() != null) {
                                    builder.getCallback().onError(e);
                                }
                            }
                        })
                        .build()
                        .execute();
            }
        });
        LOGGER.d(TAG, "InitBaseBridge init success");
    }

}
