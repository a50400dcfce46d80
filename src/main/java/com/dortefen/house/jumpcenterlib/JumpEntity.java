/*
 * Carries the parsed jump request from the parser to the transfer handler and the intent extras.
 * Every setter except setWbJumpProtocol returns this, so calls can be chained.
 */
package com.dortefen.house.jumpcenterlib;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class JumpEntity implements Serializable {
    //跳转pagetype
    private String pagetype;
    //协议参数
    private String params;
    //跳转后是否关闭当前页面
    private boolean isFinish;
    //是否需要登录
    private boolean isLogin;

    //处理wbmain格式跳转协议
    private Uri wbJumpProtocol;

    public JumpEntity() {

    }

    public JumpEntity setPagetype(String pagetype) {
        this.pagetype = pagetype;
        return this;
    }

    public JumpEntity setParams(String params) {
        this.params = params;
        return this;
    }

    public JumpEntity setFinish(boolean finish) {
        isFinish = finish;
        return this;
    }

    public JumpEntity setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public String getPagetype() {
        return pagetype;
    }

    public String getParams() {
        return params;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public Uri getWbJumpProtocol() {
        return wbJumpProtocol;
    }

    /**
     * A non-null value here makes PageTransferManager build a plain data intent and skip the
     * transfer handler.
     */
    public void setWbJumpProtocol(Uri wbJumpProtocol) {
        this.wbJumpProtocol = wbJumpProtocol;
    }

    public Uri toJumpUri() {
        Uri.Builder builder = new Uri.Builder().scheme("wbapartment")
                .authority("jump").path("/" + pagetype)
                .appendQueryParameter("isFinish", String.valueOf(isFinish))
                .appendQueryParameter("needLogin", String.valueOf(isLogin));
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("params", params);
        }
        return builder.build();
    }
}
