/*
 * Lists layers in a RecyclerView so the user can pick one. It reuses the item_quick_report row
 * layout with its sub-category line hidden. Each row shows the layer's name and icon. A tap on the
 * row's parentLayout hands that row's layer to the ItemClickListener. ViewHolder.newInstance looks
 * up the child views and passes them to the constructor, so the holder itself does no lookups.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.v2.Layer;

import java.util.List;

public class NfcSelectLayerAdapter extends RecyclerView.Adapter<NfcSelectLayerAdapter.ViewHolder> {

    public static String TAG = NfcSelectLayerAdapter.class.getSimpleName();

    Context context;
    List<Layer> allLayer;
    ItemClickListener itemClickListener;

    public NfcSelectLayerAdapter(Context context, List<Layer> allLayer, ItemClickListener itemClickListener) {
        this.allLayer = allLayer;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public NfcSelectLayerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return ViewHolder.newInstance(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quick_report, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return allLayer.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // layer is final so that the listener created below captures this position's layer.
        final Layer layer = allLayer.get(i);

        viewHolder.txtName.setText(layer.getName());

        viewHolder.layerIcon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));

        // The listener is replaced on every bind, so a recycled holder reports its new layer. Only
        // taps on parentLayout reach it, since no listener is set on the row's root view.
        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.itemClicked(layer);
            }
        });

        // Hidden on every bind. Nothing in this adapter ever shows the sub-category line.
        viewHolder.txtSubCategory.setVisibility(View.GONE);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        TextView txtName;
        TextView txtSubCategory;
        ImageView layerIcon;
        public View parentLayout;

        public static ViewHolder newInstance(View view) {
            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtSubCategory = view.findViewById(R.id.txtSubCategory);
            ImageView layerIcon = view.findViewById(R.id.layerIcon);
            View parentLayout = view.findViewById(R.id.parentLayout);

            return new ViewHolder(view, txtName, txtSubCategory, layerIcon, parentLayout);
        }

        public ViewHolder(View view, TextView txtName, TextView txtSubCategory, ImageView layerIcon, View parentLayout) {
            super(view);
            this.view = view;
            this.txtName = txtName;
            this.parentLayout = parentLayout;
            this.layerIcon = layerIcon;
            this.txtSubCategory = txtSubCategory;
        }

        /**
         * parentLayout comes from R.id.parentLayout in newInstance. If the layout lacked that
         * view, this call would throw a NullPointerException.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            parentLayout.setOnClickListener(onClickListener);
        }
    }

    public interface ItemClickListener {
        public void itemClicked(Layer layer);
    }
}
