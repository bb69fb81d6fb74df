/*
 * Shows a parent's view of a student's exam results: a spinner of exam names sits above a list
 * that shows the result of the chosen exam. The first request goes out with an empty exam id, and
 * its reply fills the spinner's exam list. After that, each exam picked in the spinner starts a
 * new request for that exam. Each reply's body becomes the only item in the list the adapter
 * reads, and the result area is shown only when that item has data rows.
 */
package com.torlalix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.torlalix.PTResultPerformenceActivity;
import com.torlalix.R;
import com.torlalix.adapter.STResultDataAdapter;
import com.torlalix.model.STExamResult;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTResultFragment extends Fragment {


    /**
     * Result table from the fragment's own layout; it is looked up in onCreateView but not used
     * again here.
     */
    TableLayout tableResult;
    RecyclerView recyclerResultData;
    View rootView;
    ProgressDialog dialog;
    STResultDataAdapter stResultDataAdapter;
    /**
     * Shared with the recycler adapter and cleared before each request, so it holds at most one
     * reply body: the one from the last successful request.
     */
    ArrayList<STExamResult> examResultList = new ArrayList<>();
    /**
     * Backs the spinner. Index 0 is always the placeholder, so spinner position p maps to
     * examDetailList index p - 1.
     */
    ArrayList<String> examNameList = new ArrayList<>();
    /**
     * Filled from the first reply only, while it is still empty. Later replies do not change the
     * spinner's exams.
     */
    ArrayList<STExamResult.ExamListDetail> examDetailList = new ArrayList<>();
    /**
     * An empty id means no exam is chosen. The first request in onCreateView sends it like that.
     */
    String ExamId = "";
    ArrayAdapter examAdapter;
    Spinner spinnerExam;

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_st_result, container, false);
        tableResult = rootView.findViewById(R.id.tableResult);
        // Kept hidden until a reply with data rows arrives.
        rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
        examNameList.clear();
        examDetailList.clear();
        setExamSpinner();
        examResultList.clear();
        // Must run before getResultData, which calls notifyDataSetChanged on the adapter created
        // here.
        setRecyclerView();
        getResultData();
        return rootView;
    }


    private void setRecyclerView() {
        recyclerResultData = rootView.findViewById(R.id.recyclerResultData);
        recyclerResultData.setLayoutManager(new LinearLayoutManager(getActivity()));
        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
        recyclerResultData.setAdapter(stResultDataAdapter);
    }

    private void setExamSpinner() {
        examNameList.clear();
        examNameList.add("Select Exam");
        // The spinner is looked up in the hosting activity's view, not in this fragment's layout.
        spinnerExam = getActivity().findViewById(R.id.spinnerExam);
        examAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, examNameList);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerExam.setAdapter(examAdapter);
        spinnerExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {

                    // The old result is cleared on every selection, including the placeholder, so
                    // no result stays visible under the wrong exam.
                    examResultList.clear();
                    stResultDataAdapter.notifyDataSetChanged();

                    // Picking the placeholder only resets the id and sends no request.
                    if (examNameList.get(position).equalsIgnoreCase("Select Exam")) {
                        ExamId = "";
                    } else {

                        // the first spinner entry is the "Select Exam" placeholder
                        ExamId = examDetailList.get(position - 1).getExamId();
                        getResultData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Clears the current result, shows a progress dialog and fetches the result for the static
     * user id and the current ExamId. Nothing happens if the network check fails.
     */
    private void getResultData() {
        if (Utils.isNetworkConnected(getActivity(), true)) {
            examResultList.clear();
            stResultDataAdapter.notifyDataSetChanged();
            dialog = Utils.getProgressDialog(getActivity());
            dialog.show();
            SCHInterface StAPI = APIClient.getClient().create(SCHInterface.class);
            Call<STExamResult> call = StAPI.getSTExamResult(PTResultPerformenceActivity.userId, ExamId);
            call.enqueue(new Callback<STExamResult>() {
                @Override
                public void onResponse(Call<STExamResult> call, Response<STExamResult> response) {
                    // A reply that arrives after the user left finds the fragment detached; its
                    // dialog was closed with the activity's windows, so the reply is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    try {
                        // On a true status, the whole body is stored as the single list item.
                        // Otherwise a toast asks the user to pick an exam if none is chosen yet,
                        // or shows the server's message.
                        if (response.body().getStatus()) {
                            examResultList.add(response.body());
                        } else {
                            if (ExamId != null && !ExamId.isEmpty())
                                Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), "Please select Exam", Toast.LENGTH_SHORT).show();
                        }
                        // Example: if the first reply lists exams A and B, examNameList becomes
                        // ["Select Exam", "A", "B"]. Picking position 2 then reads examDetailList
                        // index 1, which is B.
                        if (examDetailList.size() <= 0) {
                            examDetailList.addAll(response.body().getExamListDetails());
                            for (STExamResult.ExamListDetail detail : examDetailList) {
                                examNameList.add(detail.getExamName());
                            }
                            examAdapter.notifyDataSetChanged();
                        }
                        try {
                            if (examResultList != null && examResultList.size() > 0) {
                                // Only the first item's data rows decide whether the result area
                                // is shown. An empty list or an item with no rows keeps it hidden.
                                if (examResultList.get(0).getData().size() > 0)
                                    rootView.findViewById(R.id.nestedResult).setVisibility(View.VISIBLE);
                                else
                                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                            } else
                                rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new adapter replaces the old one. The field is reassigned, so the
                        // spinner listener notifies this new adapter from then on.
                        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
                        recyclerResultData.setAdapter(stResultDataAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<STExamResult> call, Throwable t) {
                    // The dialog is dismissed on failure as well, so it never stays on screen
                    // after a request ends; a failure after the user left is dropped as above.
                    if (getActivity() == null) {
                        return;
                    }
                    dialog.dismiss();
                    // A failed request also hides the result area, on top of showing the generic
                    // error text.
                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.api_error) + "", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
