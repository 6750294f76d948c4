/*
 * Lists Escalation entries by their designation, one sort_item_lyt_new row each, and passes a
 * tapped entry to EscalationActivity.callsetData. The activity must be registered through
 * setCallBack before any row is tapped, because the click handler calls it directly.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlatia.protrans.ac.manager.EscalationActivity;
import com.renlatia.protrans.ac.manager.R;
import com.renlatia.protrans.ac.manager.models.Escalation;

import java.util.List;

public class EscalationAdapter extends RecyclerView.Adapter<EscalationAdapter.ViewHolder> {
    Context mContext;
    List<Escalation> escalationList;
    /**
     * Null until setCallBack runs; a tap before then throws NullPointerException.
     */
    EscalationActivity act;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView escalation_name;


        public ViewHolder(View view) {
            super(view);
            escalation_name = (TextView) view.findViewById(R.id.escalation_name);


        }
    }


    public EscalationAdapter(Context mContext, List<Escalation> escalationList) {
        this.mContext = mContext;
        this.escalationList = escalationList;
    }

    @SuppressLint("NewApi")
    @Override
    public EscalationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        viewGroup.setClipToPadding(false);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sort_item_lyt_new, viewGroup, false);
        return new EscalationAdapter.ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final EscalationAdapter.ViewHolder holder, int position) {
        final Escalation escalation = escalationList.get(position);
        holder.escalation_name.setText(escalation.getDesignation());
        // Only the name text takes the tap, not the whole row. A new listener is set on each bind
        // so it holds this position's entry.
        holder.escalation_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                act.callsetData(escalation);

            }
        });


    }
    /**
     * Registers the activity that receives taps. It may be called after the adapter is attached,
     * as long as it happens before the first tap.
     */
    public void setCallBack(EscalationActivity act) {
        this.act = act;
    }

    @Override
    public int getItemCount() {
        // The item count is the list's current size.
        return escalationList.size();
    }
}
