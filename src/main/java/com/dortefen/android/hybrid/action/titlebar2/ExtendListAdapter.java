/*
 * Backs the title bar's overflow menu list, where each row shows an item's icon, its text and an
 * optional badge drawn as a coloured dot or a count bubble. setItems replaces the rows and asks
 * the list to redraw. getView recycles row views through a ViewHolder kept in the view's tag.
 * bindBadge and getIconResId turn the badge and icon strings into view state. The context given at
 * construction supplies both the inflater and the display metrics used for dp conversion.
 */
package com.dortefen.android.hybrid.action.titlebar2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.hybrid.HybridLogger;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.RecycleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExtendListAdapter extends BaseAdapter {
    private List<TitleBarBean.ExtendItem> items;
    private LayoutInflater inflater;
    private Context context;

    public ExtendListAdapter(Context c) {
        super();
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<TitleBarBean.ExtendItem> items) {
        // Caps the menu at six rows; for example, eight items show only the first six. subList
        // keeps a view onto the caller's list rather than making a copy.
        if (items != null && items.size() > 6) {
            this.items = items.subList(0, 6);
        } else {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder stored in their tag, so every view below must be set again on each bind.
        if (convertView == null) {
            view = inflater.inflate(R.layout.hybrid_webbus_title_extend_list_item_view, parent, false);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) view.findViewById(R.id.title_list_icon);
            holder.title = (TextView) view.findViewById(R.id.title_list_text);
            holder.msgCount = (TextView) view.findViewById(R.id.title_list_msg_count);
            holder.redPoint = (RecycleImageView) view.findViewById(R.id.title_list_red_point);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        TitleBarBean.ExtendItem mapData = items.get(position);

        String icon = mapData.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            if (icon.startsWith("http:") || icon.startsWith("https:") || icon.startsWith("data:")) {
                holder.icon.setImageURI(icon);
            } else {
                holder.icon.setImageURI("res://"
                        + view.getContext().getPackageName() + "/" + getIconResId(icon));
            }
        } else {
            // Clearing the image matters on recycled rows, which would otherwise keep the previous
            // item's icon.
            holder.icon.setImageURI((String) null);
        }

        holder.title.setText(mapData.getTxt());

        bindBadge(mapData.getBadge(), holder.msgCount, holder.redPoint);
        
        return view;
    }
    
    public void bindBadge(TitleBarBean.ExtendBadge badge, TextView messageCount, RecycleImageView redPoint) {
        
        if (badge == null) {
            messageCount.setVisibility(View.GONE);
            redPoint.setVisibility(View.GONE);
        } else {
            // getType returns "point" when the badge's type is empty, so a badge with no type is
            // drawn as a dot.
            if ("point".equals(badge.getType())) {
                messageCount.setVisibility(View.GONE);
                redPoint.setVisibility(View.VISIBLE);
                // mutate gives this view its own drawable state, so recolouring one badge does not
                // recolour other views sharing the same background resource. The cast requires
                // that background to be a shape drawable.
                GradientDrawable bgDrawable = (GradientDrawable) redPoint.getBackground().mutate();
                try {
                    // A colour string that cannot be parsed is only logged, and the dot keeps its
                    // previous colour. An empty string never reaches this point because the getter
                    // substitutes a default.
                    int color = Color.parseColor(badge.getBackgroundColor());
                    bgDrawable.setColor(color);
                } catch (Exception e) {
                    HybridLogger.logException("Common", "setBadge", e);
                }
            } else {
                messageCount.setVisibility(View.VISIBLE);
                messageCount.setGravity(Gravity.CENTER);
                messageCount.setIncludeFontPadding(false);
                redPoint.setVisibility(View.GONE);
                // Text longer than one character, such as "12", gets a pill 13dp high that widens
                // with the text. One character or none gets a fixed 13 by 13dp circle.
                if (!TextUtils.isEmpty(badge.getText()) && badge.getText().length() > 1) {
                    messageCount.setBackgroundResource(R.drawable.hybrid_basic_title_circle_shape);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageCount.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = dpToPx(13);
                    messageCount.setLayoutParams(layoutParams);
                } else {
                    messageCount.setBackgroundResource(R.drawable.hybrid_basic_title_little_circle_shape);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageCount.getLayoutParams();
                    layoutParams.width = dpToPx(13);
                    layoutParams.height = dpToPx(13);
                    messageCount.setLayoutParams(layoutParams);
                }

                GradientDrawable bgDrawable = (GradientDrawable) messageCount.getBackground().mutate();
                try {
                    int bgColor = Color.parseColor(badge.getBackgroundColor());
                    bgDrawable.setColor(bgColor);

                    // If the background colour fails to parse, the exception also skips the text
                    // colour, so both keep their earlier values.
                    int textColor = Color.parseColor(badge.getTextColor());
                    messageCount.setTextColor(textColor);
                } catch (Exception e) {
                    HybridLogger.logException("Common", "setBadge", e);
                }

                if (!TextUtils.isEmpty(badge.getText())) {
                    messageCount.setText(badge.getText());
                } else {
                    messageCount.setText("");
                }
            }
        }
    }

    /**
     * Scales dp by the screen density and truncates; for example, 13dp at density 2.75 is 35.75,
     * which becomes 35 pixels.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static class ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView msgCount;
        RecycleImageView redPoint;
    }

    /**
     * Looks up a drawable by reflection on R.drawable. It first rewrites "star-full" to
     * "star_full", because a hyphen cannot appear in a field name. An unknown name or a failed
     * lookup falls back to the default icon.
     */
    private Integer getIconResId(String icon) {
        Field field = null;
        int id;
        if ("star-full".equals(icon)) {
            icon = "star_full";
        }
        String name = "hybrid_title_popup_list_icon_" + icon;
        try {
            field = R.drawable.class.getField(name);
            id = field.getInt(null);

        } catch (SecurityException e) {
            id = R.drawable.hybrid_title_popup_list_icon_default;
        } catch (NoSuchFieldException e) {
            id = R.drawable.hybrid_title_popup_list_icon_default;
        } catch (IllegalAccessException e) {
            id = R.drawable.hybrid_title_popup_list_icon_default;
        }

        return id;
    }
}
