// Plain stand-in for FlutterBoost's container fragment (com.idlefish.flutterboost, not served): shows an empty view and attaches the engine's plugins to its activity.
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && getActivity() != null) {
            engine.attachToActivity(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The host activity hands results here; they go to the listeners the engine's plugins added. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            engine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && getActivity() != null) {
            engine.detachFromActivity(getActivity());
        }
        super.onDetach();
    }

    public static class CachedEngineFragmentBuilder {

        public CachedEngineFragmentBuilder() {
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString("cached_engine_id", FlutterBoost.ENGINE_ID);
            args.putString("url", "/");
            return args;
        }
    }
}
