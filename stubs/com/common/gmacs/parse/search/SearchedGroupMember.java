// Working replacement for the IM SDK's group member found by a search (com.common.gmacs, not served).
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.Remark;

public class SearchedGroupMember {
    public Group group;
    public GroupMember member;
    public Remark remark;
    public String groupNickName, userName;
}
