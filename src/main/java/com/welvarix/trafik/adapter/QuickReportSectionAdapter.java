/*
 * Builds a two-section report picker: section 0 lists the saved quick reports, section 1 every
 * report layer. Quick reports carry only a layer id and a subcategory id, so binding resolves them
 * against roadReporterLayers through getQuickLayer and getQuickCategoery. A tap passes the layer
 * plus the chosen subcategory, or null for a plain layer, to ItemClickListener, and the manage
 * button in the section 0 header calls ManageActionListener. Both lists are public and read on
 * every count and bind, so edits must be followed by an adapter notification.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.welvarix.trafik.model.QuickReportLayer;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import java.util.ArrayList;

public class QuickReportSectionAdapter extends SectionedRecyclerViewAdapter<QuickReportSectionAdapter.ViewHolder> {
    Context context;
    public ArrayList<QuickReportLayer> quickReportLayers;
    /**
     * All layers: the rows of section 1 and the lookup source for the ids held by
     * quickReportLayers.
     */
    public ArrayList<Layer> roadReporterLayers;
    ItemClickListener itemClickListener;
    ManageActionListener manageActionListener;

    public QuickReportSectionAdapter(Context context, ArrayList<Layer> roadReporterLayers, ArrayList<QuickReportLayer> quickReportLayers, @NonNull ItemClickListener itemClickListener, ManageActionListener manageActionListener) {
        this.roadReporterLayers = roadReporterLayers;
        this.quickReportLayers = quickReportLayers;
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.manageActionListener = manageActionListener;
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // Section 1 items get view type 0, which the default branches map to the item layout; the
        // separate type keeps their holders, whose subcategory line is set GONE, out of the pool
        // used for section 0 rows.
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
                layout = R.layout.item_quick_report;
                break;
        }
        view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    // Section 0 holds the quick reports, section 1 all report layers
    @Override
    public int getSectionCount() {
        return 2;
    }


    @Override
    public int getItemCount(int section) {
        // Any section other than 0 counts as the layer list. Example: 3 quick reports and 10
        // layers give 2 headers plus 13 rows.
        if (section == 0) {
            return quickReportLayers.size();
        } else {
            return roadReporterLayers.size();
        }
    }


    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, final int section) {
        // Only the quick-report header shows the manage button; the else branch hides it again
        // because header holders are recycled between the two sections.
        if (section == 0) {
            holder.txtHeaderTitle.setText(R.string.quick_reports);
            holder.imageButtonManage.setVisibility(View.VISIBLE);
            holder.imageButtonManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manageActionListener.itemClicked();
                }
            });
        } else {
            holder.txtHeaderTitle.setText(R.string.all_reports);
            holder.imageButtonManage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {
        if (section == 0) {
            final QuickReportLayer quickReportLayer = quickReportLayers.get(relativePosition);
            // Quick reports store only ids, so the layer and subcategory are looked up in
            // roadReporterLayers. An id with no match gives null, and the row stays empty and does
            // nothing when tapped.
            holder.txtName.setText("");
            holder.txtSubCategory.setText("");
            holder.layerIcon.setImageDrawable(null);
            holder.cardView.setOnClickListener(null);
            final Layer layer = getQuickLayer(quickReportLayer.getLayerId());
            if (layer != null) {
                final ReportLayoutField layerField = getQuickCategoery(layer, quickReportLayer.getSubLayerId());
                if (layerField != null) {
                    holder.txtName.setText(layer.getName());
                    holder.txtSubCategory.setText(layerField.getName());
                    holder.layerIcon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));

                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.itemClicked(layer, layerField);
                        }
                    });
                    // Visibility is set only when both lookups succeed; an unresolved quick report
                    // leaves the subcategory line as the holder last had it.
                    holder.txtSubCategory.setVisibility(View.VISIBLE);

                }
            }

        } else if (section == 1) {
            final Layer layer = roadReporterLayers.get(relativePosition);
            holder.txtName.setText(layer.getName());
            holder.layerIcon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plain layer rows have no subcategory, so the listener receives null for the
                    // field and must handle that case.
                    itemClickListener.itemClicked(layer, null);
                }
            });
            holder.txtSubCategory.setVisibility(View.GONE);

        }
    }

    /**
     * Linear scan of roadReporterLayers comparing ids with ==; if ids repeat, the first layer
     * wins, and null comes back when none matches or the list is empty. It runs on each bind of a
     * quick report.
     */
    public Layer getQuickLayer(int layerId) {
        for (int i = 0; i < roadReporterLayers.size(); i++) {
            if (roadReporterLayers.get(i).getId() == layerId) {
                return roadReporterLayers.get(i);

            }
        }
        return null;
    }

    /**
     * Same scan over this layer's subcategories only, returning the first match or null. Example:
     * subcategory ids 4, 7, 7 and subLayerId 7 return the entry at index 1.
     */
    public ReportLayoutField getQuickCategoery(Layer layer, int subLayerId) {
        for (int i = 0; i < layer.getSubCategories().size(); i++) {
            if (layer.getSubCategories().get(i).getId() == subLayerId) {
                return layer.getSubCategories().get(i);
            }
        }

        return null;
    }

    /**
     * Header holders fill only the title and manage button, item holders only the name,
     * subcategory, icon, parent layout and card; fields of the other kind stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtName;
        TextView txtSubCategory;
        ImageView layerIcon;
        View parentLayout;
        TextView txtHeaderTitle;
        CardView cardView;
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
                    cardView = itemView.findViewById(R.id.cardView);
                    break;
            }
        }

        /**
         * Only usable on item holders, since parentLayout is looked up only for them; the adapter
         * sets its own listeners on cardView.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            parentLayout.setOnClickListener(onClickListener);
        }
    }

    public interface ItemClickListener {
        void itemClicked(Layer layer, ReportLayoutField layerField);
    }

    /**
     * Fired by the manage button in the quick-report header.
     */
    public interface ManageActionListener {
        void itemClicked();
    }
}
