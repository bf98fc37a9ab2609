/*
 * Edits one kid's weekly schedule of time ranges. The kid and family arrive as Serializable
 * arguments. A wheel selects the day index curPos, and the list shows that day's TimeObjects from
 * the kid's schedule. Adding or editing opens a range time picker; onTimeSet rejects empty or
 * reversed ranges and ranges that collide with others, then adds the range to one day or to all
 * seven. Changes stay in memory until Save writes the family document; Cancel leaves after a
 * confirmation without writing.
 */
package com.brasario.timeto.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brasario.timeto.R;
import com.brasario.timeto.adapter.AdapterSchedule;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.TimeObject;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.view.EmptyRecyclerView;

import io.blackbox_vision.wheelview.LoopScrollListener;
import io.blackbox_vision.wheelview.view.WheelView;

import java.util.Arrays;
import java.util.Calendar;

import brasario.adapter.SpacesItemDecoration;
import brasario.interfaces.YesNoCallback;
import brasario.utils.GraphicUtils;
import brasario.utils.U;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener, AdapterSchedule.ScheduleCallback,
        TimePickerDialog.OnTimeSetListener {

    public static final String ARG_KID = "arg.kid";
    public static final String ARG_FAMILY = "arg.family";

    private User kid;
    private Family family;
    private WheelView wheelView;
    /**
     * The index of the selected day, starting at 0, passed to getByPos to pick that day's list.
     */
    private int curPos = 0;
    private EmptyRecyclerView rvSchedule;
    private AdapterSchedule adapter;
    private TextView tvCancel, tvSave;
    private LinearLayout addHourToAllWeek, addHourSelectedDay;
    /**
     * Chooses in onTimeSet whether the new range goes to the current day only or to all seven
     * days.
     */
    private boolean isRuleToAllDays = false;

    /**
     * -1 means a new range; otherwise it is the index of the row being edited in the current day's
     * list.
     */
    private int editPos = -1;

    /**
     * onCreate reads both arguments back, so the fragment must be created through this method to
     * have a kid and a family.
     */
    public static ScheduleFragment getInstance(User kid, Family family) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle b = new Bundle(1);
        b.putSerializable(ARG_KID, kid);
        b.putSerializable(ARG_FAMILY, family);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.kid = (User) getArguments().getSerializable(ARG_KID);
        this.family = (Family) getArguments().getSerializable(ARG_FAMILY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addHourToAllWeek = view.findViewById(R.id.addHourToAllWeek);
        addHourSelectedDay = view.findViewById(R.id.addHourSelectedDay);

        rvSchedule = view.findViewById(R.id.rvSchedule);
        rvSchedule.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSchedule.addItemDecoration(new SpacesItemDecoration(10));
        tvCancel = view.findViewById(R.id.tvCancel);
        tvSave = view.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        addHourToAllWeek.setOnClickListener(this);
        addHourSelectedDay.setOnClickListener(this);
        this.wheelView = view.findViewById(R.id.wv);
        wheelView.setInitPosition(0);
        // With looping off, the wheel stops at the first and last day instead of wrapping around.
        wheelView.setCanLoop(false);
        wheelView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int i) {
                // Picking a day switches curPos and rebuilds the list for that day.
                curPos = i;
                setAdapter();
            }
        });

        wheelView.setTextSize(GraphicUtils.dpToPx(8));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wheelView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // The position of each day name in this array is the index later passed to getByPos.
        wheelView.setItems(Arrays.asList(getResources().getStringArray(R.array.days)));
        setAdapter();

    }

    private void setAdapter() {
        // A new adapter is built on every call, so the list always reflects the day's list as it
        // is in memory after any add or remove.
        adapter = new AdapterSchedule(getActivity(), kid.getSchedule().getByPos(curPos), R.layout.view_schedule_row);
        rvSchedule.setAdapter(adapter);
        adapter.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // Writes the family and then leaves; nothing is written before Save.
                updateFamily();
                getActivity().onBackPressed();
                break;
            case R.id.tvCancel:
                U.yesNoDialog(getActivity(), getString(R.string.cancel), getString(R.string.DoYouWantToExitScheduleManager),
                        getString(R.string.Yes), getString(R.string.No), new YesNoCallback() {
                            @Override
                            public void onYes(Object object) {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onNo(Object object) {

                            }
                        });
                break;

            case R.id.addHourSelectedDay:
                // Resetting editPos makes the picker start from the current time instead of an
                // earlier row's values.
                editPos = -1;
                isRuleToAllDays = false;
                addRule();
                break;
            case R.id.addHourToAllWeek:
                editPos = -1;
                isRuleToAllDays = true;
                addRule();
                break;

        }
    }

    private void addRule() {
        // For a new range, start and end both default to the current time, so confirming without
        // changing either fails the start-before-end check.
        Calendar now = Calendar.getInstance();
        int startHour = now.get(Calendar.HOUR_OF_DAY);
        int startMinute = now.get(Calendar.MINUTE);
        int endHour = now.get(Calendar.HOUR_OF_DAY);
        int endMinute = now.get(Calendar.MINUTE);

        // When editing, the picker opens with the edited row's start and end times.
        if (editPos > -1) {
            TimeObject timeObject = kid.getSchedule().getByPos(curPos).get(editPos);
            startHour = timeObject.getStartHour();
            startMinute = timeObject.getStartMinute();
            endHour = timeObject.getEndHour();
            endMinute = timeObject.getEndMinute();
        }

        // The boolean true asks for 24-hour mode; the last two values preset the end of the range.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                ScheduleFragment.this,
                startHour,
                startMinute,
                true,
                endHour,
                endMinute
        );
        tpd.show(getActivity().getFragmentManager(), "");
    }

    @Override
    public void onDeleteClicked(final TimeObject t, final int pos) {

        U.yesNoDialog(getActivity(), getString(R.string.Delete), getString(R.string.DoYouWantToDeleteThisItem),
                getString(R.string.Yes), getString(R.string.No), new YesNoCallback() {
                    @Override
                    public void onYes(Object object) {
                        // Removes by position from the currently selected day; the TimeObject
                        // argument is not used.
                        kid.getSchedule().getByPos(curPos).remove(pos);
                        setAdapter();

                    }

                    @Override
                    public void onNo(Object object) {

                    }
                });
    }

    @Override
    public void onEditSelected(TimeObject time, int pos) {
        // Edits always target the current day only, even if the row was first added to all days.
        this.editPos = pos;
        isRuleToAllDays = false;
        addRule();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int startHour, int startMinute, int endHour, int endMinute) {


        // Times become minutes since midnight, e.g. 9:30 → 570 and 10:00 → 600. A range such as
        // 22:00–01:00 gives 1320 ≥ 60 and is rejected, so ranges cannot cross midnight.
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;

        if (start >= end) {
            showError(getString(R.string.StartTimeCannotBeGreaterThenEndTime));
            return;
        }
        TimeObject t = new TimeObject(startHour, startMinute, endHour, endMinute);

        // The edited item is taken out first so it does not collide with itself
        TimeObject originObject = null;
        if (editPos >= 0) {
            // The removed row is kept so it can be put back if the new range is refused.
            originObject = kid.getSchedule().getByPos(curPos).remove(editPos);
        }

        boolean canAdd = false;
        // For all days, every day 0 through 6 must accept the range; once one refuses, && skips
        // the remaining checks.
        if (isRuleToAllDays) {
            canAdd = true;
            for (int i = 0; i < 7; i++) {
                canAdd = canAdd && kid.getSchedule().checkIfCanAddTimeObject(i, t);
            }
        } else {
            canAdd = kid.getSchedule().checkIfCanAddTimeObject(curPos, t);
        }

        if (!canAdd) {
            showError(getString(R.string.ThereIsACollision));
            // The original row goes back at its old index, so the day's order is unchanged after a
            // refused edit.
            if (editPos >= 0) {
                kid.getSchedule().getByPos(curPos).add(editPos, originObject);
            }
            return;
        }

        if (isRuleToAllDays) {
            // The same TimeObject instance is appended to all seven day lists.
            for (int i = 0; i < 7; i++) {
                kid.getSchedule().getByPos(i).add(t);
            }
        } else {
            kid.getSchedule().getByPos(curPos).add(t);
        }
        // The rebuilt list shows the current day, including a range just added to all days.
        setAdapter();
    }

    private void updateFamily() {
        // set replaces the whole family document with this fragment's family object.
        FirebaseFirestore.getInstance().collection("families").document(family.getId()).set(family);
    }

}
