// Working replacement for the IM SDK's talk key (com.common.gmacs, not served): the other party and the shop.
package com.common.gmacs.parse.pair;

import com.common.gmacs.parse.contact.ShopParams;

public class TalkOtherPair extends Pair {
    public ShopParams shopParams;

    public TalkOtherPair(String id, int source, ShopParams shopParams) {
        super(id, source);
        this.shopParams = shopParams;
    }
}
