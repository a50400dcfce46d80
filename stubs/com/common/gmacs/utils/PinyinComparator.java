// Working replacement for the IM SDK's member sort order (com.common.gmacs, not served).
package com.common.gmacs.utils;

import com.common.gmacs.parse.contact.GroupMember;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GroupMember> {
    @Override
    public int compare(GroupMember a, GroupMember b) {
        return String.valueOf(a.getSpellToCompare() + a.getNameToShow()).compareTo(b.getSpellToCompare() + b.getNameToShow());
    }
}
