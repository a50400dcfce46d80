// Working replacement for the IM SDK's shop parameters (com.common.gmacs, not served).
package com.common.gmacs.parse.contact;

public class ShopParams {
    protected String mShopId;
    protected int mShopSource;
    protected int mShopType;

    public ShopParams() {
    }

    public ShopParams(String shopId, int shopSource) {
        mShopId = shopId;
        mShopSource = shopSource;
    }

    public String getShopId() {
        return mShopId;
    }

    public int getShopSource() {
        return mShopSource;
    }
}
