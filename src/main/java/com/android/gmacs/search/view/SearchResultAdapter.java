/*
 * Flattens a SearchResultWrapper into one ordered list of section titles, result beans and "detail
 * entry" rows, then renders that list in a ListView using three recyclable row layouts.
 * setSearchTypeAndComposeSearchBean rebuilds searchModels and keyWords, and getView reads both.
 * addSearchBeans appends one section and returns the unused part of its row budget, which the
 * combined mode uses so that groups and group members share a cap of three rows. getItemViewType
 * and getView both branch on the runtime class of each element, so the layout inflated for a row
 * always matches the holder fields that are filled later.
 */
package com.android.gmacs.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.search.model.ISearchModel;
import com.android.gmacs.search.model.SearchBean;
import com.android.gmacs.search.model.SearchResultWrapper;
import com.android.gmacs.search.model.SearchedDetailEntry;
import com.android.gmacs.search.model.SearchedTitle;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表的适配器
 * adapter of the searching result list.
 */
public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * 搜索的内容
     * searching keywords.
     */
    private String keyWords;

    /**
     * 搜索列表中展示的不同类型的条目
     * the various type of the item in the searching list
     */
    private ArrayList<ISearchModel> searchModels;

    /**
     * Pixel width available to a row's text: screen width minus the avatar size, the left margin,
     * the avatar's right margin and the time's right margin. It is read once per adapter instance
     * and passed as the width limit to getHighLightCache.
     */
    private int maxWidth = UIKitEnvi.screenWidth -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.avatar_conversation_list) -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_margin_left) -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_avatar_margin_right) -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_time_margin_right);

    private int color= Color.parseColor("#14c2f4"); // キーワードのハイライト色

    /**
     * Row view types returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1 for BaseAdapter's view recycling to work.
     */
    private static final int ITEM_TYPE_TITLE = 0;
    private static final int ITEM_TYPE_ENTRY = 1;
    private static final int ITEM_TYPE_RESULT = 2;

    /**
     * .
     * Construct a Result list.
     *
     * @param context 上下文环境
     *              context
     * @param searchType 搜索的类型，
     *                   searchingType, 1: contacts；2: groups；4：searchedTalks；7: all
     */
    public SearchResultAdapter(Context context, int searchType, SearchResultWrapper searchResult) {
        this.inflater = LayoutInflater.from(context);
        // Builds the row list immediately, so getCount is valid as soon as the adapter is
        // constructed.
        setSearchTypeAndComposeSearchBean(searchType, searchResult);
    }

    /**
     * Reuses one list instance and clears it rather than replacing it. The method only rebuilds
     * data and does not call notifyDataSetChanged itself.
     */
    public void setSearchTypeAndComposeSearchBean(int searchType, SearchResultWrapper searchResult) {
        if (searchModels == null) { // searchModelsがnullの場合、新しいArrayListを作成する
            searchModels = new ArrayList<ISearchModel>();
        } else { // searchModelsがnullでない場合、列表元素を全部クリアした
            searchModels.clear();
        }

        // On a null result the list stays empty and keyWords keeps its previous value.
        if (searchResult != null) { // 所得した検索結果がnullでない場合
            keyWords = searchResult.keyWords; // searchResultのkeyWordsをkeyWordsに代入した
            // Any searchType other than 1, 2, 4 or 7 leaves the list empty.
            switch (searchType) {
                case 1:
                    addSearchBeans(searchResult.contacts, Integer.MAX_VALUE, searchType);
                    break;
                case 2:
                    addSearchBeans(searchResult.groups, Integer.MAX_VALUE, searchType);
                    // Group members continue the groups section without a title of their own, so
                    // both appear under one group heading.
                    addSearchBeans(searchResult.searchedGroupMembers, Integer.MAX_VALUE, 2, false);
                    break;
                case 4:
                    addSearchBeans(searchResult.searchedTalks, Integer.MAX_VALUE, searchType);
                    break;
                case 7:
                    // In the combined mode every section is capped at three rows, in the order
                    // contacts, groups (plus members) and talks.
                    addSearchBeans(searchResult.contacts, 3, 1);
                    // 群組と群メンバーは合わせて3件まで表示する
                    int leftCount = addSearchBeans(searchResult.groups, 3, 2);
                    if (leftCount > 0) { // 残り件数分だけ群メンバーを入れる。群組がなければタイトルも表示する
                        // Example: 0 groups gives leftCount 3, so members get their own group
                        // title; 1 group gives leftCount 2, so up to 2 members follow under the
                        // existing title.
                        if (leftCount != 3) {
                            addSearchBeans(searchResult.searchedGroupMembers, leftCount, 2, false);
                        } else {
                            addSearchBeans(searchResult.searchedGroupMembers, leftCount, 2, true);
                        }
                    } else if (leftCount == 0 && searchResult.searchedGroupMembers.size() > 0) { // 群組で3件埋まったが群メンバーもあるので、詳細入口を追加する
                       searchModels.add(new SearchedDetailEntry(2));
                    }
                    addSearchBeans(searchResult.searchedTalks, 3, 4);
                    break;
            }
        }
    }

    /**
     * Added the search result.
     * @param data 添加的数据
     *             data added to result
     * @param maxNum 添加的个数
     *               count of the added data
     * @param type 搜索的类型
     *             searching type
     * @return maxNum减去数据个数
     *         maxNum minus the size of the data
     */
    private int addSearchBeans(List<SearchBean> data, int maxNum, int type) {
        // Same as the four-argument form, always with a section title.
        return addSearchBeans(data, maxNum, type, true);
    }

    /**
     * Added the search result.
     * @param data 添加的数据
     *             data added to result
     * @param maxNum 添加的个数
     *               count of the added data
     * @param type 搜索的类型
     *             searching type
     * @param showTitle 是否显示title
     *          show the result title or not.
     * @return maxNum减去数据个数
     *         maxNum minus the size of the data
     */
    private int addSearchBeans(List<SearchBean> data, int maxNum, int type, boolean showTitle) {
        // data must not be null; a null list throws NullPointerException here. An empty list adds
        // nothing, not even a title.
        int dataSize = data.size();
        if (dataSize > 0) {
            if (showTitle) {
                searchModels.add(new SearchedTitle(type));
            }

            // Example: 5 contacts with maxNum 3 adds a title, the first 3 contacts and a detail
            // entry, and returns -2.
            if (dataSize <= maxNum) {
                searchModels.addAll(data);
            } else {
                for (int i = 0; i < maxNum; i++) {
                    searchModels.add(data.get(i));
                }
                searchModels.add(new SearchedDetailEntry(type));
            }
        }
        // Empty data returns the whole budget; with Integer.MAX_VALUE the subtraction cannot
        // overflow because dataSize is never negative.
        return maxNum - dataSize;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided purely by the class of the element: titles, detail entries, and
        // everything else as a result row.
        ISearchModel searchItem = searchModels.get(position);
        if (searchItem instanceof SearchedTitle) {
            return ITEM_TYPE_TITLE;
        } else if (searchItem instanceof  SearchedDetailEntry) {
            return ITEM_TYPE_ENTRY;
        } else {
            return ITEM_TYPE_RESULT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ITEM_TYPE constants.
        return 3;
    }

    @Override
    public int getCount() {
        return searchModels.size();
    }

    @Override
    public Object getItem(int position) {
        return searchModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        ViewHolder holder;
        // ListView only passes back a convertView of the same view type, so a recycled holder
        // already has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (itemType) {
                case ITEM_TYPE_TITLE:
                    convertView = inflater.inflate(R.layout.wchat_search_title, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.search_title);
                    holder.gap = convertView.findViewById(R.id.search_gap);
                    break;
                case ITEM_TYPE_ENTRY:
                    convertView = inflater.inflate(R.layout.wchat_search_detail_entry, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.search_title);
                    holder.divider = convertView.findViewById(R.id.search_divider); // divider：仕切り
                    break;
                case ITEM_TYPE_RESULT:
                // Unknown types fall back to the result layout.
                default:
                    convertView = inflater.inflate(R.layout.wchat_search_result, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.search_title);
                    holder.detail = (TextView) convertView.findViewById(R.id.search_detail);
                    holder.avatar = (NetworkImageView) convertView.findViewById(R.id.search_avatar);
                    holder.divider = convertView.findViewById(R.id.search_divider);
                    break;
            }

            convertView.setTag(holder);
        } else {
            //convertView이 null이 아닌 경우에는 이전에 사용된 item을 계속 사용함
            holder = (ViewHolder) convertView.getTag();
        }
        ISearchModel searchItem = searchModels.get(position); // positionを位置指定して列表元素を取り出した
        if (searchItem instanceof SearchedTitle) {
            holder.title.setText(((SearchedTitle) searchItem).getText());
            // The first title has no gap above it; later titles keep one to separate sections.
            if (position == 0) {
                holder.gap.setVisibility(View.GONE); // 先頭のタイトルには上の隙間を表示しない
            } else {
                holder.gap.setVisibility(View.VISIBLE);
            }
        } else if (searchItem instanceof SearchedDetailEntry) {
            holder.title.setText(((SearchedDetailEntry) searchItem).getText());
            // divider
            if (position != searchModels.size() - 1) {
                // The detail entry's divider shows only when it is the very last row of the list.
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else if (searchItem instanceof SearchBean) {
            SearchBean searchBean = (SearchBean) searchItem;
            // When a bean has detail text, the keyword highlight goes on the detail line and the
            // title stays plain. Otherwise the title carries the highlight, clipped to the same
            // maxWidth.
            if (!TextUtils.isEmpty(searchBean.getDetail())) {
                holder.detail.setVisibility(View.VISIBLE);
                holder.detail.setText(searchBean.getHighLightCache(keyWords,
                        holder.detail.getPaint(),
                        maxWidth,
                        color));
                holder.title.setText(searchBean.getTitle());

            } else {
                holder.detail.setVisibility(View.GONE);
                holder.title.setText(searchBean.getHighLightCache(keyWords,
                holder.title.getPaint(),
                maxWidth,
                color));
            }

            if (searchBean.isGroup()) { // 所得した列表元素はgroup
                // A group with no single avatar URL is given its list of URLs through setImageUrls
                // instead; both branches use the group icon as default and error image.
                if (TextUtils.isEmpty(searchBean.getAvatarUrl())) {
                    holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry)
                            .setErrorImageResId(R.drawable.gmacs_ic_groups_entry)
                            .setImageUrls(searchBean.getAvatarUrls());
                } else {
                    holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry)
                            .setErrorImageResId(R.drawable.gmacs_ic_groups_entry)
                            .setImageUrl(searchBean.getAvatarUrl());
                }

            } else {
                // Non-group results always use a single URL with the default person avatar.
                holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                        .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                        .setImageUrl(searchBean.getAvatarUrl());
            }

            // The divider under a result is hidden when a new section title follows, and shown
            // before an entry, before another result, or on the last row.
            int nextPosition = position + 1;
            if (nextPosition < getCount() && searchModels.get(nextPosition) instanceof SearchedTitle) { // 次の列表元素がタイトルなら、dividerを隠す
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Only the fields of the inflated layout are set: title rows fill title and gap; entry rows
     * fill title and divider; result rows fill title, detail, avatar and divider.
     */
    private class ViewHolder {
        TextView title;
        TextView detail;
        NetworkImageView avatar;
        View gap;
        View divider;
    }
}
