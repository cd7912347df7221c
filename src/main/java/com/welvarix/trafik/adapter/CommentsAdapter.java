/*
 * Feeds a ListView with report comments. Each row shows the comment text, a relative post time,
 * the author's name and an avatar. The avatar's border colour and a tick mark set official or
 * verified authors apart. getView reuses a recycled row when it gets one and otherwise inflates
 * item_report_comment. It then sets every child view on each call, in both branches of each check,
 * so nothing from an earlier row survives recycling. The adapter holds the list passed to the
 * constructor, not a copy, so changes to it show once the ListView is notified.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Comment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter{
    Context context;
    ArrayList<Comment> comments;
    private LayoutInflater mInflater;

    /**
     * The inflater is built once from the given context and reused for every row the adapter
     * creates.
     */
    public CommentsAdapter(Context _context, ArrayList<Comment> _comments){
        super();
        this.context = _context;
        this.comments = _comments;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row of this same layout. Passing attachToRoot false
        // leaves adding the new row to the ListView itself.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_report_comment, parent, false);
        }

        Comment comment = this.comments.get(position);

        TextView txtUsername = convertView.findViewById(R.id.txtUsername);
        TextView txtComment = convertView.findViewById(R.id.txtComment);
        TextView txtTime = convertView.findViewById(R.id.txtTime);
        CircleImageView profileImage = convertView.findViewById(R.id.profileImage);
        ImageView imgTick = convertView.findViewById(R.id.imgTick);

        txtComment.setText(comment.getComment());

        // Utils turns the creation timestamp into epoch milliseconds. DateUtils then phrases it
        // relative to the current time, with seconds as the finest unit. A missing timestamp
        // clears the text so a recycled row does not keep an older comment's time.
        if (comment.getCreatedAt() != null) {
            String timeAgo = DateUtils.getRelativeTimeSpanString(Utils.getTimestampToTime(comment.getCreatedAt()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();

            if (timeAgo != null)
                txtTime.setText(timeAgo);
        } else {
            txtTime.setText("");
        }

        // Without a user, the row shows no name, a grey border, no tick and the empty avatar.
        if (comment.getUser() != null) {
            txtUsername.setText(comment.getUser().getUsername());

            // The Trafikverket account and users with isRrAutoStatus both get the primary-colour
            // border and a visible tick. Every other author gets a light-grey border and the tick
            // removed from the layout.
            if (comment.getUser().getUserId() == Variable.TRAFIKVERKET_USER_ID) {
                profileImage.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
                imgTick.setVisibility(View.VISIBLE);
            } else if (comment.getUser().isRrAutoStatus()) {
                profileImage.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
                imgTick.setVisibility(View.VISIBLE);
            } else {
                profileImage.setBorderColor(ContextCompat.getColor(context, R.color.light_gray));
                imgTick.setVisibility(View.GONE);
            }

            // For the Trafikverket account its fixed avatar wins over any avatar link. A null or
            // empty link falls back to the empty-avatar image.
            if (comment.getUser().getUserId() == Variable.TRAFIKVERKET_USER_ID) {
                // Picasso loads each image asynchronously into profileImage, so the avatar can
                // appear after the rest of the row.
                Picasso.get().load(Variable.TRAFIKVERKET_AVATAR_URL).into(profileImage);
            } else if (comment.getUser().getAvatarLink() != null && !comment.getUser().getAvatarLink().isEmpty()) {
                Picasso.get().load(comment.getUser().getAvatarLink()).into(profileImage);
            } else {
                Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(profileImage);
            }
        } else {
            txtUsername.setText("");
            profileImage.setBorderColor(ContextCompat.getColor(context, R.color.light_gray));
            imgTick.setVisibility(View.GONE);
            Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(profileImage);
        }


        return convertView;
    }
}
