/*
 * Carries a notification's message through an intent and back. intent() writes each PushMessage
 * field as an extra; onCreate reads them into a new PushMessage, hands it to PushDispatcher and
 * finishes. When this activity is the root of its task, nothing of the app sat under it, so it
 * starts the app's launch activity before closing.
 */
package com.dortefen.wbpush.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.core.PushDispatcher;

/**
 * Opened by a tap on a push message's notification: reports the tap to the Push listeners, starts
 * the app when it was not running, and closes.
 */
public class PushClickActivity extends Activity {

    public static Intent intent(Context context, Push.PushMessage message) {
        // Push starts this from the application context through a PendingIntent, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        return new Intent(context, PushClickActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("messageID", message.messageID)
                .putExtra("messageContent", message.messageContent)
                .putExtra("messageType", message.messageType)
                .putExtra("pushType", message.pushType)
                .putExtra("title", message.title)
                .putExtra("description", message.description);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Push.PushMessage message = new Push.PushMessage();
        message.messageID = intent.getStringExtra("messageID");
        message.messageContent = intent.getStringExtra("messageContent");
        // MessageType is an enum, so it travels as a Serializable; a missing extra gives null.
        message.messageType = (Push.MessageType) intent.getSerializableExtra("messageType");
        message.pushType = intent.getStringExtra("pushType");
        message.title = intent.getStringExtra("title");
        message.description = intent.getStringExtra("description");
        PushDispatcher.getInstance().onNotificationClicked(message);
        // True when the tap opened a fresh task, so without this launch the app would close with
        // nothing on screen.
        if (isTaskRoot()) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // null when the package declares no launcher activity; the activity then just closes.
            if (launch != null) {
                startActivity(launch);
            }
        }
        finish();
    }
}
