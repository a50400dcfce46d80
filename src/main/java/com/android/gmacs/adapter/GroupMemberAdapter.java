/*
 * Binds group members to contact-list rows that show a name, an avatar loaded from a resized URL,
 * and a separator carrying the member's first-letter sort key. It also supplies the
 * PinnedHeaderListView with a header state and header text for each position. Separators and
 * header states come only from comparing a row's key with its neighbour's, so the list must
 * already be sorted by that key for each letter to form a single section. An optional mode marks
 * members whose authority is 1.
 */
package com.android.gmacs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.android.gmacs.widget.PinnedHeaderListView;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.utils.StringUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderListAdapter {
    private static class ViewHolder {
        NetworkImageView contactAvatar;
        TextView contactName;
        TextView separator;
        ImageView selectedIcon;
    }

    private Context mContext;
    private List<GroupMember> groupMemberList;
    /**
     * When false, getView leaves the selected icon's visibility unchanged.
     */
    private boolean isShowSelectedIcon = false;

    public GroupMemberAdapter(Context context) {
        mContext = context;
    }

    public GroupMemberAdapter(Context context, List<GroupMember> userInfoList) {
        mContext = context;
        groupMemberList = userInfoList;
    }

    @Override
    public int getCount() {
        // A null list, as after the one-argument constructor, yields zero rows.
        return groupMemberList == null ? 0 : groupMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with attachToRoot false lets the ListView attach the row itself while
            // still applying the parent's layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_contact_list_item, parent, false);
            holder.contactAvatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            holder.contactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.separator = (TextView) convertView.findViewById(R.id.tv_separator);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected_member);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupMember contact = groupMemberList.get(position);
        holder.contactName.setText(contact.getNameToShow());
        holder.contactAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                .setImageUrl(ImageUtil.makeUpUrl(contact.getAvatar(), NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));

        holder.separator.setVisibility(View.VISIBLE);

        // For keys A, A, B at positions 0 to 2, the separator shows A at 0, is hidden at 1 and
        // shows B at 2.
        String sortKey = StringUtil.getFirstLetter(contact.getSpellToCompare());
        // Position 0 has no predecessor, so it compares against an empty key and always shows its
        // separator through the position check.
        String lastSortKey = (position - 1 >= 0) ? StringUtil.getFirstLetter(groupMemberList.get(position - 1).getSpellToCompare()) : "";
        if (position == 0 || !sortKey.equals(lastSortKey)) {
            holder.separator.setText(sortKey);
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        // Authority 1 shows the icon and any other value hides it.
        if (isShowSelectedIcon) {
            if (contact.getAuthority() == 1) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // With no members, state 0 is returned before any lookup, which would otherwise be out of
        // range.
        if (groupMemberList.size() == 0) {
            return 0;
        }

        String sortKey = StringUtil.getFirstLetter(groupMemberList.get(position).getSpellToCompare());
        // The last position has no successor, so it is compared against an empty key.
        String nextSortKey = ((position + 1) < groupMemberList.size()) ? StringUtil.getFirstLetter(groupMemberList.get(position + 1).getSpellToCompare()) : "";
        // the last item of a letter section pushes the header up
        if (!sortKey.equals(nextSortKey)) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The header takes the sort key of the given position, so it matches the separator of the
        // section being scrolled.
        String sortKey = StringUtil.getFirstLetter(groupMemberList.get(position).getSpellToCompare());
        ((TextView) header.findViewById(R.id.tv_separator)).setText(sortKey);
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
        // Swapping the list alone would not redraw, so notifyDataSetChanged is called.
        notifyDataSetChanged();
    }

    public void setShowSelectedIcon(boolean isShowSelectedIcon) {
        // No notifyDataSetChanged here, so the change shows only on rows bound afterwards.
        this.isShowSelectedIcon = isShowSelectedIcon;
    }
}
