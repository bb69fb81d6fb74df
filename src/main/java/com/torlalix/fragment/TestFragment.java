/*
 * Lists test entries in a vertical RecyclerView through TestListAdapter, using the same survey
 * Datum model as the survey list. The host activity must implement
 * OnTestFragmentInteractionListener, or attaching throws. updateDataset may run before the view
 * exists: the list is always stored in testList, and the adapter is updated only once it has been
 * created. The listener reference lives from attach to detach.
 */
package com.torlalix.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlalix.R;
import com.torlalix.adapter.test.TestListAdapter;
import com.torlalix.model.survey.Datum;

import java.util.ArrayList;

public class TestFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Public, and replaced as a whole by updateDataset rather than filled in place.
     */
    public ArrayList<Datum> testList = new ArrayList<>();
    /**
     * Null until onCreateView, which is why updateDataset checks it first.
     */
    TestListAdapter adapter;

    /**
     * Valid only between onAttach and onDetach.
     */
    private OnTestFragmentInteractionListener mListener;

    public TestFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the testList field, which holds the last list given to
        // updateDataset, or an empty one.
        adapter = new TestListAdapter(getActivity(), testList);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Keeps the list in the testList field for a view created later, and swaps the adapter's list
     * when the view exists.
     */
    public void updateDataset(ArrayList<Datum> testList) {
        this.testList = testList;
        if (adapter != null) {
            // The adapter takes the caller's list object itself, so later changes to that list
            // need a further notify call to appear.
            adapter.list = testList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is refused at attach time.
        if (context instanceof OnTestFragmentInteractionListener) {
            mListener = (OnTestFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment no longer refers to its former activity.
        mListener = null;
    }

    public interface OnTestFragmentInteractionListener {
        void onTestFragmentInteraction(Uri uri);
    }

}
