/*
 * Builds shop parameters from a JSON array string, using only the shopId of its first object. The
 * result has a fixed channel of 9999 and shop type 1, and is always marked as having shop ability.
 */
package com.android.gmacs.logic;

import android.text.TextUtils;

import com.common.gmacs.parse.contact.ShopParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人店铺参数
 */

public class PersonShopParams extends ShopParams {

    /**
     * 是否有服务能力判断
     */
    private boolean shopAbility;

    /**
     * 私有构造方法。自定义参数解析为shopparams
     *
     * @param shopId  店铺id
     * @param channel 渠道
     */
    private PersonShopParams(String shopId, int channel) {
        super(shopId, channel);
        mShopType = 1;
    }

    /**
     * 解析自定义参数（JSON数组，取第一个元素），填充自身字段
     */
    public static PersonShopParams buildFromString(String params) {
        // Returns null for null or empty input, for an empty array, or for text that does not
        // parse as a JSON array.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONArray paramJSA = new JSONArray(params);
            if (paramJSA.length() > 0) {
                // A first element that is not an object throws JSONException, which is caught and
                // also yields null; a missing shopId becomes an empty string through optString.
                JSONObject paramJSO = paramJSA.getJSONObject(0);
                PersonShopParams shopParams = new PersonShopParams(paramJSO.optString("shopId"), 9999);
                shopParams.setShopAbility(true);
                return shopParams;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasShopAbility() {
        return shopAbility;
    }

    /**
     * Both this setter and the constructor are private, so every instance comes from
     * buildFromString and has ability set to true.
     */
    private void setShopAbility(boolean hasShopAbility) {
        this.shopAbility = hasShopAbility;
    }

}
