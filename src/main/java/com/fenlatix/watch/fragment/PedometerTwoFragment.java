/*
 * Shows the current device's pedometer reports one at a time, for a window of one day, seven days
 * or thirty days that begins at a start time fixed when the view is first built. Every
 * onCreateView call runs loadReports. That shows a progress dialog and hands a
 * GetSHX009PedometerReport request to the requester; the response stores the list in reports and
 * displays its first entry. The three tab buttons change hourCount and reload. The two arrows move
 * currentIndex through the stored list. The back key removes this fragment and shows a
 * PedometerFragment if the activity finds one.
 */
package com.fenlatix.watch.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.config.Api;
import com.fenlatix.watch.config.ApiAction;
import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.ReturnValue;
import com.fenlatix.watch.entity.SHX009PedometerReport;
import com.fenlatix.watch.entity.SearchBox_SHX009PedometerReport;
import com.fenlatix.watch.util.DateFormatter;
import com.fenlatix.watch.util.DecimalUtil;
import com.fenlatix.watch.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class PedometerTwoFragment extends BaseFragment {

    private Button dayButton;
    private Button weekButton;
    private Button monthButton;

    private ImageView prevArrow;
    private ImageView nextArrow;
    private TextView dateText;
    private TextView countText;
    private TextView kText;
    private TextView lengthText;
    private TextView percentText;
    public ProgressDialog progressDialog;
    public double stepLength = 0.05;
    /**
     * Set once, when the view is first inflated; each request uses it as the window start, so
     * switching tabs reloads from this same instant.
     */
    Date startTime;

    /**
     * Window length in hours sent with each request; starts at one day and is set to 168 or 720 by
     * the week and month tabs.
     */
    int hourCount = HOUR_COUNT_IN_DAY;
    private static final int HOUR_COUNT_IN_DAY = 24;

    /**
     * Position in reports of the report on display; each successful load resets it to 0.
     */
    private int currentIndex = 0;

    /**
     * Size of the list from the last successful load; showNext compares against it to detect the
     * last record.
     */
    int reportCount = 0;
    public List<SHX009PedometerReport> reports;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating and listener wiring happen only for the first view; a reused rootView keeps
        // its views, but the reports are still reloaded below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pedometer_report, null);
            dateText = (TextView) rootView.findViewById(R.id.manbu_analysis_pedometer_2_date);

            countText = (TextView) rootView.findViewById(R.id.manbu_analysis_fragment_tv_calor);


            kText = (TextView) rootView.findViewById(R.id.manbu_analysis_pedometer_2_k);
            lengthText = (TextView) rootView.findViewById(R.id.manbu_analysis_pedometer_2_length);
            percentText = (TextView) rootView.findViewById(R.id.manbu_analysis_pedometer_2_percent);

            dayButton = (Button) rootView.findViewById(R.id.manbu_step_fragment_tv_day);
            weekButton = (Button) rootView.findViewById(R.id.manbu_step_fragment_tv_week);
            monthButton = (Button) rootView.findViewById(R.id.manbu_step_fragment_tv_month);

            prevArrow = (ImageView) rootView.findViewById(R.id.manbu_analysis_pedometer_2_prev_arrow);
            nextArrow = (ImageView) rootView.findViewById(R.id.manbu_analysis_pedometer_2_next_arrow);

            dayButton.setOnClickListener(clickListener);
            weekButton.setOnClickListener(clickListener);
            monthButton.setOnClickListener(clickListener);

            prevArrow.setOnClickListener(clickListener);
            nextArrow.setOnClickListener(clickListener);

            startTime = DateFormatter.currentDate();
            dateText.setText(DateFormatter.currentDateText());
        }

        // Runs on every onCreateView, so returning to this fragment refetches with the current
        // startTime and hourCount.
        loadReports();

        return rootView;
    }

    /**
     * At index 0 it only toasts and stays put; otherwise it steps back one. Either way it
     * redisplays the report at the resulting index, e.g. index 2 becomes 1 and shows
     * reports.get(1).
     */
    final void showPrevious(View v) {

        if (currentIndex == 0) {
            ToastUtil.show(activity, R.string.pedometer_first_record);
        } else {
            currentIndex--;
        }

        // The bounds check skips display when no list has arrived or the index lies outside it.
        if (reports != null) {

            if (currentIndex >= 0 && currentIndex < reports.size()) {
                SHX009PedometerReport report = reports.get(currentIndex);
                showReport(report);
            }
        }
    }

    /**
     * At reportCount - 1 it toasts and stays; otherwise it advances. With 3 reports, index 2
     * toasts and reshows reports.get(2). With reportCount 0 the index still advances, and the
     * bounds check below keeps it from reading past the list.
     */
    final void showNext(View v) {

        if (currentIndex == reportCount - 1) {
            ToastUtil.show(activity, R.string.pedometer_last_record);

        } else {
            currentIndex++;
        }

        if (reports != null) {

            if (currentIndex >= 0 && currentIndex < reports.size()) {
                SHX009PedometerReport report = reports.get(currentIndex);
                showReport(report);
            }
        }
    }

    /**
     * A null report changes nothing; otherwise count, K, K formatted by DecimalUtil with argument
     * 5, length string and report date replace the displayed values.
     */
    private void showReport(SHX009PedometerReport report) {

        if (report != null) {

            countText.setText(String.valueOf(report.getCount()));
            kText.setText(report.getK());
            percentText.setText(DecimalUtil.format(report.getK(), 5));
            lengthText.setText(report.getStrLength());
            dateText.setText(DateFormatter.format(report.getDt()));
        }
    }

    /**
     * All three tabs are reset to the normal look first, so exactly the clicked tab is marked; an
     * unknown id leaves all three normal.
     */
    private void highlightTab(View v) {
        dayButton.setBackgroundResource(R.drawable.tab_day_normal);
        dayButton.setTextColor(activity.getResources().getColor(R.color.tab_text_normal));

        weekButton.setBackgroundResource(R.drawable.tab_week_normal);
        weekButton.setTextColor(activity.getResources().getColor(R.color.tab_text_normal));

        monthButton.setBackgroundResource(R.drawable.tab_month_normal);
        monthButton.setTextColor(activity.getResources().getColor(R.color.tab_text_normal));

        switch (v.getId()) {
            case R.id.manbu_step_fragment_tv_day:
                dayButton.setBackgroundResource(R.drawable.tab_selected);
                dayButton.setTextColor(activity.getResources().getColor(R.color.tab_text_selected));
                break;

            case R.id.manbu_step_fragment_tv_week:
                weekButton.setBackgroundResource(R.drawable.tab_selected);
                weekButton.setTextColor(activity.getResources().getColor(R.color.tab_text_selected));
                break;

            case R.id.manbu_step_fragment_tv_month:
                monthButton.setBackgroundResource(R.drawable.tab_selected);
                monthButton.setTextColor(activity.getResources().getColor(R.color.tab_text_selected));
                break;

            default:
                break;
        }
    }

    /**
     * Changing the range reloads from the same startTime.
     */
    final void onTabClicked(View v) {

        //highlight tab
        highlightTab(v);

        //reload reports for the chosen range
        switch (v.getId()) {
            case R.id.manbu_step_fragment_tv_day:
                hourCount = HOUR_COUNT_IN_DAY;
                loadReports();
                break;

            case R.id.manbu_step_fragment_tv_week:
                // Seven days of hours: 24 * 7 = 168.
                hourCount = HOUR_COUNT_IN_DAY * 7;
                loadReports();
                break;

            case R.id.manbu_step_fragment_tv_month:
                // A month is taken as 30 days: 24 * 30 = 720 hours.
                hourCount = HOUR_COUNT_IN_DAY * 30;
                loadReports();
                break;

            default:
                break;
        }
    }

    /**
     * One listener serves all five clickable views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.manbu_step_fragment_tv_day:
                case R.id.manbu_step_fragment_tv_week:
                case R.id.manbu_step_fragment_tv_month:
                    onTabClicked(v);
                    break;

                case R.id.manbu_analysis_pedometer_2_prev_arrow:
                    showPrevious(v);
                    break;

                case R.id.manbu_analysis_pedometer_2_next_arrow:
                    showNext(v);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Without a current device it returns before showing a dialog or sending a request; the last
     * true makes the progress dialog indeterminate.
     */
    private void loadReports() {
        if (ManbuConfig.CurDevice == null) {
            return;
        }

        String title = activity.getResources().getString(R.string.pedometer_loading_title);
        String msg = activity.getResources().getString(R.string.pedometer_loading_message);
        progressDialog = ProgressDialog.show(activity, title, msg, true);

        // The requester calls request to fetch and passes the outcome to response, which is where
        // the dialog is dismissed.
        requester.execute(Api.GetSHX009PedometerReport, new ApiAction() {

            @Override
            public boolean isSuccessed(Object result) {

                return hasReports((List<SHX009PedometerReport>) result);
            }

            @Override
            public Object request(int api) {
                return fetchReports(api);
            }

            // The search box reads startTime and hourCount when the request runs, so it uses
            // whatever the tabs last set.
            public List<SHX009PedometerReport> fetchReports(int api) {
                SearchBox_SHX009PedometerReport searchBox = new SearchBox_SHX009PedometerReport();
                searchBox.setSerialnumber(ManbuConfig.CurDevice.getSerialnumber());
                searchBox.setStartTime(startTime);
                searchBox.setHourCount(hourCount);
                return (List<SHX009PedometerReport>) apiClient.request(Api.getApi(api), "entity", searchBox, SHX009PedometerReport.class, activity);
            }

            public boolean hasReports(List<SHX009PedometerReport> reports) {
                // An empty list counts as unsuccessful here; because of &&, isEmpty is only
                // reached after the base check passes.
                return super.isSuccessed(reports) && !reports.isEmpty();
            }

            @Override
            public void response(ReturnValue returnValue) {

                // The dialog is dismissed first, on success and failure alike.
                progressDialog.dismiss();

                // reports takes the result even when the call failed; reportCount and currentIndex
                // change only on success.
                reports = (List<SHX009PedometerReport>) returnValue.result;

                if (returnValue.isSuccess) {

                    // A new list restarts navigation at its first report.
                    reportCount = reports.size();

                    currentIndex = 0;
                    SHX009PedometerReport report = reports.get(0);
                    showReport(report);
                }
            }
        }, null);
    }

    /**
     * Back is consumed only when a PedometerFragment exists; otherwise, and for every other key,
     * the base handling decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            PedometerFragment fragment_parent;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            fragment_parent = (PedometerFragment) activity.findFragmentByClass(fragmentManager, PedometerFragment.class);
            if (fragment_parent != null) {

                transaction.remove(this);
                transaction.show(fragment_parent);
                transaction.commit();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
