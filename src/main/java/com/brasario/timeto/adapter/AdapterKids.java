/*
 * Shows one row per User in a RecyclerView, with the user's name, a Locked or Unlocked label, and
 * icons for changing or editing that user's blocking mode. Each bind highlights the icon for the
 * user's block mode. It also wires every icon to the matching KidsCallback method, passing the
 * bound User. Clicks do nothing while no callback is set. The list is held by reference and
 * replaced wholesale through setData, which redraws every row.
 */
package com.brasario.timeto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasario.timeto.R;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.view.IconView;

import java.util.ArrayList;

public class AdapterKids extends RecyclerView.Adapter<AdapterKids.ViewHolder> {

    /**
     * Stored by reference, not copied. getItemCount and onBindViewHolder read it directly, so
     * changes to this list appear only after a notify call such as the one in setData.
     */
    private ArrayList<User> data;
    private KidsCallback callback;

    /**
     * Used only to resolve the Locked and Unlocked strings in onBindViewHolder.
     */
    private Context context;

    public AdapterKids(Context context, ArrayList<User> list, KidsCallback callback) {
        this.data = list;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Swaps the list reference and sends a whole-list change notice with no per-item detail, so
     * the RecyclerView rebinds every visible row.
     */
    public void setData(ArrayList<User> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_kid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the holder's adapter position instead of the position argument. Each click
        // listener below captures the User found here, so a recycled row reports the user it was
        // most recently bound to.
        final User item = data.get(holder.getAdapterPosition());
        holder.tvName.setText(item.getName());
        // The label follows shouldBeBlockNow(), while the icon highlight further down follows
        // getBlockMode(); these are two separate values of the User.
        boolean isLocked = item.shouldBeBlockNow();
        holder.tvMode.setText(String.format("%s", context.getString(
                isLocked ?
                        R.string.Locked :
                        R.string.Unlocked)));

        // Listeners are set anew on every bind so they replace those of the row's previous User.
        // Each one checks callback for null when clicked, not when bound.
        holder.iconLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLockKidClicked(item);
                }
            }
        });

        holder.iconUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUnlockKidClicked(item);
                }

            }
        });

        holder.iconSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onScheduleKidClicked(item);
                }
            }
        });

        holder.iconDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteKidClicked(item);
                }
            }
        });

        holder.iconScheduleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onScheduleEditClicked(item);
                }
            }
        });

        holder.iconSetMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSetMessageClicked(item);
                }
            }
        });

        // Highlight current mode
        switch (item.getBlockMode()) {
            // The icon for the matching mode gets the stroked background and the other two are
            // cleared with resource 0, so a recycled row drops its old highlight. A mode string
            // other than these three leaves all three backgrounds as the row already had them.
            case "locked": {
                holder.iconSchedule.setBackgroundResource(0);
                holder.iconLock.setBackgroundResource(R.drawable.bg_et_with_stroke);
                holder.iconUnlock.setBackgroundResource(0);
                break;
            }
            case "unlocked": {
                holder.iconSchedule.setBackgroundResource(0);
                holder.iconLock.setBackgroundResource(0);
                holder.iconUnlock.setBackgroundResource(R.drawable.bg_et_with_stroke);
                break;
            }
            // Last case, so falling through without a break ends the switch.
            case "schedule": {
                holder.iconSchedule.setBackgroundResource(R.drawable.bg_et_with_stroke);
                holder.iconLock.setBackgroundResource(0);
                holder.iconUnlock.setBackgroundResource(0);
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvMode;
        public IconView iconLock, iconUnlock, iconDelete, iconSetMessage, iconSchedule, iconScheduleEdit;
        public LinearLayout llModeSchedule, llModeUnlocked, llModeLocked;

        /**
         * Looks up every view once per holder so binding needs no lookups. The ids must exist in
         * R.layout.row_kid, which onCreateViewHolder inflates.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Modes
            iconLock = itemView.findViewById(R.id.iconLocked);
            iconUnlock = itemView.findViewById(R.id.iconUnlocked);
            iconSchedule = itemView.findViewById(R.id.iconSchecdule);

            // Actions
            iconSetMessage = itemView.findViewById(R.id.iconActionText);
            iconDelete = itemView.findViewById(R.id.iconActionDelete);
            iconScheduleEdit = itemView.findViewById(R.id.iconEditSchedule);


            tvName = itemView.findViewById(R.id.tvKidName);
            tvMode = itemView.findViewById(R.id.tvMode);


            llModeUnlocked = itemView.findViewById(R.id.modeUnlocked);
            llModeLocked = itemView.findViewById(R.id.modeLocked);
            llModeSchedule = itemView.findViewById(R.id.modeSchedule);
        }


    }


    /**
     * One method per row icon, each receiving the User of the row whose icon was tapped; the
     * adapter calls them only while a callback is set.
     */
    public interface KidsCallback {
        void onDeleteKidClicked(User kid);

        void onSetMessageClicked(User kid);

        void onLockKidClicked(User kid);

        void onUnlockKidClicked(User kid);

        void onScheduleKidClicked(User kid);

        void onScheduleEditClicked(User kid);
    }


}
