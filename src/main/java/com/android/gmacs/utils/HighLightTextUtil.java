/*
 * Returns a copy of a text with every keyword occurrence colored, and replaces the front with an
 * ellipsis when the first hit of keywords[0] would not fit the pixel width. highlightText decides
 * the clip from keywords[0] alone and shifts its hit indices. It then hands each keyword in turn
 * to toSpannableString, which adds spans to one shared SpannableStringBuilder. If
 * StringUtil.getAllIndex finds no hit for keywords[0], the text comes back unstyled.
 */
package com.android.gmacs.utils;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.common.gmacs.utils.StringUtil;

/**
 * 文本匹配高亮工具类
 */

public class HighLightTextUtil {

    private static final String ELLIPSIS = "…";

    /**
     * 高亮文本
     *
     * @param keywords     高亮关键字
     * @param hitWord      要高亮的文本
     * @param paint        要绘制的paint
     * @param maxWidth     允许展示的最大宽度
     * @param highlightClr 高亮颜色
     */
    public static SpannableStringBuilder highlightText(String[] keywords, CharSequence hitWord, Paint paint, float maxWidth,
                                                       int highlightClr) {
        if (keywords == null || keywords.length == 0 || hitWord == null || paint == null || maxWidth <= 0) {
            return hitWord == null ? new SpannableStringBuilder() : new SpannableStringBuilder(hitWord);
        }
        final String MIDDLE = "中";
        String keyword = keywords[0];
        String origin = hitWord.toString();
        int[] hitIndex = StringUtil.getAllIndex(origin, keyword);
        if (hitIndex == null) {
            return new SpannableStringBuilder(hitWord);
        }
        // Widths are counted in one CJK glyph; 300 px at 15 px per glyph gives preHalfDisplayWords
        // 10.
        final float charWidth = paint.measureText(MIDDLE);
        final int preHalfDisplayWords = (int) (maxWidth / 2 / charWidth);
        int preClipLength = 0;
        int end;
        //假设本数据需要截取其替换由截取产生的中断省略号，故留出3个中文字符的宽度的间隙
        if (hitIndex[0] + keyword.length() <= hitWord.length() - 3) {
            // 第一个命中的关键字所在位置还未到头
            end = hitIndex[0] + keyword.length() + 3;
        } else {
            end = hitIndex[0] + keyword.length();
        }
        // Shrinks the window until it fits maxWidth less one glyph kept for the ellipsis, first
        // pulling end back to half a width past the hit, then dropping leading characters one by
        // one.
        while (paint.measureText(origin, preClipLength, end) > maxWidth - charWidth) {
            if (end - hitIndex[0] > preHalfDisplayWords) {
                end = preHalfDisplayWords + hitIndex[0];
            } else {
                preClipLength++;
            }

        }
        // The value is now 1 when nothing was dropped, so clipping runs only when the loop dropped
        // k >= 1 characters, and then k + 1 leading characters give way to the one-character
        // ellipsis.
        preClipLength++;

        if (preClipLength > 1) {
            // 发生了截取
            hitWord = ELLIPSIS + origin.substring(preClipLength);
            for (int i = 0; i < hitIndex.length; i++) {
                // Re-bases hits onto the clipped text: a hit at 10 with preClipLength 4 moves to
                // 10 - 4 + 1 = 7.
                hitIndex[i] = hitIndex[i] - preClipLength + ELLIPSIS.length();
            }
        }

        CharSequence charSequence = toSpannableString(hitIndex, hitWord, keyword, highlightClr);
        for (int i = 1; i < keywords.length; i++) {
            // Later keywords are searched in the already clipped text, so their indices need no
            // shift.
            int[] keywordHitedIndex = StringUtil.getAllIndex(charSequence.toString(), keywords[i]);
            charSequence = toSpannableString(keywordHitedIndex, charSequence, keywords[i], highlightClr);
        }
        return (SpannableStringBuilder) charSequence;
    }

    private static SpannableStringBuilder toSpannableString(int[] matchedKeyWordsIndices, CharSequence hitWord, String keyword,
                                                            int highlightClr) {

        SpannableStringBuilder spannableStringBuilder;
        // Reusing a given builder keeps earlier keywords' spans and makes the caller's cast back
        // to SpannableStringBuilder hold.
        if (hitWord instanceof SpannableStringBuilder) {
            spannableStringBuilder = (SpannableStringBuilder) hitWord;
        } else {
            spannableStringBuilder = new SpannableStringBuilder(hitWord);
        }
        // 连续字符合并
        int spanStartIndex = 0;
        if (matchedKeyWordsIndices != null) {
            // Hits touching end to start merge into one span: keyword "ab" at 0, 2 and 5 gives
            // spans [0,4) and [5,7).
            for (int i = 0; i < matchedKeyWordsIndices.length; i++) {
                int preIndex = i - 1 >= 0 ? matchedKeyWordsIndices[i - 1] : -1;
                if (preIndex != -1 && preIndex + keyword.length() == matchedKeyWordsIndices[i]) {
                    // 与前一个命中相连，沿用之前的起点
                } else {
                    spanStartIndex = matchedKeyWordsIndices[i] < 0 ? 0 : matchedKeyWordsIndices[i];
                }
                if (i + 1 < matchedKeyWordsIndices.length && matchedKeyWordsIndices[i + 1] == matchedKeyWordsIndices[i] + keyword.length()) {
                    continue;
                }
                spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightClr),
                        spanStartIndex,
                        matchedKeyWordsIndices[i] + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return spannableStringBuilder;
    }

}
