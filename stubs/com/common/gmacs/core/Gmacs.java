// Working replacement for the IM SDK's constants: talk types, roles, collection types, errors (com.common.gmacs, not served).
package com.common.gmacs.core;

public class Gmacs {
    public enum TalkType {
        TALKTYPE_SYSTEM(0), TALKTYPE_NORMAL(1), TALKTYPE_GROUP(2), TALKTYPE_OFFICIAL(3), TALKTYPE_POSTINGS(4), TALKTYPE_USER_REQUEST(5);
        private final int value;

        TalkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RoleType {
        OTHER_ROLE(0), SHOP_KF_ROLE(1);
        private final int roleType;

        RoleType(int roleType) {
            this.roleType = roleType;
        }

        public int getRoleType() {
            return roleType;
        }
    }

    public enum CollectionType {
        COLLECTION_TYPE_TEXT("文字"), COLLECTION_TYPE_CHAT("聊天记录"), COLLECTION_TYPE_IMAGE("图片"), COLLECTION_TYPE_FILE("文件"),
        COLLECTION_TYPE_AUDIO("语音"), COLLECTION_TYPE_VIDEO("视频"), COLLECTION_TYPE_LINK("链接");
        private final String desc;

        CollectionType(String desc) {
            this.desc = desc;
        }

        public String getTypeDesc() {
            return desc;
        }
    }

    public enum Error {
        ERROR_JSON_PARSE(40001, "数据解析失败"), ERROR_NOT_LOGGED_IN(40002, "未登录"), ERROR_NO_SUCH_USER(40004, "用户不存在"),
        ERROR_NOT_FOUND(40005, "未找到");
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getErrorCode() {
            return code;
        }

        public String getErrorMessage() {
            return message;
        }
    }
}
