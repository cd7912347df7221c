/*
 * Lists map layers as filter rows in a RecyclerView. Each row shows the layer's icon and name, a
 * report count once that count has loaded, and a check mark when the layer is checked. A tap hands
 * the layer bound to that row to the FilterCallback. The adapter itself never changes a layer's
 * checked state. updateItems refills the held list in place and uses DiffUtil to find which rows
 * were inserted, removed, moved or changed, matching rows by layer id.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.util.DiffUtil;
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
import java.util.List;

public class FilterLayerAdapter extends RecyclerView.Adapter<FilterLayerAdapter.ViewHolder> {
    List<Layer> layers;
    Context context;
    FilterCallback filterCallback;
    public static String TAG = FilterLayerAdapter.class.getSimpleName();

    public FilterLayerAdapter(Context context, FilterCallback filterCallback, List<Layer> layers) {
        this.layers = layers;
        this.context = context;
        this.filterCallback = filterCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_layer_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The holder keeps the bound layer, so its click listener reports this row's current layer
        // even after the holder is recycled.
        viewHolder.layer = layers.get(i);

        viewHolder.txtViewTitle.setText(viewHolder.layer.getName());
        // Appending an empty string gives setText text, never an int that it would treat as a
        // resource id.
        viewHolder.txtViewCount.setText(viewHolder.layer.getNumberOfReports()+"");

        // INVISIBLE hides the check icon but keeps its space in the layout. The count below uses
        // GONE, which also gives up its space until the count has loaded.
        if (viewHolder.layer.isChecked())
            viewHolder.imgCheckIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.imgCheckIcon.setVisibility(View.INVISIBLE);

        if (viewHolder.layer.isCountLoaded())
            viewHolder.txtViewCount.setVisibility(View.VISIBLE);
        else
            viewHolder.txtViewCount.setVisibility(View.GONE);

        // IconUtils resolves the layer's icon name to a drawable using the adapter's context.
        Drawable drawable = IconUtils.getLayerIconDrawable(context, viewHolder.layer.getIconName());

        viewHolder.imgViewIcon.setImageDrawable(drawable);

    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    public interface FilterCallback {
        public void filterClicked(Layer layer);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView txtViewTitle, txtViewCount;
        public ImageView imgViewIcon, imgCheckIcon;

        public Layer layer;

        public ViewHolder(View view) {
            super(view);
            this.txtViewTitle = view.findViewById(R.id.item_title);
            this.txtViewCount = view.findViewById(R.id.item_count);
            this.imgViewIcon = view.findViewById(R.id.item_icon);
            this.imgCheckIcon = view.findViewById(R.id.check_icon);

            this.view = view;
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterCallback.filterClicked(layer);
                }
            });
        }
    }

    /**
     * The current items are copied first because the held list is cleared below, while the diff
     * must compare against the old items. calculateDiff runs synchronously, before the clear. The
     * held list is the same one the caller passed to the constructor, so the caller sees it
     * change. Example: old ids [1,2,3] and new ids [2,3,4] give one removal for 1 and one
     * insertion for 4, and rows 2 and 3 are rebound.
     */
    public void updateItems(final ArrayList<Layer> newLayers) {
        final ArrayList<Layer> oldLayers = new ArrayList<>(layers);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldLayers.size();
            }

            @Override
            public int getNewListSize() {
                return newLayers.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Matching by id keeps a layer whose name, count or check state changed as the
                // same row, so it is rebound rather than removed and inserted again.
                return oldLayers.get(oldItemPosition).getId() == newLayers.get(newItemPosition).getId();
            }

            // Always reports changed contents, so every matched row is rebound
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return false;
            }
        });

        layers.clear();
        layers.addAll(newLayers);

        // Dispatching after the list is refilled matters, because the RecyclerView rebinds the
        // notified rows from the held list.
        diffResult.dispatchUpdatesTo(this);
    }

}
