/*
 * Shows emergency contacts by name and number in a RecyclerView and lets the user start a call
 * from a row. Tapping a row opens a confirmation dialog. Its positive button opens the phone
 * dialer with the contact's number filled in, and Cancel just closes it. Each holder sets its
 * click listener once, but the listener reads the holder's contact field when tapped.
 * onBindViewHolder overwrites that field on every bind, so a recycled row always uses the contact
 * it currently shows.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvarix.trafik.R;
import com.welvarix.trafik.model.EmergencyContact;

import java.util.List;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.ViewHolder> {
    List<EmergencyContact> contacts;
    Context context;
    public static String TAG = FilterLayerAdapter.class.getSimpleName();

    public EmergencyContactAdapter(Context context, List<EmergencyContact> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emergency_contact_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The click listener and dialog read this field, so it must be set on every bind before
        // the row can be tapped.
        viewHolder.contact = contacts.get(i);

        viewHolder.txtName.setText(viewHolder.contact.getName());
        // Appending an empty string makes the number a String, so setText always receives text
        // rather than an int resource id.
        viewHolder.txtNumber.setText(viewHolder.contact.getNumber()+"");

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public EmergencyContact contact;
        public TextView txtName, txtNumber;

        public ViewHolder(View view) {
            super(view);
            this.txtName = view.findViewById(R.id.txt_name);
            this.txtNumber = view.findViewById(R.id.txt_number);

            this.view = view;
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title, message and dialled number are read from contact at tap time, not
                    // when the holder is built.
                    new MaterialDialog.Builder(context)
                            .title("Emergency Calling")
                            .content("Call "+contact.getNumber())
                            .positiveText("Call Now")
                            .negativeText("Cancel")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still places the call. The "tel:" scheme is what
                                    // makes the dialer treat the string as a phone number.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contact.getNumber()));
                                    context.startActivity(callIntent);
                                }
                            })
                            .show();
                }
            });
        }
    }
}
