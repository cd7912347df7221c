/*
 * Shows a flat list of layers, one card each with the layer name and icon, and passes a tapped
 * row's Layer to the ItemClickListener. Rows are read from the public items list, and each holder
 * is built by ViewHolder.newInstance from the item_quick_report layout.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.v2.Layer;

import java.util.ArrayList;

public class QuickReportAdapter extends RecyclerView.Adapter<QuickReportAdapter.ViewHolder> {
    public ArrayList<Layer> items;
    ItemClickListener itemClickListener;
    Context context;

    public QuickReportAdapter(Context context, ArrayList<Layer> items, @NonNull ItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same layout, whatever number getItemViewType
        // returned.
        return ViewHolder.newInstance(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quick_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Layer layer = items.get(position);
        holder.txtName.setText(layer.getName());
        holder.layerIcon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));
        // Set on parentLayout at every bind so the captured layer always matches the row now
        // shown.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.itemClicked(layer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView never reuses
        // one position's holder for another and creates a separate holder for each distinct
        // position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        TextView txtName;
        public View parentLayout;
        ImageView layerIcon;

        /**
         * Looks up the name, icon and parent layout once, so binding needs no further findViewById
         * calls.
         */
        public static ViewHolder newInstance(View view) {
            TextView txtName = view.findViewById(R.id.txtName);
            ImageView icon = view.findViewById(R.id.layerIcon);
            View parentLayout = view.findViewById(R.id.parentLayout);
            return new ViewHolder(view, txtName, icon, parentLayout);
        }

        public ViewHolder(View itemView, TextView txtName, ImageView icon, View parentLayout) {
            super(itemView);
            view = itemView;
            this.txtName = txtName;
            this.parentLayout = parentLayout;
            this.layerIcon = icon;

        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            parentLayout.setOnClickListener(onClickListener);
        }
    }

    public interface ItemClickListener {
        void itemClicked(Layer layer);
    }
}
