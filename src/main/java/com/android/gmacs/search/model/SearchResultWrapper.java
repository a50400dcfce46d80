/*
 * Holds one keyword and a list of found rows for each section. Every list starts empty rather than
 * null.
 */
package com.android.gmacs.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows found for one keyword, by section.
 */
public class SearchResultWrapper {
    public String keyWords;
    public List<SearchBean> contacts = new ArrayList<>();
    public List<SearchBean> groups = new ArrayList<>();
    public List<SearchBean> searchedGroupMembers = new ArrayList<>();
    public List<SearchBean> searchedTalks = new ArrayList<>();

    public SearchResultWrapper(String keyWords) {
        this.keyWords = keyWords;
    }
}
