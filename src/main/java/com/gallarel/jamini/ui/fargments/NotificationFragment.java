/*
 * Shows four alert switches restored from SharedPref and saves each change through setAlarm, keyed
 * by the switch name. The recreate and backlog switches are always saved. The introspect and
 * caution switches are saved only for a subscribed user; otherwise they are forced back off and
 * the host ToolbarActivity opens the subscription screen.
 */
package com.gallarel.jamini.ui.fargments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.gallarel.jamini.R;
import com.gallarel.jamini.alarmmanager.AlarmReceiver;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.utils.SharedPref;

public class NotificationFragment extends Fragment {
    private Switch freeAlarmBacklog;
    private Switch freeAlarmRecreate;
    private Switch paidAlarmIntrospect;
    private Switch getPaidAlarmCautious;
    private SharedPref sharedPref;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
        freeAlarmRecreate = rootView.findViewById(R.id.sw_free_alarm_recreate);
        freeAlarmBacklog = rootView.findViewById(R.id.sw_free_alarm_backlog);
        paidAlarmIntrospect = rootView.findViewById(R.id.sw_paid_alarm_introspect);
        getPaidAlarmCautious = rootView.findViewById(R.id.sw_paid_alarm_cautious);
        sharedPref = SharedPref.getInstance(getActivity());
        // The initial states are restored before any listener is attached, so these setChecked
        // calls do not run setAlarm or write anything back.
        freeAlarmRecreate.setChecked(sharedPref.getRecreateVal());
        freeAlarmBacklog.setChecked(sharedPref.getBacklogVal());
        paidAlarmIntrospect.setChecked(sharedPref.getIntrospectVal());
        getPaidAlarmCautious.setChecked(sharedPref.getCautionVal());
        ((ToolbarActivity) getActivity()).checkIfUserIsSUBSCRIBED("com.gallarel.jamini");
        freeAlarmRecreate.setOnCheckedChangeListener((buttonView, isChecked) -> setAlarm("RECREATE_SWITCH", isChecked));
        freeAlarmBacklog.setOnCheckedChangeListener((buttonView, isChecked) -> setAlarm("BACKLOG_SWITCH", isChecked));
        paidAlarmIntrospect.setOnCheckedChangeListener((buttonView, isChecked) -> setAlarm("INTROSPECT_SWITCH", isChecked));
        getPaidAlarmCautious.setOnCheckedChangeListener((buttonView, isChecked) -> setAlarm("CAUTION_SWITCH", isChecked));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ToolbarActivity) getActivity()).setHeaderText("Alerts".toUpperCase());
    }

    /**
     * Each switch key is tested on its own, and sharedPref.getIsSubscribed() is queried at every
     * check rather than held in a field of this fragment.
     */
    public void setAlarm(String alaramName, boolean alarmState) {
        if ("INTROSPECT_SWITCH".equalsIgnoreCase(alaramName) && sharedPref.getIsSubscribed()) {
            SharedPref.getInstance(getActivity()).saveData(alaramName, alarmState);
        }

        if ("INTROSPECT_SWITCH".equalsIgnoreCase(alaramName) && !sharedPref.getIsSubscribed()) {
            // setChecked(false) fires this switch's listener again with false and re-enters
            // setAlarm. For an unsubscribed user that second pass saves nothing either, so the
            // stored value stays as it was.
            paidAlarmIntrospect.setChecked(false);
            ((ToolbarActivity) getActivity()).onSubscriptionNavClick();
        }

        if ("CAUTION_SWITCH".equalsIgnoreCase(alaramName) && sharedPref.getIsSubscribed()) {
            SharedPref.getInstance(getActivity()).saveData(alaramName, alarmState);
        }

        if ("CAUTION_SWITCH".equalsIgnoreCase(alaramName) && !sharedPref.getIsSubscribed()) {
            getPaidAlarmCautious.setChecked(false);
            ((ToolbarActivity) getActivity()).onSubscriptionNavClick();
        }

        // Free switches are saved whatever the subscription state. A name that matches none of the
        // four keys saves nothing.
        if ("RECREATE_SWITCH".equalsIgnoreCase(alaramName) || "BACKLOG_SWITCH".equalsIgnoreCase(alaramName)) {
            SharedPref.getInstance(getActivity()).saveData(alaramName, alarmState);
        }
        // The alarm receiver arms or cancels the daily alarm for the switches now saved.
        getActivity().sendBroadcast(new Intent(getActivity(), AlarmReceiver.class));
    }
}
