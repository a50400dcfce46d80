// Working replacement for the IM SDK's group member (com.common.gmacs, not served).
package com.common.gmacs.parse.contact;

import android.text.TextUtils;

public class GroupMember {
    private String id, name, avatar, groupNickName;
    private int source, authority = 3;
    private Remark remark;

    public GroupMember() {
    }

    public GroupMember(String id, int source, String name, String avatar, int authority) {
        this.id = id;
        this.source = source;
        this.name = name;
        this.avatar = avatar;
        this.authority = authority;
    }

    public String getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getRemarkName() {
        return remark == null ? null : remark.remark_name;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }

    public void setContact(Contact contact) {
        name = contact.getName();
        avatar = contact.getAvatar();
        remark = contact.remark;
    }

    public String getNameToShow() {
        if (!TextUtils.isEmpty(getRemarkName())) return getRemarkName();
        return TextUtils.isEmpty(groupNickName) ? name : groupNickName;
    }

    public String getNameSpell() {
        return com.common.gmacs.utils.StringUtil.getFirstLetter(name);
    }

    public String getRemarkSpell() {
        return com.common.gmacs.utils.StringUtil.getFirstLetter(getRemarkName());
    }

    public String getGroupNickNameSpell() {
        return com.common.gmacs.utils.StringUtil.getFirstLetter(groupNickName);
    }

    public String getSpellToCompare() {
        return com.common.gmacs.utils.StringUtil.getFirstLetter(getNameToShow());
    }
}
