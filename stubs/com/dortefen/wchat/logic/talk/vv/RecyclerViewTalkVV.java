// Working replacement for the IM UI kit's logic layer: a talk list shown by a RecyclerView (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vv;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.common.gmacs.core.WChatClient;
import com.dortefen.wchat.logic.RecyclerViewBridge;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkInterface;
import com.dortefen.wchat.logic.talk.vm.TalkVM;

import java.util.List;

public class RecyclerViewTalkVV extends TalkVV implements TalkInterface.ITalkStatusCallBack {
    private final WChatClient client;
    private RecyclerViewBridge bridge;

    public RecyclerViewTalkVV(WChatClient client) {
        this.client = client;
    }

    public void init(Fragment fragment, RecyclerViewBridge bridge, int[] talkTypes) {
        this.bridge = bridge;
        final TalkVM vm = TalkVM.getTalkVM(client, talkTypes);
        vm.bind(this);
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) vm.unbind(RecyclerViewTalkVV.this);
            }
        });
    }

    @Override
    public void onTalkListChanged(List<ITalk> list) {
        talks = list;
        if (bridge != null) bridge.notifyDataSetChanged();
    }
}
