/*
 * Shows each avatar's image, loaded from its link with Picasso, as a row in a RecyclerView. A tap
 * passes that avatar to the ItemClickListener. updateItems swaps in a whole new list and redraws
 * every row.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welvarix.trafik.R;
import com.welvarix.trafik.model.Avatar;

import java.util.ArrayList;

/**
 * The selectable avatars; a tap reports the avatar to the listener.
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {
    Context context;
    ItemClickListener itemClickListener;
    ArrayList<Avatar> avatars;

    public AvatarAdapter(Context context, ItemClickListener itemClickListener, ArrayList<Avatar> avatars) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.avatars = avatars;
    }

    public void updateItems(ArrayList<Avatar> avatars) {
        // The caller's list is kept by reference, not copied. Changes made to it later show only
        // after another notify call.
        this.avatars = avatars;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Avatar avatar = avatars.get(position);
        Picasso.get().load(avatar.getLink()).into(holder.imgAvatar);
        // Holders are reused, so the listener is set again on every bind; the final avatar
        // captured here makes a recycled view report its current item.
        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onAvatarSelected(avatar);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, whether it came from the constructor or from updateItems, or
        // this throws a NullPointerException.
        return avatars.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = view.findViewById(R.id.imgAvatar);
        }
    }

    public interface ItemClickListener {
        void onAvatarSelected(Avatar avatar);
    }
}
