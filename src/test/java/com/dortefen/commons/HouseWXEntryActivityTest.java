/*
 * Builds a WeChat auth reply the way the WeChat app delivers it and sends it to the alias class
 * name under the app's package. The package manager must resolve that name to an alias whose
 * target is HouseWXEntryActivity. Creating that activity with the same intent must leave it
 * finishing.
 */
package com.dortefen.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat answers at <package>.wxapi.WXEntryActivity; the manifest's alias brings that callback to
 * HouseWXEntryActivity, which hands it to the WeChat SDK and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseWXEntryActivityTest {

    @Test
    public void weChatCallbackReachesTheEntryThroughThePackagesAlias() {
        Application app = RuntimeEnvironment.getApplication();
        // An ERR_OK auth reply carrying a code and a state; toBundle writes these fields into
        // extras, which the callback intent then carries.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        resp.state = "login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // As WeChat sends it: its token, its package and the checksum the SDK checks.
        String content = "weixin://sendresp";
        // This value is both sent as an extra and fed to the checksum call, as are the content and
        // the package string, so each pair has to change together.
        int sdkVersion = 0x27000D00;
        // The component is the alias name, not HouseWXEntryActivity itself, so both resolution and
        // creation go through the manifest alias.
        Intent callback = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));

        // targetActivity is set only on an alias's ActivityInfo and is null for a plain activity,
        // so a missing or wrong alias fails the next assertion.
        String target = app.getPackageManager().resolveActivity(callback, 0).activityInfo.targetActivity;
        assertEquals(HouseWXEntryActivity.class.getName(), target);
        // create() only runs onCreate; isFinishing turns true once finish() is called, so the
        // assertion shows the reply was handled during creation.
        HouseWXEntryActivity entry = Robolectric.buildActivity(HouseWXEntryActivity.class, callback).create().get();
        assertTrue("the auth answer was handled", entry.isFinishing());
    }
}
