/*
 * Lists linked user profiles in the drawer and switches the active user when one is tapped. The
 * tap requests the chosen user's data and shows a progress dialog that both callbacks dismiss. On
 * success it closes the drawer, refreshes the quote text and the host's change-user list, writes
 * the tapped entry's token and ids into preferences, and redraws the header texts and profile
 * image. The context must be an STHomeActivity, because the success path reaches into its
 * drawerLayout, changeUserList, changeUserAdapter and imgUserProfile fields.
 */
package com.torlalix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.STHomeActivity;
import com.torlalix.model.STChangeUserList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.CircleImageView;
import com.torlalix.utils.Constant;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeUserAdapter extends RecyclerView.Adapter<ChangeUserAdapter.UserViewHolder> {
    Context context;
    ArrayList<STChangeUserList.UserDatum> changeUserList;

    public ChangeUserAdapter(Context context, ArrayList<STChangeUserList.UserDatum> changeUserList) {
        this.context = context;
        this.changeUserList = changeUserList;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_change_user_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, final int position) {
        final STChangeUserList.UserDatum listdata = changeUserList.get(position);
        holder.textUsername.setText(listdata.getName());
        // Glide caches both the source and the transformed image on disk, so rebinding the same
        // URL can skip the network.
        Glide.with(context).load(listdata.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgUser);
        // Stores the row position as the tag; the click handler below checks the tag type but
        // reads the entry through the captured position.
        holder.linearUser.setTag(position);
        holder.linearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes whenever the bind above has set the tag, since the position is
                // stored as an Integer.
                if (holder.linearUser.getTag() instanceof Integer) {
                    final STChangeUserList.UserDatum listdata = changeUserList.get(position);
                    // When this reports no connection, no dialog is shown and no request is sent.
                    if (Utils.isNetworkConnected(context, true)) {
                        final ProgressDialog dialog = Utils.getProgressDialog(context);
                        dialog.show();
                        SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
                        // The request is keyed by the tapped entry's school id and user id.
                        Call<STChangeUserList> stChangeUserListCall = schInterface.getSTChangeUserList(listdata.getSchoolId(), listdata.getUserId());
                        Log.d("use_id_______", "onClick() returned: " + listdata.getUserId());
                        stChangeUserListCall.enqueue(new Callback<STChangeUserList>() {
                            @Override
                            public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                                // The dialog is dismissed before the body is examined, so it
                                // closes on every response outcome.
                                dialog.dismiss();
                                // The outer catch also covers a null body from an unsuccessful
                                // HTTP response. In that case the NullPointerException is printed
                                // and no message reaches the user.
                                try {
                                    if (response.body().getStatus()) {
                                        // The drawer is closed only when the host has one.
                                        if (((STHomeActivity) context).drawerLayout != null) {
                                            ((STHomeActivity) context).drawerLayout.closeDrawer(Gravity.LEFT);
                                        }
                                        ((TextView) ((STHomeActivity) context).findViewById(R.id.textSuvichar)).setText(Html.fromHtml(response.body().getSuvichar()));
                                        ((STHomeActivity) context).changeUserList.clear();
                                        ((STHomeActivity) context).changeUserList.addAll(response.body().getUserData());
                                        ((STHomeActivity) context).changeUserAdapter.notifyDataSetChanged();
                                        // Shows the change-user row in the drawer when this
                                        // adapter's list has entries and hides it otherwise. A
                                        // lookup failure is printed rather than stopping the
                                        // switch.
                                        try {
                                            if (changeUserList.size() > 0)
                                                ((STHomeActivity) context).drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.VISIBLE);
                                            else
                                                ((STHomeActivity) context).drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // These preferences are filled from the tapped entry, not
                                        // from the response, which supplies only the quote and the
                                        // new user list. Other screens read keys such as
                                        // school_id, st_classID and user_id to build their own
                                        // requests, so they act as the new user from here on.
                                        AppPreferences.getPrefs(context).setStringValue("token_no", listdata.getToken());
                                        AppPreferences.getPrefs(context).setStringValue("user_type", "" + listdata.getMemberType());
                                        AppPreferences.getPrefs(context).setStringValue("school_id", "" + listdata.getSchoolId());
                                        AppPreferences.getPrefs(context).setStringValue("user_id", "" + listdata.getUserId());
                                        AppPreferences.getPrefs(context).setStringValue("user_name", "" + listdata.getMemberName());
                                        AppPreferences.getPrefs(context).setStringValue("student_name", "" + listdata.getName());
                                        AppPreferences.getPrefs(context).setStringValue("st_classID", "" + listdata.getClassId());
                                        AppPreferences.getPrefs(context).setStringValue("student_class_name", "" + listdata.getClassName());
                                        AppPreferences.getPrefs(context).setStringValue("st_profile_img_url", "" + listdata.getImage());
                                        // Marks the student session as logged in for the newly
                                        // selected user.
                                        AppPreferences.getPrefs(context).setStringValue(AppPreferences.STUDENT_STATUS, Constant.IS_LOGIN_TRUE);
                                        // The header texts are read back from the values just
                                        // written. school_name is not rewritten above, so it keeps
                                        // its previous value.
                                        try {
                                            ((TextView) ((STHomeActivity) context).findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(context).getStringValue("school_name"));
                                            ((TextView) ((STHomeActivity) context).findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(context).getStringValue("student_name") + " (" + AppPreferences.getPrefs(context).getStringValue("student_class_name") + ")");
                                            ((TextView) ((STHomeActivity) context).findViewById(R.id.textUserName)).setText(AppPreferences.getPrefs(context).getStringValue("student_name"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Puts the new user's picture into the host's profile
                                        // image with the same caching as the list rows.
                                        Glide.with(context).load(listdata.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(((STHomeActivity) context).imgUserProfile);
                                    } else {
                                        // A false status leaves the stored user unchanged and
                                        // shows the server's message.
                                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<STChangeUserList> call, Throwable t) {
                                // On failure nothing is written; the dialog closes and a generic
                                // error is shown.
                                dialog.dismiss();
                                Toast.makeText(context, "" + context.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return changeUserList.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgUser;
        TextView textUsername;
        LinearLayout linearUser;

        public UserViewHolder(View v) {
            super(v);
            imgUser = v.findViewById(R.id.imgUser);
            textUsername = v.findViewById(R.id.textUsername);
            linearUser = v.findViewById(R.id.linearUser);
        }
    }
}
