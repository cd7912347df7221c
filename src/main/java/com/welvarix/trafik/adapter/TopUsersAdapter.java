/*
 * Binds a list of User objects into item_top_user rows of a RecyclerView. Each row shows the name,
 * a score picked by the ScoreType given at construction, a tick and border colour driven by
 * isRrAutoStatus, and an avatar loaded through Picasso. The caller's list is kept by reference and
 * read on every bind and count. Tapping a row opens MyReportsActivity with the bound user as the
 * "user" extra.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.ScoreType;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.view.activitiy.MyReportsActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TopUsersAdapter extends RecyclerView.Adapter<TopUsersAdapter.ViewHolder> {

    public static String TAG = "TopUsersAdapter";
    List<User> users;
    Context context;
    ScoreType scoreType;

    public TopUsersAdapter(Context context, List<User> users, ScoreType scoreType) {
        this.users = users;
        this.context = context;
        this.scoreType = scoreType;
    }

    @Override
    public TopUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_top_user, parent, false);
        // Return a new holder instance
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The holder keeps the bound user because its click listener is created once per holder.
        // That listener reads this field at click time, so a recycled holder opens the user it
        // currently shows.
        viewHolder.user = users.get(position);
        viewHolder.txtName.setText(viewHolder.user.getUsername());

        // TWO_WEEK_TOP shows getScorePeriod, and every other ScoreType shows the total from
        // getPoints. For example, a period score of 120 gives "120 " followed by the lowercased
        // R.string.points text.
        if (scoreType == ScoreType.TWO_WEEK_TOP) {
            viewHolder.txtNumber.setText(viewHolder.user.getScorePeriod()+" "+context.getString(com.welvarix.trafik.R.string.points).toLowerCase());
        } else {
            viewHolder.txtNumber.setText(viewHolder.user.getPoints()+" "+context.getString(com.welvarix.trafik.R.string.points).toLowerCase());
        }

        // Both branches set the tick visibility and the border colour. A recycled holder therefore
        // never keeps the previous user's tick or border.
        if (viewHolder.user.isRrAutoStatus()) {
            viewHolder.imgTick.setVisibility(View.VISIBLE);
            viewHolder.profileImage.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
            Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(viewHolder.profileImage);
        } else {
            viewHolder.imgTick.setVisibility(View.GONE);
            viewHolder.profileImage.setBorderColor(ContextCompat.getColor(context, R.color.light_gray));
        }

        // A null or empty link falls back to EMPTY_AVATAR_URL. Any other value is handed to Picasso
        // as is.
        if(viewHolder.user.getAvatarLink() != null && !viewHolder.user.getAvatarLink().isEmpty()) {
            Picasso.get().load(viewHolder.user.getAvatarLink()).into(viewHolder.profileImage);
        } else {
            Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(viewHolder.profileImage);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * This is an inner, non-static class so that its click listener can use the adapter's context
     * to start the activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public User user;
        public TextView txtName, txtNumber;
        public ImageView imgTick;
        public CircleImageView profileImage;
        public View view;


        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtNumber = itemView.findViewById(R.id.txt_number);
            imgTick = itemView.findViewById(R.id.imgTick);
            profileImage = itemView.findViewById(R.id.profileImage);

            this.view = itemView;

            this.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The intent is built from the user field at the moment of the click, not from
                    // the user bound when the holder was created.
                    Intent intent = new Intent(context, MyReportsActivity.class);
                    intent.putExtra("user", user);
                    context.startActivity(intent);
                }
            });
        }
    }
}
