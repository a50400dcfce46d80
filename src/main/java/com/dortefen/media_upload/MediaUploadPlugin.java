/*
 * Bridges a Flutter "media_upload" method channel to an upload delegate and passes upload progress
 * to Dart through a separate event channel. onAttachedToEngine only stores the engine binding.
 * onAttachedToActivity then reads that binding to run setup, which builds both channels and
 * configures WUploadManager, so the engine callback must come first. Each "upload" call is checked
 * for its arguments, handed to a new MediaUploadDelegate, and answered through result.success.
 * Detaching from the activity clears the method handler, the channel, the activity and the shared
 * static application.
 */
package com.dortefen.media_upload;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.dortefen.wos.WUploadManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 名称：MediaUploadPlugin
 * 作用：App接入相关
 */
public class MediaUploadPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Name of the event channel whose sink is handed to every delegate this plugin creates.
     */
    private static final String UPLOAD_CHANNEL = "com.dortefen.commercial.house/media_upload";//事件通讯

    private MethodChannel channel;
    private EventChannel eventChannel;
    /**
     * Set only when Dart starts listening, so a delegate created before that receives null.
     * onCancel does not reset it.
     */
    private EventChannel.EventSink eventSink;

    private Map<String, UploadTaskItem> taskMap = new HashMap<>();
    private static final String UPLOAD_URL = "https://wos.upload.example";
    /**
     * Static, so every plugin instance shares it: each setup call overwrites it and tearDown sets
     * it back to null.
     */
    private static Application application;
    private Activity activity;
    private FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityPluginBinding;

    /**
     * Passed to WUploadManager.init. Nothing else assigns it, so it stays true.
     */
    private boolean isOnlineServer = true;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // Only stores the binding. The channels are created later in onAttachedToActivity, which
        // reads this field.
        this.pluginBinding = flutterPluginBinding;
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Without an activity no channel is created, so method calls from Dart would find no
        // handler.
        if (registrar.activity() == null) {
            return;
        }
        Activity activity = registrar.activity();
        Application application = null;
        // With no context, application stays null and is passed to setup as null.
        if (registrar.context() != null) {
            application = (Application) (registrar.context().getApplicationContext());
        }
        MediaUploadPlugin plugin = new MediaUploadPlugin();
        plugin.setup(registrar.messenger(), application, activity, registrar, null);
    }

    /**
     * Runs again on every reattach, so it builds new channels each time and makes this instance
     * their handler.
     */
    private void setup(BinaryMessenger binaryMessenger, Application application, Activity activity, PluginRegistry.Registrar registrar, ActivityPluginBinding activityPluginBinding) {
        MediaUploadPlugin.application = application;
        channel = new MethodChannel(binaryMessenger, "media_upload");
        channel.setMethodCallHandler(this);
        this.activity = activity;
        WUploadManager.setGlobalApiHost(UPLOAD_URL);
        WUploadManager.get().init(application, isOnlineServer);

        eventChannel = new EventChannel(binaryMessenger, UPLOAD_CHANNEL);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // Keeps the newest sink, which the next doUpload passes to its delegate.
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("upload")) {
            // fileType is not required. When it is missing, the call takes the picture branch in
            // doUpload.
            if (!call.hasArgument("path") || !call.hasArgument("fileName") || !call.hasArgument("token")) {
                Log.e("MediaUploadPlugin", "Both of path and fileName and token can not be null!");
                result.error("INVALID_ARGUMENT", "Both of path and fileName and token can not be null!", null);
                return;
            }
            String path = (String) call.argument("path");
            String fileName = (String) call.argument("fileName");
            String token = (String) call.argument("token");
            String fileType = (String) call.argument("fileType");
            doUpload(path, fileName, token, fileType, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * A new delegate is built per call with the current activity and sink. Only a fileType of
     * exactly "video" uses the name-and-token upload. Any other value, including null, uploads
     * just the path as a picture. Whatever the delegate returns is sent to Dart as a success.
     */
    private void doUpload(String path, String fileName, String token, String fileType, MethodChannel.Result result) {
        MediaUploadDelegate delegate = new MediaUploadDelegate(activity, eventSink);
        if (("video").equals(fileType)) {
            result.success(delegate.doUpload(path, fileName, token));
        } else {
            result.success(delegate.doUploadPic(path));
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Removes the handler but leaves the channel field and the event channel in place.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activityPluginBinding = binding;
        // Casts the engine's application context to Application for the shared static field.
        setup(
                this.pluginBinding.getBinaryMessenger(),
                (Application) this.pluginBinding.getApplicationContext(),
                this.activityPluginBinding.getActivity(),
                null,
                binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach. Reattaching then runs setup again
        // through onAttachedToActivity.
        this.onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        this.onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        tearDown();
    }

    /**
     * The event channel and the last event sink are left in place. Only the method channel,
     * activity and static application are cleared.
     */
    private void tearDown() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        application = null;
        activity = null;
    }
}
