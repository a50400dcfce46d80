/*
 * Keeps the class names of the IM kit's screens that the host app sets, and builds the intents
 * that open them. The chat and web-page intents carry their parameters as one JSON string in the
 * "protocol" extra. Class names are read when an intent is built, so a setter called later affects
 * only intents built afterwards. Small helpers find the Activity behind a context and decide
 * whether a GIF will be compressed.
 */
package com.android.gmacs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.common.gmacs.parse.contact.ShopParams;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * Screens of the IM kit that the app names, and the intents that open them.
 */
public class GmacsUiUtil {
    /** Over this size a GIF is compressed before sending. */
    private static final long GIF_COMPRESS_SIZE = 1024 * 1024;
    /**
     * These stay null until the app sets them; the chat class alone has a default value.
     */
    private static String sAppMainClassName, sContactDetailClassName, sQRCodeResultClassName;
    private static String sChatClassName = "com.android.gmacs.chat.view.GmacsChatActivity";
    private static final String BROWSER_CLASS_NAME = "com.dortefen.android.hybrid.CommonWebActivity";

    public static void setAppMainClassName(String name) {
        sAppMainClassName = name;
    }

    public static String getAppMainClassName() {
        return sAppMainClassName;
    }

    public static void setContactDetailActivityClassName(String name) {
        sContactDetailClassName = name;
    }

    public static String getContactDetailActivityClassName() {
        return sContactDetailClassName;
    }

    public static void setQRCodeResultActivityClassName(String name) {
        sQRCodeResultClassName = name;
    }

    public static String getQRCodeResultActivityClassName() {
        return sQRCodeResultClassName;
    }

    public static void setChatClassName(String name) {
        sChatClassName = name;
    }

    public static String getChatClassName() {
        return sChatClassName;
    }

    /**
     * Opens a chat with no shop and no message to focus: shopParams is null and the focus id is
     * -1.
     */
    public static Intent createToChatActivity(Context context, int clientIndex, int talkType, String otherId, int otherSource) {
        return createToChatActivity(context, clientIndex, talkType, otherId, otherSource, null, -1);
    }

    /** The chat screen's intent, with the same "protocol" parameters that a page jump gives it. */
    public static Intent createToChatActivity(Context context, int clientIndex, int talkType, String otherId, int otherSource,
                                              ShopParams shopParams, long msgLocalId) {
        Intent intent = new Intent();
        intent.setClassName(context, sChatClassName);
        try {
            // The keys here are the ones the chat screen reads from "protocol"; the shop keys are
            // added only when shopParams is given.
            JSONObject params = new JSONObject().put("clientIndex", clientIndex).put("talkType", talkType)
                    .put("userId", otherId).put("userSource", otherSource).put("focusId", msgLocalId);
            if (shopParams != null) params.put("shopId", shopParams.getShopId()).put("shopSource", shopParams.getShopSource());
            // If building the JSON throws, the catch below leaves the intent with no "protocol"
            // extra, but it is still returned.
            intent.putExtra("protocol", params.toString());
        } catch (Exception ignored) {
        }
        return intent;
    }

    /** Opens the app's web page with the bundle's extra_url and extra_title. */
    public static void startBrowserActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, BROWSER_CLASS_NAME);
        try {
            intent.putExtra("protocol", new JSONObject().put("url", bundle.getString("extra_url"))
                    .put("title", bundle.getString("extra_title")).toString());
        } catch (Exception ignored) {
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Activity getActivity(Context context) {
        // Follows the chain of base contexts until one is an Activity; a context that is not a
        // wrapper, or a chain with no Activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean willGifCompress(String path) {
        // For "/a/b.GIF" at 2 MB this is true, because the lower-cased name ends in ".gif" and the
        // size is over 1 MB. A null path gives false, and so does a file that does not exist,
        // since its length reads as 0.
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif") && new File(path).length() > GIF_COMPRESS_SIZE;
    }

    public static String getCaptureVideoSaveDirectory(Context context) {
        return FileUtil.getFileDir(context, "WChat/video").getAbsolutePath();
    }
}
