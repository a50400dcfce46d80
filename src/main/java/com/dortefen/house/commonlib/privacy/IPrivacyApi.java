/*
 * Contract for supplying the Android ID, whose default returns a new random UUID on every call.
 */
package com.dortefen.house.commonlib.privacy;

import java.util.UUID;

/**
 *
 * 隐私信息获取处理相关类
 */
public interface IPrivacyApi {
    String TAG = "IPrivacyApi";
    /**
     * 获取AndroidId，默认返回随机UUID
     *
     * @return androidId
     */
    default String getAndroidId() {
        return UUID.randomUUID().toString();
    }

}
