// Working replacement for the IM SDK's recent-talk manager (com.common.gmacs, not served): read acks, mute, drafts and talk deletion.
package com.common.gmacs.core;

import com.common.gmacs.parse.talk.Talk;

public class RecentTalkManager {
    private final WChatClient client;

    RecentTalkManager(WChatClient client) {
        this.client = client;
    }

    public void ackTalkShow(String otherId, int otherSource) {
        IMServer.get().ack(client, otherId, otherSource);
    }

    public boolean isSilent(String talkId) {
        return client.data().silentTalks.contains(talkId);
    }

    public void setSilent(String otherId, int otherSource, boolean silent) {
        if (silent) client.data().silentTalks.add(IMServer.key(otherId, otherSource));
        else client.data().silentTalks.remove(IMServer.key(otherId, otherSource));
    }

    public void saveDraft(String otherId, int otherSource, String draft) {
        Talk t = client.data().talks.get(IMServer.key(otherId, otherSource));
        if (t == null) return;
        t.mDraftBoxMsg = draft;
        client.changed(IMServer.key(otherId, otherSource));
    }

    /** Removes the talk and its messages from this user's store. */
    public void deleteTalkByIdAsync(String otherId, int otherSource, ClientManager.CallBack cb) {
        String id = IMServer.key(otherId, otherSource);
        boolean removed;
        synchronized (IMServer.get()) {
            removed = client.data().talks.remove(id) != null;
            client.data().messages(id).clear();
        }
        client.changed(id);
        if (cb != null) {
            if (removed) cb.done(0, "");
            else cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
        }
    }
}
