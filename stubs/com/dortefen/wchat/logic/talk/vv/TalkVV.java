// Working replacement for the IM UI kit's logic layer: a talk list shown by a view (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vv;

import com.dortefen.wchat.logic.talk.vm.ITalk;

import java.util.ArrayList;
import java.util.List;

public class TalkVV {
    protected List<ITalk> talks = new ArrayList<>();

    public List<ITalk> getTalks() {
        return talks;
    }

    public ITalk getItem(int position) {
        return talks.get(position);
    }
}
