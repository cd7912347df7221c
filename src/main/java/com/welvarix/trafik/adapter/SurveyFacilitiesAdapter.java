/*
 * Shows BasicItem facilities as cards with their English titles and reports each tap to an
 * ItemClickListener. Selected items get a highlight background and white text. The adapter never
 * changes selection itself, so a highlight changes only after the caller updates isSelected and
 * notifies the adapter.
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
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.model.BasicItem;

import java.util.ArrayList;

public class SurveyFacilitiesAdapter extends RecyclerView.Adapter<SurveyFacilitiesAdapter.ViewHolder> {

    /**
     * Public and shared with the caller, since the constructor stores the list without copying. A
     * null list makes getItemCount throw.
     */
    public ArrayList<BasicItem> items;
    ItemClickListener itemClickListener;
    Context context;

    /**
     * The context is used only to resolve colours in onBindViewHolder.
     */
    public SurveyFacilitiesAdapter(Context context, ArrayList<BasicItem> items, @NonNull ItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_survey_facility, parent, false);
        return ViewHolder.newInstance(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final BasicItem basicItem = items.get(position);
        holder.txtName.setText(basicItem.getTitleEn());
        // The listener sits on parentLayout, not the whole card. It captures this row's item, so a
        // later rebind replaces it with the new item.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.itemClicked(basicItem);
            }
        });

        // Both branches set both colours, so a recycled holder never keeps the previous item's
        // highlight.
        if (basicItem.isSelected()) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.selectedFilterColor));
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own type; onCreateViewHolder ignores the type and always inflates
        // the same layout.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        TextView txtName;
        public View parentLayout;
        public CardView cardView;


        /**
         * Looks up the child views once per holder. If a layout lacks parentLayout,
         * setOnClickListener would throw NullPointerException.
         */
        public static ViewHolder newInstance(View v) {
            TextView txtName = v.findViewById(R.id.txtName);
            View parentLayout = v.findViewById(R.id.parentLayout);
            CardView cardView = v.findViewById(R.id.cardView);
            return new ViewHolder(v, txtName, parentLayout, cardView);
        }

        public ViewHolder(View view, TextView txtName, View parentLayout, CardView cardView) {
            super(view);
            this.view = view;
            this.txtName = txtName;
            this.parentLayout = parentLayout;
            this.cardView = cardView;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            parentLayout.setOnClickListener(clickListener);
        }
    }

    public interface ItemClickListener {
        void itemClicked(BasicItem basicItem);
    }
}
