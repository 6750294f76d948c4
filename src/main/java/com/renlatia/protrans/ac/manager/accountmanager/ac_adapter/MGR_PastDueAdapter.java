/*
 * Binds a list of PastDue shipments to RecyclerView rows and opens a shipment detail screen when a
 * row is tapped. onCreateViewHolder inflates a row, ViewHolder looks up its views once, and
 * onBindViewHolder fills them for one position. Binding also animates a progress bar, and the
 * holder keeps that animator so the next bind can cancel it. The context is used for resources,
 * for starting the activity and, in the click handler, as an AppCompatActivity, so it has to be
 * one.
 */
package com.renlatia.protrans.ac.manager.accountmanager.ac_adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.accountmanager.MGR_ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.models.PastDue;

import java.util.List;

public class MGR_PastDueAdapter extends RecyclerView.Adapter<MGR_PastDueAdapter.ViewHolder> {
    /**
     * Kept as passed in and read directly by getItemCount and onBindViewHolder, so every position
     * refers to this same list.
     */
    List<PastDue> pastDueList;
    Context mContext;

    public MGR_PastDueAdapter(Context context, List<PastDue> pastDueList) {
        this.mContext = context;
        this.pastDueList = pastDueList;
    }

    /**
     * This method used to inflate item views
     */
    @Override
    @SuppressLint("NewApi")
    public MGR_PastDueAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Applies to the parent RecyclerView on each create call, letting rows draw into its
        // padding.
        viewGroup.setClipToPadding(false);
        // The cast needs the root of ac_mgr_item_view to be a LinearLayout, or creating a holder
        // throws ClassCastException.
        final LinearLayout view = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ac_mgr_item_view, viewGroup, false);
        return new MGR_PastDueAdapter.ViewHolder(view);
    }

    /**
     * This method used to bind data to recycler view items
     */
    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final MGR_PastDueAdapter.ViewHolder holder, int position) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }

        // Held as final so the click listener below opens the shipment bound here, not whatever
        // the holder shows later.
        final PastDue shipment = pastDueList.get(position);

        /*
         * set color code for shipment ID
         */
        if (shipment.getColor() != null) {
            // Only codes "0", "1" and "2" set a text color and a matching thumb drawable. Any
            // other code, or a null one, changes neither.
            switch (shipment.getColor()) {
                case "0":
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    Drawable db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                    holder.black_seekbar.setThumb(db);

                    break;
                case "1":
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
                    Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                    holder.black_seekbar.setThumb(db_green);

                    break;
                case "2":
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));
                    Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                    holder.black_seekbar.setThumb(db_black);

                    break;
            }
        }

        /*
         * Parse miles progress and set thumb location to seekbar
         */
        if (pastDueList.get(position).getMilesProgress() != null &&
                !pastDueList.get(position).getMilesProgress().equalsIgnoreCase("")) {
            // Rounds up, so a progress string of "42.3" animates to 43. Text that is not a number
            // makes parseFloat throw.
            int pValue = (int) Math.ceil(Float.parseFloat(pastDueList.get(position).getMilesProgress()));

            // Runs from 0 up to the rounded value over two seconds, moving the bar and its label
            // on each frame.
            final ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            holder.anim = anim;
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);
                    // The label reads the bar's own progress, so a value past the bar's max shows
                    // as the clamped max rather than the raw number.
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");
                }
            });
            anim.start();
        } else {
            // Resetting is needed because a recycled holder would otherwise keep the previous
            // shipment's progress.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }

        //set customer name in lines
        if (pastDueList.get(position).getCustomer() != null &&
                !pastDueList.get(position).getCustomer().equalsIgnoreCase("")) {
            StringBuilder newString = new StringBuilder();
            // Only the first space-separated word is shown, one character per line, so "Acme
            // Freight" becomes A, c, m, e on four lines. A name starting with a space yields an
            // empty first word and an empty label.
            String cName = pastDueList.get(position).getCustomer().split(" ")[0];
            // A line break follows every character except the last, so there is no trailing blank
            // line.
            for (int i = 0; i < cName.length(); i++) {
                if (i == cName.length() - 1) {
                    newString.append(cName.charAt(i));
                } else {
                    newString.append(cName.charAt(i)).append("\n");
                }
            }
            holder.customer_name.setText(newString);

            //use a taller item when the customer name has more than six characters
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (Utilities.screenHeight * 0.24));

            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (Utilities.screenHeight * 0.26));

            // Names of six characters or fewer get 24% of the screen height, longer names 26%. On
            // a 2000px screen that is 480px against 520px. Without a customer name the row takes
            // the shorter height.
            if (cName.length() <= 6) {
                holder.scm_item_view.setLayoutParams(llp1);
            } else {
                holder.scm_item_view.setLayoutParams(llp2);
            }
        } else {
            holder.customer_name.setText("");
            // Clearing the name and height here stops a recycled row from keeping the previous
            // customer's name and tall layout.
            holder.scm_item_view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.24)));
        }

        //Bind shipment id
        if (pastDueList.get(position).getSid() != null) {
            // Every text field below is set in both branches, so null values clear text left over
            // from an earlier bind.
            holder.shipment_id.setText(pastDueList.get(position).getSid());
        } else {
            holder.shipment_id.setText("");
        }

        //bind reference number
        if (pastDueList.get(position).getRefNumber() != null) {
            holder.customer_ref_no.setText(pastDueList.get(position).getRefNumber());
        } else {
            holder.customer_ref_no.setText("");
        }

        //bind locations
        if (pastDueList.get(position).getLocation() != null) {
            // The "Dest : " prefix stays even when there is no location, and likewise "ETA : "
            // below.
            holder.location.setText("Dest : " + pastDueList.get(position).getLocation());
        } else {
            holder.location.setText("Dest : ");
        }

        //bind ETA
        if (pastDueList.get(position).getETA() != null) {
            holder.eta_txt.setText("ETA : "+pastDueList.get(position).getETA());
        } else {
            holder.eta_txt.setText("ETA : ");
        }

        //bind recipient name
        if (pastDueList.get(position).getRecipient() != null) {
            holder.recipient_name.setText(pastDueList.get(position).getRecipient());
        } else {
            holder.recipient_name.setText("");
        }

        /*
         * bind item click event
         */
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared scanned flag before the detail screen opens.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, MGR_ShipmentDetailActivity.class);
                // Passes the shipment id together with a "From" marker naming this list as the
                // source.
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                shipmentdetail.putExtra("From", "From_InternalView");
                // The transition override that follows casts mContext, so a context that is not an
                // AppCompatActivity throws on click.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });

    }

    /**
     * get total number of items in Array
     *
     * @return number of items
     */
    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor.
        return pastDueList.size();
    }

    /**
     * Looks up each row view once, so binds do not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customer_name, shipment_id, customer_ref_no, recipient_name, location, eta_txt;
        LinearLayout shipment_item, scm_item_view, cmpy_name_view, cmpy_data_view;
        View color_view;
        private SeekBar black_seekbar;
        TextView seekbar_text;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;

        public ViewHolder(View itemView) {
            super(itemView);

            customer_name = (TextView) itemView.findViewById(R.id.customer_name);
            shipment_id = (TextView) itemView.findViewById(R.id.customer_id);
            customer_ref_no = (TextView) itemView.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView) itemView.findViewById(R.id.recipient_name);
            location = (TextView) itemView.findViewById(R.id.location);
            eta_txt = (TextView) itemView.findViewById(R.id.eta_txt);
            shipment_item = (LinearLayout) itemView.findViewById(R.id.shipment_item);
            scm_item_view = (LinearLayout) itemView.findViewById(R.id.scm_item_view);
            cmpy_name_view = (LinearLayout) itemView.findViewById(R.id.cmpy_name_view);
            cmpy_data_view = (LinearLayout) itemView.findViewById(R.id.cmpy_data_view);
            black_seekbar = (SeekBar) itemView.findViewById(R.id.black_seekbar);
            // Disabled so the user cannot drag the bar; only the bind animation sets its progress.
            black_seekbar.setEnabled(false);
            seekbar_text = (TextView) itemView.findViewById(R.id.seekbar_text);

        }
    }
}
