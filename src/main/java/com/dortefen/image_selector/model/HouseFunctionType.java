/*
 * Three publish modes, with a lookup from a stored ordinal.
 */
package com.dortefen.image_selector.model;

public enum HouseFunctionType {
    NormalPublish,              // 普通发布
    EditFromDraft,              // 草稿发布
    EditFromHasPublish,         // 编辑
    ;


    public static HouseFunctionType getFunctionType(int ordinal){
        // Out-of-range input such as -1 or 3 throws ArrayIndexOutOfBoundsException, which is
        // caught here, and falls back to NormalPublish.
        try {
            return HouseFunctionType.values()[ordinal];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return NormalPublish;
        }
    }

}
