/*
 * Shows either the school's location or a set of uniform-store locations on a Google map, choosing
 * between them from the "title" intent extra. onCreate fills the header from saved preferences,
 * requests the map asynchronously and starts one Retrofit call for the chosen mode. onMapReady
 * stores the map in a field, and the response callback draws on it: it clears the map, adds
 * markers, moves the camera to the first point and installs an info-window adapter that builds
 * each popup from data kept in fields. A response that arrives before the map is ready is handled
 * again once the map fragment reports it ready.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.model.STMapData;
import com.torlalix.model.STUniformStore;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STSchoolMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; both response callbacks test it before drawing and wait for it
     * when it is still null.
     */
    GoogleMap googleMap;
    /**
     * Neither may be null, because title.trim() is called in onCreate; title keeps its empty
     * default when the extra is absent.
     */
    String title = "", mapType = "";
    ProgressDialog progressDialog;
    /**
     * Kept as a field so the info-window adapter can read the school's name and address whenever a
     * popup opens, after the callback that set it has returned.
     */
    STMapData stMapData;
    /**
     * A marker's tag is its position in this list, so the list must not change order while the
     * markers are shown.
     */
    ArrayList<STUniformStore.Datum> itemList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_map);

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        // The comparison trims and ignores case, so " map " selects Map mode; any other title,
        // including the empty default, selects Uniform.
        if (title.trim().equalsIgnoreCase("Map")) {
            mapType = "Map";
        } else {
            mapType = "Uniform";
        }
        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(STSchoolMapActivity.this).getStringValue("school_name"));

        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        // Shown as "name (class)"; whatever the preferences return for the two keys is
        // concatenated as is.
        textStudentInfo.setText(AppPreferences.getPrefs(STSchoolMapActivity.this).getStringValue("student_name")
                + " (" + AppPreferences.getPrefs(STSchoolMapActivity.this).getStringValue("student_class_name") + ")");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Returns at once; the map arrives later through onMapReady, while the network request
        // below runs at the same time.
        mapFragment.getMapAsync(this);

        // The same trimmed, case-insensitive test as above picks which endpoint is called, so
        // mapType and the request always agree.
        if (title.trim().equalsIgnoreCase("Map")) {

            if (Utils.isNetworkConnected(this, true)) {

                progressDialog = Utils.getProgressDialog(this);
                progressDialog.show();

                APIClient.getClient().create(SCHInterface.class).getSTMapData(AppPreferences.getPrefs(this).getStringValue("school_id")).enqueue(new Callback<STMapData>() {
                    @Override
                    public void onResponse(Call<STMapData> call, Response<STMapData> response) {
                        // Dismissed first so the dialog closes on every path, including the
                        // exceptions caught below.
                        progressDialog.dismiss();

                        try {
                            // A non-success HTTP response has a null body in Retrofit, so this
                            // throws; the outer catch then shows the api_error text.
                            if (response.body().getStatus()) {

                                // If the response beats the map callback, it is handled again
                                // once the map is ready (the else branch below).
                                if (googleMap != null) {
                                    googleMap.clear();

                                    stMapData = response.body();
                                    if (stMapData.getData() != null && stMapData.getData().size() > 0) {
                                        try {
                                            // Only the first entry is placed. The strings are
                                            // trimmed before parsing, so " 28.61 " gives 28.61; a
                                            // non-numeric value throws NumberFormatException,
                                            // which the inner catch absorbs, leaving the map
                                            // empty.
                                            LatLng loc = new LatLng(Double.parseDouble(stMapData.getData().get(0).getLatitute().trim()), Double.parseDouble(stMapData.getData().get(0).getLongitute().trim()));
                                            MarkerOptions markerOptions = new MarkerOptions();
                                            markerOptions.position(loc);

                                            // Zoom level 15 on the parsed point.
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 15));

                                            googleMap.addMarker(markerOptions).showInfoWindow();

                                            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                                @Override
                                                public View getInfoWindow(Marker marker) {
                                                    return null;
                                                }

                                                @Override
                                                public View getInfoContents(Marker marker) {

                                                    View v = getLayoutInflater().inflate(R.layout.layout_map_content, null);
                                                    LatLng latLng = marker.getPosition();

                                                    TextView textSchoolname = (TextView) v.findViewById(R.id.textSchoolname);
                                                    TextView textSchoolAddress = (TextView) v.findViewById(R.id.textSchoolAddress);

                                                    // Always reads entry 0 of the stored response rather
                                                    // than anything from the marker, which matches the
                                                    // single marker added above.
                                                    textSchoolname.setText(stMapData.getData().get(0).getSchoolName());

                                                    // The address is rendered as HTML markup, not plain
                                                    // text.
                                                    textSchoolAddress.setText(Html.fromHtml(stMapData.getData().get(0).getAddress()));
                                                    return v;

                                                }
                                            });
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } else {
                                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                                        @Override
                                        public void onMapReady(GoogleMap map) {
                                            onResponse(call, response);
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(STSchoolMapActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(STSchoolMapActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<STMapData> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(STSchoolMapActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {

            if (Utils.isNetworkConnected(this, true)) {

                progressDialog = Utils.getProgressDialog(this);
                progressDialog.show();

                APIClient.getClient().create(SCHInterface.class).getSTUniformStore(AppPreferences.getPrefs(this).getStringValue("school_id")).enqueue(new Callback<STUniformStore>() {
                    @Override
                    public void onResponse(Call<STUniformStore> call, Response<STUniformStore> response) {
                        progressDialog.dismiss();

                        try {
                            if (response.body().getStatus()) {

                                // Clearing before adding keeps marker tags equal to list
                                // positions. A null data list makes addAll throw, and the outer
                                // catch ends the handler.
                                itemList.clear();
                                itemList.addAll(response.body().getData());

                                if (googleMap != null) {
                                    googleMap.clear();

                                    // The try sits inside the loop, so one store with bad
                                    // coordinates is skipped while the others still get markers.
                                    if (itemList.size() > 0) {
                                        for (int i = 0; i < itemList.size(); i++) {
                                            try {
                                                LatLng loc = new LatLng(Double.parseDouble(itemList.get(i).getLatitude().trim()), Double.parseDouble(itemList.get(i).getLongitude().trim()));
                                                MarkerOptions markerOptions = new MarkerOptions();
                                                markerOptions.position(loc);
                                                // The camera moves only for index 0. If that store
                                                // fails to parse, the camera is not moved at all.
                                                if (i == 0) {
                                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 15));
                                                }

                                                // The marker tag holds the store's index in itemList
                                                googleMap.addMarker(markerOptions).setTag(i);

                                                // Each pass replaces the map's adapter. Every copy
                                                // reads the index from the marker tag, so the one
                                                // left in place serves all markers.
                                                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                                    @Override
                                                    public View getInfoWindow(Marker marker) {
                                                        return null;
                                                    }

                                                    @Override
                                                    public View getInfoContents(Marker marker) {
                                                        // Markers without an Integer tag get null back,
                                                        // which gives the map's default contents.
                                                        if (marker.getTag() instanceof Integer) {
                                                            int pos = Integer.parseInt(marker.getTag().toString());
                                                            View v = getLayoutInflater().inflate(R.layout.layout_map_content, null);
                                                            LatLng latLng = marker.getPosition();

                                                            TextView textSchoolname = (TextView) v.findViewById(R.id.textSchoolname);
                                                            TextView textSchoolAddress = (TextView) v.findViewById(R.id.textSchoolAddress);

                                                            // Stores have no name row; only the HTML description
                                                            // is shown, looked up by the tagged index, e.g. tag
                                                            // 2 gives itemList.get(2).
                                                            textSchoolname.setVisibility(View.GONE);

                                                            textSchoolAddress.setText(Html.fromHtml(itemList.get(pos).getDescription()));
                                                            return v;

                                                        } else
                                                        return null;

                                                    }
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                    }

                                } else {
                                    // The map is not ready yet: this response is handled again
                                    // once it is.
                                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                                        @Override
                                        public void onMapReady(GoogleMap map) {
                                            onResponse(call, response);
                                        }
                                    });
                                }

                            } else {
                                Toast.makeText(STSchoolMapActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(STSchoolMapActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<STUniformStore> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(STSchoolMapActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });


            }

        }


    }

    /**
     * Handles the toolbar's up arrow by closing the screen and consuming the event. Every other
     * item returns false without passing to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }


        return false;


    }

    /**
     * Only stores the reference. The markers come from the response callbacks, which wait for
     * this to have run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

    }


}
