/*
 * Charts a student's exam performance as bars of percentages in one of two modes, chosen by the
 * two tab texts: subject-wise, with a spinner to pick the subject, and exam-wise. Whether
 * cardSubject is visible records the mode, which setUserVisibleHint reads and onClick sets before
 * sending the matching request. Subject-wise replies pass through getSubjectWiseData into
 * setBarChart, exam-wise ones through setExamData into setBarChartExam; both rewrite the same
 * chart, color list and legend models, so the reply handled last decides what is shown. The
 * spinner's names are filled from a subject-wise reply handled while only the placeholder is
 * listed.
 */
package com.torlalix.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.PTResultPerformenceActivity;
import com.torlalix.R;
import com.torlalix.adapter.ColorIndicatorAdapter;
import com.torlalix.model.GraphModel;
import com.torlalix.model.STExamPerformanceSubjectWise;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.STExamPerformanceExamWise;
import com.torlalix.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTPerformenceFragment extends Fragment implements View.OnClickListener {

    View rootView;
    ArrayAdapter<String> adapterSubject;
    Spinner spinnerSubjectList;
    List<String> xAxis = new ArrayList<>();
    List<String> yAxis = new ArrayList<>();
    /**
     * Backs the spinner; names are appended only in the reply branch that loads subjectList, so
     * once subjects are in, later replies leave the spinner entries as they are.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * Grows beyond the placeholder only in getSubjectWiseData; a size above one is the sign, read
     * in several places, that subjects have been loaded.
     */
    ArrayList<STExamPerformanceSubjectWise.SubjectDetail> subjectList = new ArrayList<>();
    /**
     * Subject-wise marks from the latest reply, replaced in place and handed to setBarChart.
     */
    ArrayList<STExamPerformanceSubjectWise.ExamMarksDatum> examDataList = new ArrayList<>();
    ProgressDialog progressDialog;
    BarChart barChart;
    RecyclerView recyclerView;
    /**
     * Exam-wise marks from the latest reply, replaced in place and handed to setBarChartExam.
     */
    ArrayList<STExamPerformanceExamWise.ExamMarksDatum> examMarksDatumList = new ArrayList<>();

    /**
     * Id of the subject picked in the spinner, or empty while the placeholder is picked;
     * setUserVisibleHint sends it as it stands, so an empty id still goes out as a request.
     */
    String selectedSubID = "";

    ColorIndicatorAdapter adapter;
    /**
     * Legend entries, one per drawn bar, which ColorIndicatorAdapter shows; the adapter holds this
     * list object, so chart builds clear and refill it rather than replace it.
     */
    ArrayList<GraphModel> models = new ArrayList<>();
    /**
     * Bar colors, kept in the same order as the chart entries and legend models built beside them.
     */
    List<Integer> colorList = new ArrayList<>();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stperformence, container, false);

        rootView.findViewById(R.id.textSubject).setOnClickListener(this);
        rootView.findViewById(R.id.textExam).setOnClickListener(this);

        // Index 0 always holds the "Select Subject" placeholder, so spinner positions line up with
        // subjectList indices. The spinner's names are cleared with it, because a view made anew
        // fills both lists again.
        subjectList.clear();
        subjectNames.clear();
        STExamPerformanceSubjectWise.SubjectDetail subjectDetail = new STExamPerformanceSubjectWise.SubjectDetail();
        subjectDetail.setSubjectId("");
        subjectDetail.setSubjectName("Select Subject");
        subjectList.add(subjectDetail);

        spinnerSubjectList = (Spinner) rootView.findViewById(R.id.spinnerSubjectList);
        // The spinner shows the names in subjectNames, which is filled from subjectList in the same
        // order, so position i in one matches position i in the other.
        adapterSubject = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, subjectNames);
        adapterSubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubjectList.setAdapter(adapterSubject);
        spinnerSubjectList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes subjectList directly; any entry but the placeholder shows
                    // the analysis title and fetches that subject's marks.
                    if (!subjectList.get(i).getSubjectName().trim().equalsIgnoreCase("Select Subject")) {
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.boderLine).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setText("Performance Analysis "
                                + "for " + subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName() + " (in percentage)");
                        // Remembered so that setUserVisibleHint can fetch the same subject again
                        // when the page comes back into view.
                        selectedSubID = subjectList.get(i).getSubjectId();
                        getSubjectWiseData("" + subjectList.get(i).getSubjectId());
                    } else {
                        // Choosing the placeholder clears the id and draws from an empty list,
                        // which also hides the graph card and empties the legend.
                        selectedSubID = "";
                        ArrayList<STExamPerformanceSubjectWise.ExamMarksDatum> list = new ArrayList<>();
                        setBarChart(list);
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.GONE);
                        rootView.findViewById(R.id.boderLine).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // These fields outlive a destroyed view, so the legend starts empty before a fresh adapter
        // wraps models.
        colorList.clear();
        models.clear();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Legend items run three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ColorIndicatorAdapter(getActivity(), models);
        recyclerView.setAdapter(adapter);


        barChart = (BarChart) rootView.findViewById(R.id.barchart);
        // The left axis is fixed at 1 to 100, so bar heights read as percentages on the same scale
        // from reply to reply.
        barChart.getAxisLeft().setAxisMaximum(100f);
        barChart.getAxisLeft().setAxisMinimum(1);

        // This local XAxis hides the String list field of the same name for the rest of the
        // method.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        // Bars sit at plain indexes 0, 1, 2 with no labels, so the x axis is switched off and exam
        // names appear only in the legend grid.
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // An empty description keeps any caption text from being drawn on the chart.
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.getAxisRight().setDrawLabels(false);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (getActivity() != null) {

                // A visible cardSubject means subject-wise mode is active, so that mode's data is
                // fetched again; otherwise the exam-wise data is.
                if (rootView.findViewById(R.id.cardSubject).getVisibility() == View.VISIBLE) {
                    try {
                        // More than the placeholder means the spinner is loaded, so the title is
                        // set for the subject at the spinner's current position.
                        if (subjectList.size() > 1) {
                            ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.boderLine).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setText("Performance Analysis "
                                    + "for " + subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName() + " (in percentage)");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Marks are dropped before the refetch; with no subject picked the id is
                    // empty, and the reply either loads the spinner or prompts for a subject.
                    examDataList.clear();
                    getSubjectWiseData(selectedSubID);
                } else {
                    setExamData();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The selected tab gets colorPrimary and the other colorPrimary100, while the images
            // and cardSubject switch to the subject-wise set.
            case R.id.textSubject: {
                ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.boderLine).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.cardSubject).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textSubject)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                rootView.findViewById(R.id.imgSubjectWise).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.imgExamWise).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.textExam)).setBackgroundColor(getResources().getColor(R.color.colorPrimary100));


                try {
                    // With a real subject selected its marks are fetched again; with the
                    // placeholder the chart is emptied instead, hiding the graph card.
                    if (!subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName()
                            .trim().equalsIgnoreCase("Select Subject")) {
                        ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setText("Performance Analysis "
                                + "for " + subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName()
                                + " (in percentage)");
                        getSubjectWiseData(subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectId());
                    } else {
                        examDataList.clear();
                        setBarChart(examDataList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            break;

            case R.id.textExam: {
                ((TextView) rootView.findViewById(R.id.textAnalysisTitle)).setVisibility(View.GONE);
                rootView.findViewById(R.id.boderLine).setVisibility(View.GONE);

                // Hiding cardSubject is what switches the page to exam-wise mode for later
                // visibility changes; exam-wise data is then always fetched.
                rootView.findViewById(R.id.cardSubject).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.textSubject)).setBackgroundColor(getResources().getColor(R.color.colorPrimary100));
                rootView.findViewById(R.id.imgSubjectWise).setVisibility(View.GONE);
                rootView.findViewById(R.id.imgExamWise).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.textExam)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                setExamData();
            }
            break;
        }
    }

    /*
     *  GET STExam Performance Subject Wise Data
     * */

    private void getSubjectWiseData(String subID) {
        // With no connection nothing is sent and no dialog appears, so the chart keeps what it
        // last showed.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            progressDialog = Utils.getProgressDialog(getActivity());
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            // Arguments go as school, class, user, subject; class and user come from static fields
            // of PTResultPerformenceActivity, read as they stand when the call is built.
            Call<STExamPerformanceSubjectWise> call = schInterface.getSTExamPerformanceSubjectWise
                    (
                            AppPreferences.getPrefs(getActivity()).getStringValue("school_id"),
                            PTResultPerformenceActivity.classId,
                            PTResultPerformenceActivity.userId,
                            subID
                    );
            call.enqueue(new Callback<STExamPerformanceSubjectWise>() {
                @Override
                public void onResponse(Call<STExamPerformanceSubjectWise> call, Response<STExamPerformanceSubjectWise> response) {
                    // A reply that arrives after the user left finds the fragment detached; its
                    // dialog was closed with the activity's windows, so the reply is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    try {
                        if (response.body().getStatus()) {


                            try {
                                // The total row shows only for a nonzero value, with a percent
                                // sign, so 72.5 shows as 72.5%; zero hides the row. A null total
                                // throws in doubleValue, and this inner catch lets the marks still
                                // be drawn.
                                double totPer = response.body().getTotalPercentage().doubleValue();
                                if (totPer != 0) {
                                    rootView.findViewById(R.id.linearTotal).setVisibility(View.VISIBLE);
                                    ((TextView) rootView.findViewById(R.id.textTotal)).setText(response.body().getTotalPercentage() + "%");
                                } else {
                                    rootView.findViewById(R.id.linearTotal).setVisibility(View.GONE);
                                    ((TextView) rootView.findViewById(R.id.textTotal)).setText("" + response.body().getTotalPercentage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Refilled in place from this reply before the branches below decide
                            // whether to keep it.
                            examDataList.clear();
                            examDataList.addAll(response.body().getExamMarksData());

                            // Only the placeholder listed means subjects are not loaded yet: the
                            // reply's subjects are appended and every name, placeholder included,
                            // is copied into the spinner, so a reply with Maths and Science gives
                            // entries Select Subject, Maths, Science. The marks are then dropped
                            // and the user is asked to choose, so this load draws an empty chart.
                            if (subjectList.size() <= 1) {
                                subjectList.addAll(response.body().getSubjectDetails());
                                for (STExamPerformanceSubjectWise.SubjectDetail detail : subjectList) {
                                    subjectNames.add(detail.getSubjectName());
                                }
                                adapterSubject.notifyDataSetChanged();
                                examDataList.clear();
                                Toast.makeText(getActivity(), "Please select Subject", Toast.LENGTH_SHORT).show();
                            } else {

                                // Marks present, or the placeholder selected, gives at most a
                                // prompt to choose; a real subject with no marks gets Record not
                                // found, as when position 2 returns an empty list.
                                if (examDataList.size() > 0 ||
                                        spinnerSubjectList.getSelectedItemPosition()
                                                == 0) {
                                    try {
                                        if (subjectList.get(spinnerSubjectList.getSelectedItemPosition()).getSubjectName()
                                                .trim().equalsIgnoreCase("Select Subject")) {
                                            Toast.makeText(getActivity(), "Please select Subject", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Record not found", Toast.LENGTH_SHORT).show();
                                }


                            }


                            // Runs for every true status, so an empty list here hides the graph
                            // card and legend.
                            setBarChart(examDataList);
                        } else {
                            // A false status only shows the server's message; lists and chart keep
                            // their contents.
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STExamPerformanceSubjectWise> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Rebuilds the chart and legend from the given list: each datum becomes a bar at x 0, 1, 2
     * with its percentage as height, a random opaque color, and a legend item pairing its exam
     * name with that color. Two exams at 64 and 80 give two bars, two colors and two legend cells.
     */
    private void setBarChart(ArrayList<STExamPerformanceSubjectWise.ExamMarksDatum> examDataList) {


        barChart.invalidate();

        List<BarEntry> entries = new ArrayList<>();
        entries.clear();
        colorList.clear();
        models.clear();
        xAxis.clear();
        if (examDataList.size() > 0) {
            int x = 0;

            for (STExamPerformanceSubjectWise.ExamMarksDatum datum : examDataList) {
                try {

                    // A datum whose percentage is null throws here and is skipped before anything
                    // is appended; x is not advanced, so the remaining bars stay next to each
                    // other.
                    float percentage = datum.getPercentage().floatValue();

                    entries.add(new BarEntry(x, percentage));

                    // A fresh color is drawn for each bar on every build, so colors change with
                    // each redraw; the legend item takes the same value so bar and legend match.
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    colorList.add(color);

                    GraphModel model = new GraphModel();
                    model.setLevel(datum.getExamName());
                    model.setColor(color);
                    models.add(model);

                    x++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Visibility follows the input size, not the number of bars built, so a list whose every
        // datum was skipped still shows the card.
        if (examDataList.size() > 0) {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

        BarDataSet barDataSet = new BarDataSet(entries, "Color Indicator");
        List<String> labels = new ArrayList<>();
        // Colors are applied by index, matching bar i to colorList entry i.
        barDataSet.setColors(colorList);

        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.1f); // set custom bar width

        // Replaces whatever data the chart held, from either mode.
        barChart.setData(data);
    }


    /*
     *  GET STExam Performance Exam Wise Data
     * */

    private void setExamData() {
        // Same flow as getSubjectWiseData without a subject: no connection sends nothing, and the
        // call takes school, class and user ids.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            progressDialog = Utils.getProgressDialog(getActivity());
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            Call<STExamPerformanceExamWise> call = schInterface.getSTExamPerformanceExamWise(AppPreferences.getPrefs(getActivity()).getStringValue("school_id"),
                    PTResultPerformenceActivity.classId, PTResultPerformenceActivity.userId);
            call.enqueue(new Callback<STExamPerformanceExamWise>() {
                @Override
                public void onResponse(Call<STExamPerformanceExamWise> call, Response<STExamPerformanceExamWise> response) {
                    // A reply that arrives after the user left finds the fragment detached; its
                    // dialog was closed with the activity's windows, so the reply is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    try {
                        if (response.body().getStatus()) {

                            // There is no inner catch here, so a null overall percentage throws to
                            // the outer catch and the marks are not replaced or drawn. A nonzero
                            // value such as 72.5 shows as 72.5%; zero hides the row.
                            double totPer = response.body().getOverallPercentage().doubleValue();
                            if (totPer != 0) {
                                rootView.findViewById(R.id.linearTotal).setVisibility(View.VISIBLE);
                                ((TextView) rootView.findViewById(R.id.textTotal)).setText(response.body().getOverallPercentage() + "%");
                            } else {
                                rootView.findViewById(R.id.linearTotal).setVisibility(View.GONE);
                                ((TextView) rootView.findViewById(R.id.textTotal)).setText("" + response.body().getOverallPercentage());
                            }

                            examMarksDatumList.clear();
                            examMarksDatumList.addAll(response.body().getExamMarksData());
                            // An empty list gets a Record not found notice and is still drawn,
                            // which hides the graph card.
                            if (examMarksDatumList.size() < 1)
                                Toast.makeText(getActivity(), "Record not found", Toast.LENGTH_SHORT).show();
                            setBarChartExam(examMarksDatumList);
                        } else {
                            // A false status only shows the server's message; the chart keeps its
                            // contents.
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STExamPerformanceExamWise> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same steps as setBarChart over the exam-wise type, writing to the same chart, colorList and
     * models, so both modes share one legend.
     */
    private void setBarChartExam(ArrayList<STExamPerformanceExamWise.ExamMarksDatum> examDataList) {


        barChart.invalidate();

        List<BarEntry> entries = new ArrayList<>();
        entries.clear();
        colorList.clear();
        models.clear();
        xAxis.clear();
        if (examDataList.size() > 0) {
            int x = 0;

            for (STExamPerformanceExamWise.ExamMarksDatum datum : examDataList) {
                try {

                    float percentage = datum.getPercentage().floatValue();

                    entries.add(new BarEntry(x, percentage));

                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    colorList.add(color);

                    GraphModel model = new GraphModel();
                    model.setLevel(datum.getExamName());
                    model.setColor(color);
                    models.add(model);

                    x++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (examDataList.size() > 0) {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cardGraph).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

        BarDataSet barDataSet = new BarDataSet(entries, "Color Indicator");
        List<String> labels = new ArrayList<>();
        barDataSet.setColors(colorList);

        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.1f); // set custom bar width

        barChart.setData(data);
    }


}
