/*
 * Lists report layers as sections, each with a header naming the layer and one card per
 * subcategory, and highlights the subcategories flagged as quick reports. Tapping a card hands the
 * layer, section and relative position to the ItemClickListener given at construction. Counts are
 * read from roadReporterLayers on every call, and that list is public, so changes to it need an
 * adapter notification before the next layout.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import java.util.ArrayList;

public class QuickLayerManageSectionAdapter extends SectionedRecyclerViewAdapter<QuickLayerManageSectionAdapter.ViewHolder> {
    Context context;
    /**
     * One section per layer; each layer's subcategories are that section's rows.
     */
    public ArrayList<Layer> roadReporterLayers;
    ItemClickListener itemClickListener;


    public QuickLayerManageSectionAdapter(Context context, ArrayList<Layer> roadReporterLayers, @NonNull ItemClickListener itemClickListener) {
        this.roadReporterLayers = roadReporterLayers;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // Items in section 1 get view type 0 instead of the library's item type.
        // onCreateViewHolder and ViewHolder handle 0 in their default branches, so these rows
        // still get the item layout but are recycled in a pool of their own, apart from the other
        // item rows.
        if (section == 1) {
            return 0;
        } else {
            return super.getItemViewType(section, relativePosition, absolutePosition);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        int layout;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = R.layout.item_quick_report_section;
                break;

            case VIEW_TYPE_ITEM:
            default:
                layout = R.layout.item_quick_manage_report;
                break;
        }
        view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public int getSectionCount() {
        return roadReporterLayers.size();
    }


    @Override
    public int getItemCount(int section) {
        return roadReporterLayers.get(section).getSubCategories().size();
    }


    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, final int section) {
        final Layer layer = roadReporterLayers.get(section);
        holder.txtHeaderTitle.setText(layer.getName());
        // The header layout carries a manage button, which this adapter always hides.
        holder.imageButtonManage.setVisibility(View.GONE);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {
        final Layer layer = roadReporterLayers.get(section);
        final ReportLayoutField layerField = layer.getSubCategories().get(relativePosition);

        if (layer != null && layerField != null) {
            holder.txtName.setText(layer.getName());
            holder.txtSubCategory.setText(layerField.getName());
            holder.layerIcon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));

            // Both branches set card and text colours because holders are recycled; without the
            // else branch a card once highlighted would keep the quick-report colours for an
            // ordinary subcategory.
            if (layerField.isQuickReport()) {
                holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.selectedFilterColor));
                holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.txtSubCategory.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                holder.txtSubCategory.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            }

            // The listener is replaced on every bind and captures this bind's layer, section and
            // position, so a recycled card never reports the row it showed before. Only the index
            // is passed, so the receiver finds the subcategory as
            // layer.getSubCategories().get(relativePosition).
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.itemClicked(layer, section, relativePosition);
                }
            });
        }
    }


    /**
     * The constructor fills either the header fields (title and manage button) or the item fields
     * (name, subcategory, icon, parent layout and card) according to view type; the rest stay
     * null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtName;
        TextView txtSubCategory;
        ImageView layerIcon;
        View parentLayout;
        TextView txtHeaderTitle;
        CardView mCardView;
        ImageButton imageButtonManage;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    txtHeaderTitle = itemView.findViewById(R.id.title);
                    imageButtonManage = itemView.findViewById(R.id.imageButtonManage);
                    break;

                case VIEW_TYPE_ITEM:
                default:
                    txtName = itemView.findViewById(R.id.txtName);
                    txtSubCategory = itemView.findViewById(R.id.txtSubCategory);
                    layerIcon = itemView.findViewById(R.id.layerIcon);
                    parentLayout = itemView.findViewById(R.id.parentLayout);
                    mCardView = itemView.findViewById(R.id.cardView);
            }
        }

        /**
         * Only usable on item holders, since parentLayout is looked up only for item rows; the
         * adapter itself attaches its listeners to mCardView.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            parentLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Reports a tapped subcategory card by its layer and its index within that layer's
     * subcategories.
     */
    public interface ItemClickListener {
        void itemClicked(Layer layer, int section, int relativePosition);
    }
}
