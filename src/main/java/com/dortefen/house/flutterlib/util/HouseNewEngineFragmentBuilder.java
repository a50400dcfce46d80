/*
 * Builds FlutterBoost fragments that run on a cached engine, and createArgs returns the parent
 * builder's argument Bundle unchanged.
 */
package com.dortefen.house.flutterlib.util;

import android.os.Bundle;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;

public class HouseNewEngineFragmentBuilder extends FlutterBoostFragment.CachedEngineFragmentBuilder {

    @Override
    public Bundle createArgs() {
        return super.createArgs();
    }
}
