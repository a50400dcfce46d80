/*
 * Mutable album folder record: name, cover path, parent paths, image paths and a count.
 */
package com.dortefen.image_selector.model;

import java.util.ArrayList;
import java.util.List;

public class HousePicFolderItem {

    public String name = "";
    public String coverImagePath = "";
    public ArrayList<String> parentPathList = new ArrayList<>();
    public List<String> imagePathList = new ArrayList<>();
    public int count;

    public HousePicFolderItem() {}

    public void addParentPath(String path) {
        parentPathList.add(path);
    }

    /**
     * Clears both lists in place and restores the field defaults so one instance can be reused.
     */
    public void reset() {
        imagePathList.clear();
        parentPathList.clear();
        this.count = 0;
        this.name = "";
        this.coverImagePath = "";
    }
}
