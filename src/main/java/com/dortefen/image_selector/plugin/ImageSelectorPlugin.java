/*
 * Flutter plugin that serves the "image_selector" method channel and sends "imageSelect" and
 * "videoSelect" calls to the image and video delegates. The V1 path (registerWith) and the V2 path
 * (onAttachedToEngine, then onAttachedToActivity) both end in setup. setup stores the application
 * and activity in static fields, builds both delegates and the channel, and registers the
 * delegates for activity results. Under V2, onAttachedToEngine only keeps the binding, so the
 * channel exists only once an activity is attached. Detaching clears the handler and the static
 * fields. A configuration change runs the same detach and attach steps.
 */
package com.dortefen.image_selector.plugin;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ImageSelectorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    ImageSelectorDelegate imageSelectorDelegate = null;
    VideoSelectorDelegate videoSelectorDelegate = null;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Without an activity there is nothing to launch the picker from, so V1 registration stops
        // and creates no channel.
        if (registrar.activity() == null) {
            return;
        }
        Activity activity = registrar.activity();
        Application application = null;
        if (registrar.context() != null) {
            application = (Application) (registrar.context().getApplicationContext());
        }
        ImageSelectorPlugin plugin = new ImageSelectorPlugin();
        plugin.setup(registrar.messenger(), application, activity, registrar, null);
    }

    private void setup(final BinaryMessenger messenger, final Application application, final Activity activity,
                       final PluginRegistry.Registrar registrar, ActivityPluginBinding activityBinding) {
        // The application and activity are static, so they are shared by every plugin instance and
        // the latest setup call wins.
        ImageSelectorPlugin.application = application;
        mActivity = activity;
        // New delegates are built on every setup; a call that is still waiting survives only
        // because each delegate keeps its pending result in a static field.
        imageSelectorDelegate = new ImageSelectorDelegate(activity);
        videoSelectorDelegate = new VideoSelectorDelegate(activity);
        channel = new MethodChannel(messenger, "image_selector");
        channel.setMethodCallHandler(this);
        // A non-null registrar means the V1 path. Otherwise activityBinding must be non-null,
        // which onAttachedToActivity always ensures.
        if (registrar != null) {
            // V1 embedding setup for activity listeners.
            registrar.addActivityResultListener(imageSelectorDelegate);
            registrar.addActivityResultListener(videoSelectorDelegate);
        } else {
            // V2 embedding setup for activity listeners.
            activityBinding.addActivityResultListener(imageSelectorDelegate);
            activityBinding.addActivityResultListener(videoSelectorDelegate);
        }
    }

    public static Activity mActivity;
    public static Application application;
    private MethodChannel channel;
    FlutterPlugin.FlutterPluginBinding pluginBinding;
    ActivityPluginBinding activityPluginBinding;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The binding must be kept here because onAttachedToActivity later takes the messenger and
        // application context from it.
        pluginBinding = binding;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("imageSelect")) {
            // If the delegates are not built yet, no reply is sent, so the Dart call stays
            // unanswered.
            if (null != imageSelectorDelegate) {
                imageSelectorDelegate.getSelectImages(call, result);
            }
        } else if (call.method.equals("videoSelect")) {
            if (null != videoSelectorDelegate) {
                videoSelectorDelegate.getSelectVideo(call, result);
            }
        } else {
            // Any other method name is reported back to Dart as not implemented.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (null != channel) {
            // Only the handler is removed; the channel reference stays until tearDown runs.
            channel.setMethodCallHandler(null);
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityPluginBinding = binding;
        setup(
                pluginBinding.getBinaryMessenger(),
                (Application) pluginBinding.getApplicationContext(),
                activityPluginBinding.getActivity(),
                null,
                activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Engine detach does not run here, so the plugin binding stays stored for a later
        // reattach.
        tearDown();
    }

    /**
     * Only the handler and the static application and activity are cleared; the next attach runs
     * setup again and creates a new channel.
     */
    private void tearDown() {
        if (null != channel) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        application = null;
        mActivity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config change is treated as a full detach and reattach, which recreates the channel
        // and both delegates; a call still waiting for the picker is answered by the new ones.
        this.onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattach simply repeats a full attach with the new binding.
        this.onAttachedToActivity(binding);
    }
}
