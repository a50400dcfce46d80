/*
 * Contract for notification settings: opening them and reporting their status back to Flutter.
 */
package com.dortefen.house.commonlib.service.inter;

import com.dortefen.house.flutter_house_base.vo.FlutterResultVo;

import java.util.Map;

public interface IPushService {
    void gotoNotificationSettings(Map<String, Object> params);

    FlutterResultVo getNotificationStatus(Map<String, Object> params);
}
