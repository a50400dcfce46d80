// Working replacement for the IM UI kit's logic layer: an item that names the group members it needs (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.pair.Pair;

import java.util.HashSet;

public interface IGroupMemberCollector {
    HashSet<Pair> collectGroupMemberToFetch();

    boolean isGroup();
}
