/*
 * Turns a list of in-transit shipment models into RecyclerView rows, one row per element in list
 * order. onCreateViewHolder inflates the shared row layout, and the ViewHolder looks up its views
 * once. onBindViewHolder then reads one model, sets the row's colour, animates its progress bar,
 * fills the labels and wires a click that opens ShipmentDetailActivity for that shipment. The
 * adapter keeps the list reference it was given, so changes to that list appear only after the
 * RecyclerView is notified. The context must be an AppCompatActivity, because the click handler
 * casts it to one.
 */
package com.renlatia.protrans.ac.manager.adapters;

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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.ShipmentDetailActivity;
import com.renlatia.protrans.ac.manager.Utilities;
import com.renlatia.protrans.ac.manager.models.In_Transit;

import java.util.List;

public class InTransitAdapter extends RecyclerView.Adapter<InTransitAdapter.ViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter itself never
     * adds to or removes from it.
     */
    List<In_Transit> in_transitList;
    /**
     * Used for resources, for starting the detail screen and for the transition override, so it
     * must be an AppCompatActivity.
     */
    Context mContext;

    public InTransitAdapter(Context mContext, List<In_Transit> inTransitList) {
        this.mContext = mContext;
        in_transitList = inTransitList;
    }

    @SuppressLint("NewApi")
    @Override
    public InTransitAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Runs on every new holder and lets rows draw into the RecyclerView's padding area instead
        // of being clipped at it.
        viewGroup.setClipToPadding(false);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_due_item_lyt_new, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * The themed getDrawable(int, Theme) overload used below needs API 21, and this annotation
     * silences lint's warning about it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final InTransitAdapter.ViewHolder holder, int position) {
        // A rebound holder's earlier animation would go on writing the old shipment's progress.
        if (holder.anim != null) {
            holder.anim.cancel();
        }
        final In_Transit shipment = in_transitList.get(position);

        // Code "0", "1" or "2" sets the stripe, the id text colour and the matching seekbar thumb
        // together. Null or any other code changes none of them, so a recycled row keeps what its
        // previous shipment set.
        if (shipment.getColor() != null) {
            switch (shipment.getColor()) {
                case "0":
                    holder.color_view.setBackgroundColor(Color.parseColor("#FF5959"));
                    holder.shipment_id.setTextColor(Color.parseColor("#FF5959"));
                    Drawable db = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                    holder.black_seekbar.setThumb(db);
                    break;

                case "1":
                    holder.color_view.setBackgroundColor(Color.parseColor("#00c18c"));
                    holder.shipment_id.setTextColor(Color.parseColor("#00c18c"));
                    Drawable db_green = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                    holder.black_seekbar.setThumb(db_green);
                    break;

                case "2":
                    holder.color_view.setBackgroundColor(Color.parseColor("#000000"));
                    holder.shipment_id.setTextColor(Color.parseColor("#000000"));

                    Drawable db_black = mContext.getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                    holder.black_seekbar.setThumb(db_black);

                    break;
            }
        }

        if (shipment.getMilesProgress() != null && !shipment.getMilesProgress().equalsIgnoreCase("")) {

            // The progress text is parsed as a float and rounded up: "42.3" gives 43 and "42"
            // stays 42. Text that is not a number makes parseFloat throw NumberFormatException.
            int pValue = (int) Math.ceil(Float.parseFloat(shipment.getMilesProgress()));

            // Counts from 0 to the target over 2000 ms, so every bind replays the fill from empty.
            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
            // Stored before start so that the next bind of this holder can cancel it.
            holder.anim = anim;
            anim.setDuration(2000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    holder.black_seekbar.setProgress(animProgress);
                    // Reads the value back from the SeekBar, so the label shows what the bar
                    // accepted within its own range rather than the raw animated value.
                    holder.seekbar_text.setText(holder.black_seekbar.getProgress() + "%");
                }
            });
            anim.start();

        } else {
            // With no progress value, the bar and label are reset directly, without an animation.
            holder.black_seekbar.setProgress(0);
            holder.seekbar_text.setText("0%");
        }

        // Every text field is overwritten on each bind, with an empty string or a bare label when
        // the value is null, so no text carries over from a recycled row. Empty strings are shown
        // as they are.
        if (shipment.getSid() != null) {
            holder.shipment_id.setText(shipment.getSid());
        } else {
            holder.shipment_id.setText("");
        }

        if (shipment.getRefNumber() != null) {
            holder.customer_ref_no.setText(shipment.getRefNumber());
        } else {
            holder.customer_ref_no.setText("");
        }

        if (shipment.getLocation() != null) {
            holder.location.setText("Dest : " + shipment.getLocation());
        } else {
            holder.location.setText("Dest : ");
        }

        if (shipment.getETA() != null) {
            holder.eta_txt.setText("ETA : " + shipment.getETA());
        } else {
            holder.eta_txt.setText("ETA : ");
        }

        if (shipment.getRecipient() != null) {
            holder.recipient_name.setText(shipment.getRecipient());
        } else {
            holder.recipient_name.setText("");
        }

        // The listener captures this bind's shipment and is replaced on rebind, so a click opens
        // the shipment currently shown.
        holder.shipment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared static flag in Utilities before the detail screen opens.
                Utilities.isScanned = false;
                Intent shipmentdetail = new Intent(mContext, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("From", "From_CustomerView");
                shipmentdetail.putExtra("Shipment_ID", shipment.getSid());
                // The transition override runs after startActivity so that it applies to this
                // launch. The cast throws ClassCastException if mContext is not an
                // AppCompatActivity.
                mContext.startActivity(shipmentdetail);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the backing list; zero yields an empty list and no binds.
        return in_transitList.size();
    }

    /**
     * Holds the view references found once per inflated row, so binds don't search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customer_name, shipment_id, customer_ref_no, location, eta_txt, recipient_name, carrier_name, seekbar_text;
        View color_view;
        LinearLayout shipment_item;
        private SeekBar black_seekbar;
        // The progress animation started by the last bind, so the next bind can cancel it
        ValueAnimator anim;

        public ViewHolder(View itemView) {
            super(itemView);
            color_view = itemView.findViewById(R.id.color_view);
            customer_name = (TextView) itemView.findViewById(R.id.customer_name);
            shipment_id = (TextView) itemView.findViewById(R.id.customer_id);
            customer_ref_no = (TextView) itemView.findViewById(R.id.customer_ref_no);
            recipient_name = (TextView) itemView.findViewById(R.id.recipient_name);
            carrier_name = (TextView) itemView.findViewById(R.id.carrier_name);
            location = (TextView) itemView.findViewById(R.id.location);
            eta_txt = (TextView) itemView.findViewById(R.id.eta_txt);
            shipment_item = (LinearLayout) itemView.findViewById(R.id.shipment_item);
            black_seekbar = (SeekBar) itemView.findViewById(R.id.black_seekbar);
            seekbar_text = (TextView) itemView.findViewById(R.id.seekbar_text);

            // Disabled so that the bar only displays progress and can't be dragged.
            black_seekbar.setEnabled(false);
        }
    }
}
