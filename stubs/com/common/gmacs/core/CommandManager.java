// Working replacement for the IM SDK's command channel (com.common.gmacs, not served): event and call commands go as JSON to the other user's logged-in clients.
package com.common.gmacs.core;

import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.command.EventCommand;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandManager {
    public interface OnReceivedCommandListener {
        void onReceivedJSONString(String jsonString);

        void onReceivedCommand(Command command);
    }

    public interface OnStartCallCb {
        void onStartCall(int errorCode, String errorMessage, String roomId);
    }

    private final WChatClient client;
    private final List<OnReceivedCommandListener> listeners = new CopyOnWriteArrayList<>();

    CommandManager(WChatClient client) {
        this.client = client;
    }

    public void registerOnReceivedCommandListener(OnReceivedCommandListener listener) {
        listeners.add(listener);
    }

    private int deliver(String userId, int source, JSONObject json) {
        List<WChatClient> to = WChatClient.loggedInAs(userId, source);
        for (WChatClient c : to) {
            Command command = new Command();
            command.json = json.toString();
            for (OnReceivedCommandListener l : c.getCommandManager().listeners) {
                l.onReceivedJSONString(command.json);
                l.onReceivedCommand(command);
            }
        }
        return to.isEmpty() ? Gmacs.Error.ERROR_NO_SUCH_USER.getErrorCode() : 0;
    }

    private JSONObject base(String type) throws Exception {
        return new JSONObject().put("type", type).put("sender_id", client.getUserId()).put("sender_source", client.getSource());
    }

    public void sendEventCommand(EventCommand command) {
        try {
            deliver(command.userId, command.userSource, base("event").put("event_type", command.eventType).put("event_info", command.eventInfo));
        } catch (Exception ignored) {
        }
    }

    public void startCall(String receiverId, int receiverSource, String shopId, int shopSource, String roomId, int callType, String extend, OnStartCallCb cb) {
        String room = roomId == null || roomId.isEmpty() ? UUID.randomUUID().toString() : roomId;
        int code;
        try {
            code = deliver(receiverId, receiverSource, base("call").put("receiver_id", receiverId).put("receiver_source", receiverSource)
                    .put("shop_id", shopId).put("shop_source", shopSource).put("room_id", room).put("call_type", callType).put("extend", extend));
        } catch (Exception e) {
            code = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
        }
        cb.onStartCall(code, code == 0 ? "" : "对方不在线", room);
    }

    public void updateCallState(String senderId, int senderSource, String receiverId, int receiverSource, String roomId, int duration,
                                String endDesc, int status, int callType, String extend) {
        String otherId = client.isSelf(senderId, senderSource) ? receiverId : senderId;
        int otherSource = client.isSelf(senderId, senderSource) ? receiverSource : senderSource;
        try {
            deliver(otherId, otherSource, base("call_state").put("room_id", roomId).put("duration", duration).put("end_desc", endDesc)
                    .put("status", status).put("call_type", callType).put("extend", extend));
        } catch (Exception ignored) {
        }
    }
}
