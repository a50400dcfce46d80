/*
 * Maps a parsed pagetype to an explicit activity Intent using the asset jump/jump.properties,
 * whose keys are pagetypes and whose values are JumpConfig strings. A single instance comes from
 * the holder class. The properties are loaded on first use and cached in mJumpProperties for later
 * lookups.
 */
package com.dortefen.house.jumpcenterlib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 协议跳转API链路中间层
 */
public class TransferHandler {

    private Properties mJumpProperties;

    private TransferHandler() {
    }

    public static TransferHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Intent getJumpIntent(Context context, JumpEntity bean) {
        // Returns null when the pagetype is empty, the asset cannot be read, or the config has no
        // target.
        return generateIntent(context, bean, findTargetConfig(context,bean.getPagetype()));
    }

    /**
     * 从properties中得到目标页面配置
     *
     * @param pagetype
     */
    private JumpConfig findTargetConfig(Context context,String pagetype) {
        if (TextUtils.isEmpty(pagetype)) {
            return null;
        }
        if (mJumpProperties == null) {
            // A failed load leaves the field null, so the next call tries reading the asset again.
            mJumpProperties = getJumpProperties(context);
        }
        // A pagetype absent from the file yields JumpConfig(null), whose null target makes
        // generateIntent return null.
        return mJumpProperties != null ? new JumpConfig(mJumpProperties.getProperty(pagetype)) : null;
    }

    /**
     * 读取本地配置信息
     */
    private Properties getJumpProperties(Context context) {
        InputStream jumpin = null;
        try {
            jumpin = context.getAssets().open("jump/jump.properties");
            Properties properties = new Properties();
            properties.load(jumpin);
            return properties;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (jumpin != null) {
                try {
                    jumpin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 生成跳转Intent
     *
     * @param context
     * @param jumpBean
     * @param jumpConfig
     */
    private Intent generateIntent(Context context, JumpEntity jumpBean, JumpConfig jumpConfig) {
        if (jumpConfig == null || TextUtils.isEmpty(jumpConfig.getTarget())) {
            return null;
        }
        Intent intent = new Intent();
        // The class name is resolved inside the context's own package.
        intent.setClassName(context, jumpConfig.getTarget());
        if (jumpConfig.getFlag() != 0) {
            intent.addFlags(jumpConfig.getFlag());
        }
        intent.putExtra(PageTransferManager.INTENT_PAGE_TYPE, jumpBean.getPagetype());
        intent.putExtra(PageTransferManager.INTENT_PROTOCOL, jumpBean.getParams());
        // startActivity in PageTransferManager reads this extra to decide whether to finish the
        // calling activity.
        intent.putExtra("jump_is_finish", jumpBean.isFinish());
        return intent;
    }


    /**
     * The instance is created lazily when the first getInstance call initialises this holder
     * class, and class initialisation runs only once.
     */
    private static class SingletonHolder {
        private static final TransferHandler INSTANCE = new TransferHandler();
    }

}
