// Plain stand-in for the push vendor's result callback (com.mob.pushsdk.MobPushCallback, not served).
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
