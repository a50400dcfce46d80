/*
 * Base for search result rows: subclasses fill title, detail and avatar, and this class turns the
 * detail, or the title when detail is empty, into a highlighted line that is built once and
 * cached. Subclasses also report which group members must be fetched, and when member info arrives
 * they clear cached fields and tell the observer so the row can be redrawn.
 */
package com.android.gmacs.search.model;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.android.gmacs.utils.HighLightTextUtil;
import com.dortefen.wchat.logic.user.IGroupMemberCollector;
import com.dortefen.wchat.logic.user.IGroupMemberSubscriber;

public abstract class SearchBean implements ISearchModel, IGroupMemberSubscriber, IGroupMemberCollector {
    String[] avatarUrls;
    String avatarUrl;
    String title;
    String detail;
    CharSequence highLightCache;
    DataChangedObserver observer;

    public String[] getAvatarUrls() {
        return avatarUrls;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The first call fixes the result; later calls return the cache even with another keyword,
     * paint or width, until a subclass sets highLightCache back to null.
     */
    public CharSequence getHighLightCache(String keyword, Paint paint, int maxWidth, int srcColor) {
        if (highLightCache == null) {
            if (!TextUtils.isEmpty(detail)) {
                highLightCache = highLightAndCutDownTextImpl(new String[]{keyword}, detail, paint, maxWidth, srcColor);
            } else {
                highLightCache = highLightAndCutDownTextImpl(new String[]{keyword}, title, paint, maxWidth, srcColor);
            }
        }
        return highLightCache;
    }

    public void setObserver(DataChangedObserver observer) {
        this.observer = observer;
    }

    public static interface DataChangedObserver {
        public <T extends SearchBean> void onSearchBeanChanged(T model);
    }

    private SpannableStringBuilder highLightAndCutDownTextImpl(String[] keys, CharSequence src, Paint paint, int maxWidth, int srcColor) {
        String prefix = getHighLightPrefix();
        float prefixWidth = !TextUtils.isEmpty(prefix) ? paint.measureText(prefix) : 0.0F;
        // The highlighter gets only the width left after the prefix: e.g. maxWidth 300 and a
        // prefix measuring 40 leave 260, so prefix plus text stays within 300.
        SpannableStringBuilder ssb = HighLightTextUtil.highlightText(keys, src, paint, maxWidth - prefixWidth, srcColor);
        if (!TextUtils.isEmpty(prefix)) {
            ssb.insert(0, prefix);
        }
        return ssb;
    }

    /**
     * Null means no prefix and the full width for the text; subclasses override it.
     */
    String getHighLightPrefix() {
        return null;
    }

}
