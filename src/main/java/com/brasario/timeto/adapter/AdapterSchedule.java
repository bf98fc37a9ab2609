/*
 * Lists TimeObject entries, one row each showing the entry's toString text, with edit and delete
 * icons that report the tapped item and its position to an optional ScheduleCallback. Row
 * inflation, filtering and the item lists come from TAdapterRV, which builds this class's
 * ViewHolder by reflection from the second type argument.
 */
package com.brasario.timeto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasario.timeto.R;
import com.brasario.timeto.entity.TimeObject;
import com.brasario.timeto.view.IconView;

import java.util.ArrayList;

public class AdapterSchedule extends TAdapterRV<TimeObject, AdapterSchedule.ViewHolder> {

    // Receiver of the row button events
    private ScheduleCallback callback;

    private int selectedPos = 0;

    private Context context;

    public AdapterSchedule(Context context, ArrayList<TimeObject> data, int layoutRes) {
        super(data, layoutRes);
        this.context = context;
    }

    public void setCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    @Override
    void onBindViewHolderFinal(final TimeObject item, final ViewHolder holder, final int position) {
        holder.tvFromTo.setText(item.toString());

        holder.icEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEditSelected(item, position);
                }
            }
        });

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteClicked(item, position);
                }
            }
        });

    }

    /**
     * Replaces the contents of the existing data list in place, then reruns filter with the last
     * query so the shown filtered list is rebuilt from the new items.
     */
    public void setData(ArrayList<TimeObject> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
        filter(query);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFromTo;
        public IconView icEdit, icDelete;

        /**
         * Must stay public, because the base class creates holders through the first public
         * constructor, passing null as the enclosing adapter and then the inflated view.
         */
        public ViewHolder(View v) {
            super(v);
            tvFromTo = v.findViewById(R.id.tvFromTo);
            icDelete = v.findViewById(R.id.iconDelete);
            icEdit = v.findViewById(R.id.iconEdit);
        }
    }

    public interface ScheduleCallback {
        void onEditSelected(TimeObject item, int position);

        void onDeleteClicked(TimeObject item, int position);
    }


}
