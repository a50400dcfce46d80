/*
 * Turns the SDK's negative result codes into display texts; any unlisted code yields the generic
 * unknown-error text, never null.
 */
package com.dortefen.loginsdk.utils;

/**
 * Texts of the SDK's own (negative) result codes.
 */
public final class ErrorCode {
    private ErrorCode() {
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case -104: return "参数校验失败";
            case -113: return "登录异常，请稍后重试";
            // Not every code is a failure: -114 and -123 carry success texts.
            case -114: return "登录成功";
            case -115: return "已取消登录";
            case -116: return "生物识别验证失败";
            case -122: return "换取票据失败";
            case -123: return "换取票据成功";
            case -124: return "获取本机号码失败，请使用其他方式登录";
            case -151: return "生物特征不匹配，请重试";
            default: return "未知错误";
        }
    }
}
