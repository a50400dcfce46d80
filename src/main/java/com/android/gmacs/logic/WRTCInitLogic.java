/*
 * Connects the WRTC calling kit to the chat clients. initWRTC configures WRTCManager, then
 * installs a listener plus image and user-info providers, all as anonymous classes. Each callback
 * picks a WChatClient through the findClient overloads, which match the local party (the sender
 * when initiating, otherwise the receiver or other party) against the logged-in clients. The
 * callback then forwards to that client's command, message, contacts or recent-talk manager.
 * Results return only through the callbacks the kit passes in, and a null callback is skipped.
 */
package com.android.gmacs.logic;

import android.text.TextUtils;

import com.android.gmacs.downloader.oneshot.RequestManager;
import com.android.gmacs.downloader.oneshot.VolleyError;
import com.android.gmacs.downloader.oneshot.image.ImageLoader;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.command.EventCommand;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.TalkOtherPair;
import com.dortefen.android.wrtckit.api.ImageLoaderProvider;
import com.dortefen.android.wrtckit.api.UserInfoRequestProvider;
import com.dortefen.android.wrtckit.api.WRTCListener;
import com.dortefen.android.wrtckit.command.WRTCEventCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;

/**
 * Used through getInstance, which hands out one shared instance.
 */
public class WRTCInitLogic {
    public static WRTCInitLogic getInstance() {
        return WRTCHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely the first time getInstance
     * touches this class.
     */
    private static class WRTCHolder{
        private static final WRTCInitLogic INSTANCE = new WRTCInitLogic();
    }

    /**
     * Stores env, app id and client type on WRTCManager before any callback is registered, so the
     * kit already holds its configuration once it can call back.
     */
    public void initWRTC(int env,String appId, String clientType) {
        WRTCManager.getInstance().setEnv(env);
        WRTCManager.getInstance().setAppId(appId);
        WRTCManager.getInstance().setClientType(clientType);
        initWRTCListener();
    }

    private void initWRTCListener() {
        WRTCManager.getInstance().setWRTCListener(new WRTCListener() {
            @Override
            public void sendEventCommand(WRTCEventCommand eventInfo) {
                // Copies the peer and the event payload into a chat EventCommand, with offline
                // push turned off for these events.
                EventCommand eventCommand = new EventCommand();
                eventCommand.userId = eventInfo.otherId;
                eventCommand.userSource = eventInfo.otherSource;
                eventCommand.needOfflinePush = false;
                eventCommand.eventType = eventInfo.eventType;
                eventCommand.eventInfo = eventInfo.eventInfo;
                // Sent through the client of the local party, chosen by isInitiator.
                findClient(eventInfo).getCommandManager().sendEventCommand(eventCommand);
            }

            @Override
            public void sendCallCommand(WRTCCallInfo callInfo, final OnStartCallBack callBack) {
                // Starts the call on the chosen client with receiver, shop, room, call type and
                // extension data from callInfo, and relays the chat-side result to the kit's
                // callback.
                findClient(callInfo).getCommandManager().startCall(callInfo.getReceiverId(), callInfo.getReceiverSource(),
                        callInfo.getShopId(), callInfo.getShopSource(), callInfo.getRoomId(),
                        callInfo.getCurrentCallType(), callInfo.getExtend(),
                        new CommandManager.OnStartCallCb() {

                            @Override
                            public void onStartCall(int errorCode, String errorDes, String roomId) {
                                // A null callback is allowed, and the result is then dropped.
                                if (callBack != null) {
                                    callBack.onStartCall(errorCode, errorDes, roomId);
                                }
                            }
                        });
            }

            @Override
            public void updateCallState(WRTCCallInfo callInfo) {
                // Reports the room's call state, duration, end description and status or error
                // code, all read straight from callInfo.
                findClient(callInfo).getCommandManager().updateCallState(
                    callInfo.getSenderId(),
                    callInfo.getSenderSource(),
                    callInfo.getReceiverId(),
                    callInfo.getReceiverSource(),
                    callInfo.getRoomId(),
                    callInfo.getDuration(),
                    callInfo.getEndDesc(),
                    callInfo.getStatusOrErrorCode(),
                    callInfo.getCurrentCallType(),
                    callInfo.getExtend());
            }

            @Override
            public void insertLocalMessage(final WRTCCallInfo callInfo) {
                // Builds sender and receiver records from the call info so the call can be saved
                // as a local chat message.
                final Message.MessageUserInfo sender = new Message.MessageUserInfo();
                sender.mUserId = callInfo.getSenderId();
                sender.mUserSource = callInfo.getSenderSource();

                final Message.MessageUserInfo receiver = new Message.MessageUserInfo();
                receiver.mUserId = callInfo.getReceiverId();
                receiver.mUserSource = callInfo.getReceiverSource();

                IMCallMsg imCallMsg = new IMCallMsg();
                // Mixed calls are stored with call type 4 in place of their own type.
                int callType = callInfo.isMix() ? 4 : callInfo.getCallType();
                imCallMsg.callType = callType;
                imCallMsg.durationInSeconds = callInfo.getDuration();
                imCallMsg.finalState = callInfo.getStatusCode();
                // The initiator's record is always read; on the other side final states 0, 5 and 2
                // stay unread and any other state counts as read.
                boolean isRead = false;
                if (callInfo.isInitiator()) {    //不是主动方，只有接通了才状态已读
                    isRead = true;
                } else if (imCallMsg.finalState != 0 && imCallMsg.finalState != 5 && imCallMsg.finalState != 2) {
                    isRead = true;
                }

                // Effectively final copy so the anonymous callback below can read it.
                final boolean finalIsRead = isRead;

                // Inserts a normal-talk call message with an empty text argument, passes isRead
                // for two of its flags, and uses the call's command id and create time.
                findClient(callInfo).getMessageManager().insertLocalMessageAdvanced(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
                        sender,
                        receiver,
                        "",
                        imCallMsg,
                        false,
                        isRead,
                        isRead,
                        callInfo.getCmdId(),
                        callInfo.getCreateTime(),
                        new MessageManager.InsertLocalMessageCb() {
                            @Override
                            public void onInsertLocalMessage(int errorCode, String errorString, Message insertedMsg) {
                                // Only read records trigger ackTalkShow, and the insert's error
                                // code is not checked.
                                if (finalIsRead) {
                                    // Picks the peer id: if this client's id equals the
                                    // receiver's, the sender is the peer, otherwise the receiver
                                    // is. For example, own id B with sender A and receiver B gives
                                    // A.
                                    String userId = findClient(callInfo).getUserId().equals(receiver.mUserId) ? sender.mUserId : receiver.mUserId;
                                    // The source is chosen the same way, but by comparing sources
                                    // alone, independently of the id match above.
                                    int source = findClient(callInfo).getSource() == receiver.mUserSource ? sender.mUserSource : receiver.mUserSource;
                                    findClient(callInfo).getRecentTalkManager().ackTalkShow(userId, source);
                                }
                            }
                        });
            }
        });

        // Bridges the kit's image requests to the shared RequestManager image loader.
        WRTCManager.getInstance().setImageLoaderProvider(new ImageLoaderProvider() {
            @Override
            public void loadImage(String url, final ImageListener listener) {
                RequestManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (listener != null) {
                            // A null container is reported as an error; otherwise its bitmap and
                            // the isImmediate flag are handed over unchanged.
                            if (response == null) {
                                listener.onError();
                            } else {
                                listener.onResponse(response.getBitmap(), isImmediate);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Load failures reach the kit as onError, without the error details.
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
            }
        });

        WRTCManager.getInstance().setUserInfoRequestProvider(new UserInfoRequestProvider() {
            @Override
            public void requestUserInfoAsync(String selfId, int selfSource, String clickedId,
                                             int clickedSource, String shopId, int shopSource,
                                             final GetUserInfoCb cb) {
                // Shop lookup applies only when a shop id is present and shopSource is 9999; every
                // other case looks the user up by clicked id and source alone.
                if (!TextUtils.isEmpty(shopId) && shopSource == 9999) {
                    TalkOtherPair talkOtherPair = new TalkOtherPair(clickedId, clickedSource,
                            new ShopParams(shopId, shopSource));
                    // Queried on the client of the requesting user, matched by selfId and
                    // selfSource.
                    findClient(selfId, selfSource).getContactsManager().getShopUserInfoAsync(
                            talkOtherPair, new ContactsManager.GetUserInfoCb() {
                                @Override
                                public void done(int errorCode, String errorString, UserInfo userInfo) {
                                    if (cb != null) {
                                        // Only the display name is passed on: a missing user
                                        // yields an empty string, and errorCode is ignored.
                                        if (userInfo != null) {
                                            cb.onGetUserInfo(userInfo.getNameToShow());
                                        } else {
                                            cb.onGetUserInfo("");
                                        }
                                    }
                                }
                            });
                } else {
                    findClient(selfId, selfSource).getContactsManager().getUserInfoAsync(
                            clickedId, clickedSource, new ContactsManager.GetUserInfoCb() {
                                @Override
                                public void done(int errorCode, String errorString, UserInfo userInfo) {
                                    if (cb != null) {
                                        // Same name handling as the shop branch.
                                        if (userInfo != null) {
                                            cb.onGetUserInfo(userInfo.getNameToShow());
                                        } else {
                                            cb.onGetUserInfo("");
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns the first logged-in client whose user id and source both match. If none matches, for
     * example before any login, it falls back to WChatClient.at(0).
     */
    private WChatClient findClient(String selfId, int selfSource) {
        for (WChatClient client : WChatClient.getClients()) {
            if (client.isLoggedIn() && client.getUserId().equals(selfId) && client.getSource() == selfSource) {
                return client;
            }
        }
        return WChatClient.at(0);
    }

    /**
     * For the initiator the local party is the sender; otherwise it is the event's other party.
     */
    private WChatClient findClient(WRTCEventCommand eventInfo) {
        if (eventInfo.isInitiator) {
            return findClient(eventInfo.senderId, eventInfo.senderSource);
        }
        return findClient(eventInfo.otherId, eventInfo.otherSource);
    }

    /**
     * For the initiator the local party is the sender, otherwise the receiver.
     */
    private WChatClient findClient(WRTCCallInfo callInfo) {
        if (callInfo.isInitiator()) {
            return findClient(callInfo.getSenderId(), callInfo.getSenderSource());
        }
        return findClient(callInfo.getReceiverId(), callInfo.getReceiverSource());
    }

}
