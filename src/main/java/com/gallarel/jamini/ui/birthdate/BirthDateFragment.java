/*
 * Reads four text fields, rejects empty or malformed input, and splits the birth moment into the
 * day, month, year, hour, minute and UTC offset that the API takes. The request runs through
 * Retrofit's enqueue. Its callback dismisses the shared progress dialog, and on success
 * onDetailsSaved stores the results in SharedPref and picks the next screen by host activity. The
 * same fragment serves BirthDateActivity after sign-in and ToolbarActivity inside the app.
 */
package com.gallarel.jamini.ui.birthdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallarel.jamini.R;
import com.gallarel.jamini.data.remote.JaiminiApiClient;
import com.gallarel.jamini.data.remote.JaiminiResponse;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.purchaseUtil.Helper;
import com.gallarel.jamini.ui.fargments.HomeFragment;
import com.gallarel.jamini.utils.JaiminiProgress;
import com.gallarel.jamini.utils.SharedPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the birth date, time and place, asks the astrology API for the birth chart's lagnas and
 * saves them with the birth moment.
 */
public class BirthDateFragment extends Fragment {

    /**
     * Bound in onCreateView and read only when Save is tapped.
     */
    private EditText edtBirthDate;
    private EditText edtBirthTime;
    private EditText edtLatitude;
    private EditText edtLongitude;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.birth_date_fragment, container, false);
        edtBirthDate = view.findViewById(R.id.edt_birth_date);
        edtBirthTime = view.findViewById(R.id.edt_birth_time);
        edtLatitude = view.findViewById(R.id.edt_latitude);
        edtLongitude = view.findViewById(R.id.edt_longitude);
        view.findViewById(R.id.txt_save).setOnClickListener(view1 -> saveBirthDetails());
        // Only ToolbarActivity has a header to set; under BirthDateActivity this step is skipped.
        if (getActivity() instanceof ToolbarActivity) {
            ((ToolbarActivity) getActivity()).setHeaderText("Birthday Details".toUpperCase());
        }
        return view;
    }

    /**
     * An empty or unreadable field shows a message and sends nothing; otherwise the chart is asked
     * for off the main thread while the progress dialog shows.
     */
    private void saveBirthDetails() {
        String date = edtBirthDate.getText().toString().trim();
        String time = edtBirthTime.getText().toString().trim();
        String latitude = edtLatitude.getText().toString().trim();
        String longitude = edtLongitude.getText().toString().trim();
        if (date.isEmpty() || time.isEmpty() || latitude.isEmpty() || longitude.isEmpty()) {
            Helper.displayMessage(getActivity(), "Please fill in the birth date, time and place.");
            return;
        }
        Date birth;
        float lat;
        float lon;
        try {
            // Locale.US keeps the digits independent of the device language. Non-lenient parsing
            // rejects input such as 31-02-2000 or 25:00 instead of rolling it over to a later
            // date.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
            format.setLenient(false);
            birth = format.parse(date + " " + time);
            // Negative values stand for south or west; the range is not checked here.
            lat = Float.parseFloat(latitude);
            lon = Float.parseFloat(longitude);
        } catch (ParseException | NumberFormatException e) {
            Helper.displayMessage(getActivity(), "Please enter the date as dd-mm-yyyy, the time as hh:mm and the place in degrees.");
            return;
        }
        // Calendar.MONTH counts from 0, hence the +1 below. The offset is the zone's offset in
        // milliseconds divided by 3600000; for example, 19800000 ms gives 5.5.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birth);
        // The device's offset from UTC at the birth moment, in hours.
        float timeZone = TimeZone.getDefault().getOffset(birth.getTime()) / 3600000f;

        // JaiminiProgress keeps a single dialog, so it is bound to this activity before it is
        // shown.
        JaiminiProgress.initDialog(getActivity());
        JaiminiProgress.show();
        // enqueue runs the request on a background thread, and on Android Retrofit delivers both
        // callbacks on the main thread.
        JaiminiApiClient.getJaiminiService().getJaiminiDetails(getString(R.string.astrology_api_authorization),
                "application/x-www-form-urlencoded", calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), lat, lon, timeZone).enqueue(new Callback<JaiminiResponse>() {
            @Override
            public void onResponse(@NonNull Call<JaiminiResponse> call, @NonNull Response<JaiminiResponse> response) {
                // Dismissed before the host check, so the dialog never stays up after a reply.
                JaiminiProgress.dismiss();
                // The user may have left the screen while the request ran, leaving the fragment
                // without an activity.
                if (getActivity() == null) {
                    return;
                }
                // A non-2xx status or an empty body shows the HTTP code and saves nothing.
                if (response.isSuccessful() && response.body() != null) {
                    onDetailsSaved(birth.getTime(), response.body());
                } else {
                    Helper.displayMessage(getActivity(), "Could not get your birth chart (" + response.code() + "). Please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JaiminiResponse> call, @NonNull Throwable t) {
                JaiminiProgress.dismiss();
                if (getActivity() != null) {
                    Helper.displayMessage(getActivity(), "Could not reach the astrology service. Please try again.");
                }
            }
        });
    }

    /**
     * Saves the birth moment and lagnas, then goes on: after a sign-in to the app's home, inside
     * the app back to Ping me when that asked for the birthday.
     */
    private void onDetailsSaved(long birthMillis, JaiminiResponse details) {
        // These keys are the ones that SharedPref's getBirthDay, getJanmaLagna and
        // getKakamshaLagna read.
        SharedPref sharedPref = SharedPref.getInstance(getActivity());
        sharedPref.saveData("BIRTHDAY", birthMillis);
        sharedPref.saveData("JANMA_LAGNA", details.getJanmaLagna());
        sharedPref.saveData("KAKAMSHA_LAGNA", details.getKakamshaLagna());
        // A host other than ToolbarActivity means the sign-in flow, and the flags clear the
        // sign-in screens from the back stack.
        if (!(getActivity() instanceof ToolbarActivity)) {
            startActivity(new Intent(getActivity(), ToolbarActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            getActivity().finish();
        } else if (HomeFragment.fromPingMe) {
            // Reset first, so a later save inside the app does not jump back again.
            HomeFragment.fromPingMe = false;
            ((ToolbarActivity) getActivity()).onCloseNavClick();
        } else {
            Helper.displayMessage(getActivity(), "Birth details saved.");
        }
    }
}
