/*
 * Builds and posts a notification for one incoming message. The title is the other party's cached
 * display name, or their id when they are not cached. The text is the message's plain text, and
 * tapping the notification opens the chat with that user. The notification id comes from
 * generateNotifyId over the talk id, so a newer message of the same talk replaces the earlier
 * notification. configNotification lets a subclass change the notification or drop it; returning
 * null posts nothing.
 */
package com.android.gmacs.chat.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.gmacs.R;
import com.android.gmacs.logic.NotifyHelper;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.MessagePair;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

/**
 * Shows an incoming message as a system notification that opens its chat; one notification per
 * talk, replaced by the talk's next message.
 */
public class MessageNotifyHelper extends NotifyHelper {
    private static final String CHANNEL_ID = "wchat_message";
    protected final Context context;

    public MessageNotifyHelper(int clientIndex, Context context) {
        super(clientIndex);
        // The application context is kept rather than the caller's, so the helper holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void showMsgNotification(Message message) {
        // The notifying client is the one this helper was created for.
        WChatClient client = WChatClient.at(clientIndex);
        Message.MessageUserInfo other = message.getTalkOtherUserInfo();
        UserInfo info = UserInfoCacheLogic.getUserInfoCacheLogic(client).getContact(other.mUserId, other.mUserSource);
        String title = info == null ? other.mUserId : info.getNameToShow();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists keeps that
        // channel, so this may run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.wchat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = GmacsUiUtil.createToChatActivity(context, clientIndex, message.mTalkType, other.mUserId, other.mUserSource);
        // NEW_TASK lets the chat start from the notification, outside any existing activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String key = client.getTalkIdBySenderTo(new MessagePair(message.mSenderInfo, message.mReceiverInfo));
        // The same talk always gives the same id, so its notification is replaced rather than
        // stacked.
        int id = generateNotifyId(clientIndex, key);
        // From API 26 the builder must name the channel created above.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // The id doubles as the PendingIntent request code, so each talk gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT puts the latest message's extras into it, and
        // FLAG_IMMUTABLE is required for such intents on recent Android versions.
        builder.setSmallIcon(R.drawable.gmacs_ic_default_avatar)
                .setContentTitle(title)
                .setContentText(message.getMsgContent().getPlainText())
                .setAutoCancel(true)
                .setWhen(message.mMsgUpdateTime)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = configNotification(builder.build());
        // A null from configNotification means nothing is posted.
        if (notification != null) manager.notify(id, notification);
    }

    @Override
    protected Notification configNotification(Notification notification) {
        // By default the notification is posted unchanged.
        return notification;
    }
}
