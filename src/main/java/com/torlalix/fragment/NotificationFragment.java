/*
 * Lists the user's notifications from the server in a vertical RecyclerView. onCreateView binds
 * NotificationAdapter to notificationList, and getNotificationList later refills that same list in
 * place and notifies the adapter, so the view follows each reply. A request goes out whenever the
 * page becomes visible to the user, or at view creation if it already is, using school, user and
 * class ids held in AppPreferences. Each request shows a progress dialog that either callback
 * dismisses.
 */
package com.torlalix.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.NotificationAdapter;
import com.torlalix.model.Notification;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {

    ProgressDialog progressDialog;

    View rootView;
    NotificationAdapter notificationAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);

        // The fragment instance and its list outlive a destroyed view, so earlier entries are
        // dropped before the new adapter wraps the list.
        notificationList.clear();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this list object itself; replies must change it with clear and addAll
        // rather than assign a new list, or the adapter would keep showing the old one.
        notificationAdapter = new NotificationAdapter(getActivity(), notificationList);
        recyclerView.setAdapter(notificationAdapter);
        // A page shown first gets its visible hint before it is attached, so it loads here.
        if (getUserVisibleHint()) {
            getNotificationList();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                // Before attach getActivity is null and there is nothing to load with, so the
                // fetch waits for onCreateView.
                if (getActivity() != null) {
                    getNotificationList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    RecyclerView recyclerView;

    ArrayList<Notification.Data> notificationList = new ArrayList<>();

    public void getNotificationList() {
        // With no connection nothing is sent and no dialog appears; the list shown stays as it
        // was.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            progressDialog = Utils.getProgressDialog(getActivity());
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            // The three ids are read from stored preferences under school_id, user_id and
            // st_classID, in that argument order.
            Call<Notification> call = schInterface.getNotificationList(AppPreferences.getPrefs(getActivity()).getStringValue("school_id"),
                    AppPreferences.getPrefs(getActivity()).getStringValue("user_id"), AppPreferences.getPrefs(getActivity()).getStringValue("st_classID"));
            // The call runs in the background; Retrofit hands both callbacks to the main thread,
            // where touching the adapter is allowed.
            call.enqueue(new Callback<Notification>() {
                @Override
                public void onResponse(Call<Notification> call, Response<Notification> response) {
                    progressDialog.dismiss();
                    try {
                        Log.e("response", "onResponse: " + response.toString());
                        // The list is cleared once a body is read, so a false status also
                        // empties the shown list.
                        if (response.body().getStatus()) {
                            notificationList.clear();
                            notificationList.addAll(response.body().getDatas());
                        } else {
                            notificationList.clear();
                            Toast.makeText(getContext(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Notified on both branches, since either one may have changed the list.
                        notificationAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A missing body (an HTTP error status) lands here before the list is
                        // cleared: the list shown stays, with the error onFailure shows.
                        e.printStackTrace();
                        notificationAdapter.notifyDataSetChanged();
                        if (getActivity() != null)
                            Toast.makeText(getContext(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Notification> call, Throwable t) {
                    progressDialog.dismiss();
                    // Once the user has left the screen there is no activity to show it.
                    if (getActivity() != null)
                        Toast.makeText(getContext(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
