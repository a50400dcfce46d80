/*
 * Central entry point for protocol jumps. Each jump overload resolves the protocol into an Intent
 * through getJumpIntentByProtocol, adds any caller flags and hands the Intent to startActivity.
 * Resolution parses with CommonJumpParser, then either uses the raw URI as intent data or asks the
 * statically registered TransferHandler to map the pagetype to an activity. The handler must be
 * registered before jumping with other protocols; otherwise those jumps get no intent and return
 * false.
 */
package com.dortefen.house.jumpcenterlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 协议跳转管理类
 * 使用说明:
 * 1.设置实现类registerTransferHandler
 * 2.跳转统一调用jump方法即可
 * 3.目标跳转页面约定：从getIntent() 获取pagetype及protocol
 */
public class PageTransferManager {

    /**
     * 目标页面中得到当前pagetype的key
     */
    public static final String INTENT_PAGE_TYPE = "pagetype";
    /**
     * 目标页面中得到当前protocol数据的key
     */
    public static final String INTENT_PROTOCOL = "protocol";

    /**
     * Stays null until registerTransferHandler is called; each later registration replaces it for
     * every caller.
     */
    private static TransferHandler sTransferHandler;

    public static void registerTransferHandler(TransferHandler handler) {
        sTransferHandler = handler;
    }

    public static boolean jump(Context context, Uri protocol) {
        // A null Uri returns false; otherwise this delegates with a null bundle and no flags.
        return protocol != null ? jump(context, protocol.toString(), null, new int[0]) : false;
    }

    public static boolean jump(Context context, Uri protocol, Bundle bundle) {
        return protocol != null ? jump(context, protocol.toString(), bundle) : false;
    }

    public static boolean jump(Context context, String protocol, int... flags) {
        if (context == null)
            return false;
        Intent jumpIntentByProtocol = getJumpIntentByProtocol(context, protocol);
        // Caller flags are added on top of any flags the target configuration already set.
        if (jumpIntentByProtocol != null && flags != null && flags.length > 0) {
            for (int flag : flags) {
                jumpIntentByProtocol.addFlags(flag);
            }
        }
        return startActivity(context, jumpIntentByProtocol, null);
    }

    public static boolean jump(Context context, String protocol, Bundle bundle, int... flags) {
        if (context == null)
            return false;
        Intent jumpIntentByProtocol = getJumpIntentByProtocol(context, protocol);
        if (jumpIntentByProtocol != null && flags != null && flags.length > 0) {
            for (int flag : flags) {
                jumpIntentByProtocol.addFlags(flag);
            }
        }
        return startActivity(context, jumpIntentByProtocol, bundle);
    }

    public static Intent getJumpIntentByProtocol(Context context, String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        JumpEntity bean = CommonJumpParser.parse(protocol);
        if (bean == null)
            return null;
        Intent jumpIntent = null;
        // Raw-scheme protocols get an intent carrying only the URI as data, with no component and
        // no entity extras, so the platform resolves the target from the URI.
        if (bean.getWbJumpProtocol() != null) {
            jumpIntent = new Intent();
            jumpIntent.setData(bean.getWbJumpProtocol());
        } else {
            if (sTransferHandler != null) {
                jumpIntent = sTransferHandler.getJumpIntent(context, bean);
            }
        }
        // The source activity name and the full protocol string are attached only when the context
        // is an Activity.
        if (jumpIntent != null && context instanceof Activity) {
            jumpIntent.putExtra("from_activity_name", ((Activity) context).getClass().getName());
            jumpIntent.putExtra("flutterPageName", protocol);
        }
        return jumpIntent;
    }

    /**
     * Resolves the same way as the two-argument overload and also attaches uniqueId, under the
     * same Activity-only condition.
     */
    public static Intent getJumpIntentByProtocol(Context context, String protocol, String uniqueId) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        JumpEntity bean = CommonJumpParser.parse(protocol);
        if (bean == null)
            return null;
        Intent jumpIntent = null;
        if (bean.getWbJumpProtocol() != null) {
            jumpIntent = new Intent();
            jumpIntent.setData(bean.getWbJumpProtocol());
        } else {
            if (sTransferHandler != null) {
                jumpIntent = sTransferHandler.getJumpIntent(context, bean);
            }
        }
        if (jumpIntent != null && context instanceof Activity) {
            jumpIntent.putExtra("from_activity_name", ((Activity) context).getClass().getName());
            jumpIntent.putExtra("flutterPageName", protocol);
            jumpIntent.putExtra("uniqueId", uniqueId);
        }
        return jumpIntent;
    }

    public static boolean startActivity(Context context, Intent intent, Bundle bundle) {
        if (intent == null)
            return false;
        // Read before starting because TransferHandler.generateIntent sets this from the entity's
        // finish flag. Raw data intents never carry it, so they never finish the caller.
        boolean isFinish = intent.getBooleanExtra("jump_is_finish", false);
        if (bundle == null) {
            // Activities start for result with request code 0; other contexts use a plain start.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                context.startActivity(intent);
            }
        } else {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0, bundle);
            } else {
                context.startActivity(intent, bundle);
            }
        }

        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
        // True means the start call returned; failures while starting propagate as exceptions
        // rather than a false result.
        return true;
    }

}
