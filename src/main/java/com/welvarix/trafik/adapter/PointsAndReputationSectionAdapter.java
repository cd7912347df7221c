/*
 * Shows categories as a sectioned list: each CategoryItem becomes one header row with its title,
 * followed by one row per BasicItem with title, value and an optional description. Section and
 * item counts are read straight from the categories list and each category's basic items, so that
 * list must not change without the adapter being notified. onCreateViewHolder picks the layout by
 * view type, and ViewHolder looks up only the views of that type.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.welvarix.trafik.R;
import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.CategoryItem;

import java.util.ArrayList;

public class PointsAndReputationSectionAdapter extends SectionedRecyclerViewAdapter<PointsAndReputationSectionAdapter.ViewHolder> {
    Context context;
    ArrayList<CategoryItem> categories;

    public static String TAG = PointsAndReputationSectionAdapter.class.getSimpleName() ;

    public PointsAndReputationSectionAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        int layout;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = R.layout.item_section_points;
                break;

            case VIEW_TYPE_ITEM:
            default:
                layout = R.layout.item_points_info;
                break;
        }
        view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    @Override
    public int getSectionCount() {
        return categories.size();
    }

    @Override
    public int getItemCount(int section) {
        return categories.get(section).getBasicItems().size();
    }


    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int section) {
        // Header rows show the category title, which getTitle resolves with the context kept from
        // the constructor.
        holder.txtHeadingTitle.setText(categories.get(section).getTitle(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        final BasicItem basicItem = categories.get(section).getBasicItems().get(relativePosition);

        holder.txtTitle.setText(basicItem.getTitleSv());
        holder.txtValue.setText(basicItem.getValueSv());
        // A recycled row may have hidden the description earlier, so a non-null description must
        // also make it visible again; null hides it with GONE so it takes no space.
        if (basicItem.getDescriptionSv() != null) {
            holder.txtDescription.setText(basicItem.getDescriptionSv());
            holder.txtDescription.setVisibility(View.VISIBLE);
        } else {
            holder.txtDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Holds either the header view or the three item views, chosen by the view type given at
     * creation; the fields of the other type stay null, so a holder may only be bound as the type
     * it was made for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        TextView txtValue;

        TextView txtHeadingTitle;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    // The header layout also uses the txtTitle id, but here it fills
                    // txtHeadingTitle so header and item views stay in separate fields.
                    txtHeadingTitle = itemView.findViewById(R.id.txtTitle);
                    break;

                case VIEW_TYPE_ITEM:
                default:
                    txtTitle = itemView.findViewById(R.id.txtTitle);
                    txtDescription = itemView.findViewById(R.id.txtDescription);
                    txtValue = itemView.findViewById(R.id.txtValue);
                    break;
            }
        }
    }

}
