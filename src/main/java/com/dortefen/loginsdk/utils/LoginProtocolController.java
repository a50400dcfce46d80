package com.dortefen.loginsdk.utils;

import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import com.dortefen.loginsdk.reqparams.WubaSetting;

import java.util.List;

/**
 * The agreement line of the login pages. The carrier page adds its carrier's terms (operator 1
 * telecom, 2 mobile, 3 unicom from the bundle's gateway type), and the host's own agreements
 * follow.
 */
public class LoginProtocolController {
    public static final int LOGIN_TIPS = 1;
    public static final int GATEWAY_TIPS = 2;

    public void parseCompact(Bundle bundle, TextView textView, int tipsType) {
        if (textView != null) {
            textView.setText(getTips(bundle, tipsType));
        }
    }

    public static String getTips(Bundle bundle, int tipsType) {
        StringBuilder tips = new StringBuilder("登录即表示同意");
        if (tipsType == GATEWAY_TIPS && bundle != null) {
            switch (bundle.getInt("com.dortefen:loginsdk:gateway_type")) {
                case 1: tips.append("《天翼账号服务条款》"); break;
                case 2: tips.append("《中国移动认证服务条款》"); break;
                case 3: tips.append("《联通统一认证服务条款》"); break;
                default: break;
            }
        }
        tips.append("《用户协议》《隐私政策》");
        List<Pair<String, String>> beans = WubaSetting.getProtocolBeans();
        if (beans != null) {
            for (Pair<String, String> bean : beans) {
                tips.append('《').append(bean.first).append('》');
            }
        }
        return tips.toString();
    }
}
