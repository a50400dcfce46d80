// Working replacement for the rx data layer's subscription helpers (com.dortefen.rx, not served).
package com.dortefen.rx.utils;

import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    public static CompositeSubscription createCompositeSubscriptionIfNeed(CompositeSubscription subscription) {
        return subscription == null || subscription.isUnsubscribed() ? new CompositeSubscription() : subscription;
    }

    public static void unsubscribeIfNotNull(CompositeSubscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
