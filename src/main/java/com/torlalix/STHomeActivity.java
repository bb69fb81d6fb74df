/*
 * Builds the student home screen, which has a toolbar with a drawer toggle, a drawer and a
 * three-page pager for the student, school and notification pages. onCreate fills the header text
 * from stored preferences, loads the profile picture, builds the drawer lists and pager, and then
 * calls changeUserList. changeUserList fetches the linked users, the suvichar text, the user
 * status and the notification status in one request. NoificationStatus is shared by that callback
 * and the tab listener, and it decides whether the notification icon and the suvichar text are
 * reset when the user leaves the notification page. In the drawer, the menu list and the user list
 * take turns being visible through onClick, and the fab runs the fetch again.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.ChangeUserAdapter;
import com.torlalix.adapter.TabPagerAdapter;
import com.torlalix.adapter.UserMenuAdapter;
import com.torlalix.fragment.NotificationFragment;
import com.torlalix.fragment.SchoolFragment;
import com.torlalix.fragment.StudentFragment;
import com.torlalix.model.MenuItemModel;
import com.torlalix.model.STChangeUserList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.CircleImageView;
import com.torlalix.utils.Config;
import com.torlalix.utils.Constant;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Created in setToolbar. onPostCreate and onConfigurationChanged call it without a null check,
     * so setToolbar must have run in onCreate first.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Assigned in setToolbar, and onCreate looks up the drawer's views through it.
     */
    public DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds the fixed drawer entries that getMenuItemList appends. The textUserName click rebuilds
     * the menu adapter from this same list.
     */
    private ArrayList<MenuItemModel> menuList = new ArrayList<>();
    private UserMenuAdapter menuAdapter;

    private RecyclerView recyclerMenu;
    RecyclerView recyclerUserList;
    /**
     * Filled in place from the server response. Its size decides whether the change-user row is
     * shown.
     */
    public ArrayList<STChangeUserList.UserDatum> changeUserList = new ArrayList<>();
    public CircleImageView imgUserProfile;
    public ChangeUserAdapter changeUserAdapter;
    /**
     * Replaced on every changeUserList call, and each callback dismisses whatever dialog this
     * field holds when it runs.
     */
    ProgressDialog dialog;
    /**
     * The last notification status from the server. The value 1 keeps the red icon, and the
     * notification tab resets it to 0.
     */
    int NoificationStatus=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setToolbar();

        // setSelected(true) is what lets marquee-style text scroll, if the layout asks for it.
        TextView textSuvichar = (TextView) findViewById(R.id.textSuvichar);
        textSuvichar.setSelected(true);

        // getMenuItemList only appends, so clearing the list first keeps it at exactly six
        // entries.
        menuList.clear();
        getMenuItemList();

        imgUserProfile=(CircleImageView)findViewById(R.id.imgUsericon);

        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        // Shows the student name followed by the class in brackets, for example "Asha (5A)".
        textStudentInfo.setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        TextView textUserName = (TextView) findViewById(R.id.textUserName);
        textUserName.setText(AppPreferences.getPrefs(this).getStringValue("student_name"));

        // These lookups need drawerLayout, which setToolbar has already set. Without that call
        // they would throw a NullPointerException.
        recyclerMenu = (RecyclerView) drawerLayout.findViewById(R.id.recyclerMenu);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new UserMenuAdapter(this, menuList, true);
        recyclerMenu.setAdapter(menuAdapter);

        recyclerUserList = (RecyclerView) drawerLayout.findViewById(R.id.recyclerUserList);
        recyclerUserList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, and the response from changeUserList fills it
        // later.
        changeUserAdapter = new ChangeUserAdapter(this, changeUserList);
        recyclerUserList.setAdapter(changeUserAdapter);

        // The three drawer clicks and the fab below all go to onClick.
        drawerLayout.findViewById(R.id.relChangeUser).setOnClickListener(this);
        drawerLayout.findViewById(R.id.textAddUser).setOnClickListener(this);
        drawerLayout.findViewById(R.id.textUserName).setOnClickListener(this);

        // If the image load throws, the exception is logged and the icon keeps its layout image.
        try {
            Glide.with(this).load(AppPreferences.getPrefs(this).getStringValue("st_profile_img_url"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgUserProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pager must exist before the intent check below, because that check moves it to a
        // page.
        setViewpager();

        // When the launch intent carries "Notification" equal to "Notification", the pager opens
        // on index 2, which is the notification page.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("Notification") != null) {
                if (getIntent().getStringExtra("Notification").equals("Notification")) {
                    viewPager.setCurrentItem(2);
                }
            }
        }

        // Runs after the pager and tabs are set up, because the response callback reads both
        // tabLayout and viewPager.
        changeUserList();

        findViewById(R.id.fab).setOnClickListener(this);
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle links the drawer to the toolbar's home button. Both overrides only call
        // super.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Syncs the indicator with the drawer's state. onPostCreate syncs it again after any state
        // has been restored.
        actionBarDrawerToggle.syncState();

    }

    /**
     * Adds three pages in order: student, school and notification at index 2. The notification
     * page has an empty title and shows only an icon.
     */
    private void setViewpager() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new StudentFragment(), getResources().getString(R.string.student));
        tabPagerAdapter.addFragment(new SchoolFragment(), getResources().getString(R.string.school));
        tabPagerAdapter.addFragment(new NotificationFragment(),"");

        viewPager.setAdapter(tabPagerAdapter);
        // A limit of 3 keeps all three pages alive, so changeUserList can reach the notification
        // fragment without it being rebuilt.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Opening the notification tab clears the status, hides the suvichar text and
                    // sets the white icon. On any other tab, both are restored unless the status
                    // is 1, in which case the red icon stays.
                    if (tab.getPosition() == 2) {
                        NoificationStatus = 0;
                        findViewById(R.id.textSuvichar).setVisibility(View.GONE);
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification_white);
                    } else {
                        if (NoificationStatus != Constant.NOTIFICATION_UNREAD) {
                            findViewById(R.id.textSuvichar).setVisibility(View.VISIBLE);
                            tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The notification tab gets its icon here, because its adapter title is empty.
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification);
        try {
            // Narrow the icon-only notification tab
            LinearLayout tabLayoutll = ((LinearLayout) ((LinearLayout) tabLayout
                    .getChildAt(0)).getChildAt(2));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayoutll
                    .getLayoutParams();
            layoutParams.weight = 0.5f;
            tabLayoutll.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no network. Otherwise it posts the stored school_id and user_id
     * and updates the screen when the reply arrives.
     */
    public void changeUserList() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();

            Call<STChangeUserList> call = APIClient.getClient().create(SCHInterface.class).getSTChangeUserList(AppPreferences.getPrefs(this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("user_id"));
            call.enqueue(new Callback<STChangeUserList>() {
                @Override
                public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                    dialog.dismiss();
                    try {
                        // If the notification tab is open and the status is 1, the fragment's list
                        // is reloaded directly. On other tabs the icon turns red instead. A null
                        // body throws, and the exception is caught here.
                        NoificationStatus = response.body().getNotificationStatus();
                        if (tabLayout.getSelectedTabPosition()==2) {
                            try {
                                if (response.body().getNotificationStatus() == Constant.NOTIFICATION_UNREAD) {
                                    // instantiateItem is used to get the already-added page-2
                                    // fragment so its list can be refreshed.
                                    NotificationFragment fragment = (NotificationFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                                    fragment.getNotificationList();
                                    // Shown on the open tab, so they count as seen, as when the
                                    // tab is selected.
                                    NoificationStatus = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (response.body().getNotificationStatus() == Constant.NOTIFICATION_UNREAD) {
                                tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification_red);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        try {
                            // Any user status other than "1" clears the stored session, opens
                            // LoginActivity and closes every activity in this task. If the status
                            // is null, the exception is caught and nothing is cleared.
                            if (!response.body().getUserStatus().equalsIgnoreCase(Constant.USER_ACTIVE)) {
                                // User is De Active
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_type", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("token_no", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("token_no", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_type", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("school_id", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_id", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_name", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_name", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_classID", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_class_name", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_profile_img_url", "");
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue(AppPreferences.STUDENT_STATUS, Constant.IS_LOGIN_FALSE);
                                Intent intent = new Intent(STHomeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                                Toast.makeText(STHomeActivity.this, "" + getResources().getString(R.string.err_user_de_active), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The suvichar text is parsed as HTML, and the view is selected again so
                        // the new text scrolls.
                        if (response.body().getSuvichar() != null) {
                            TextView textSuvichar = (TextView) findViewById(R.id.textSuvichar);
                            textSuvichar.setText(Html.fromHtml(response.body().getSuvichar()));
                            textSuvichar.setSelected(true);
                        }
                        // The list is replaced only when the status is true. A false status or a
                        // missing body leaves the previous users in place.
                        if (response.body().getStatus()) {
                            changeUserList.clear();
                            changeUserList.addAll(response.body().getUserData());
                            changeUserAdapter = new ChangeUserAdapter(STHomeActivity.this, changeUserList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try block, so the row's visibility is always refreshed
                    // from the list size, even after a parse error.
                    recyclerUserList.setAdapter(changeUserAdapter);
                    if (changeUserList.size() > 0) {
                        findViewById(R.id.relChangeUser).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.relChangeUser).setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<STChangeUserList> call, Throwable t) {
                    // On failure the call only closes the dialog, and the existing user list and
                    // icons stay as they were.
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                changeUserList();
                break;

            // Shows the menu list and hides the user list, and the relChangeUser case does the
            // reverse. Each case attaches a fresh adapter over the shared list.
            case R.id.textUserName:
                recyclerMenu.setVisibility(View.VISIBLE);
                recyclerUserList.setVisibility(View.GONE);
                menuAdapter = new UserMenuAdapter(this, menuList, true);
                recyclerMenu.setAdapter(menuAdapter);
                break;

            case R.id.relChangeUser:
                recyclerMenu.setVisibility(View.GONE);
                recyclerUserList.setVisibility(View.VISIBLE);
                changeUserAdapter = new ChangeUserAdapter(this, changeUserList);
                recyclerUserList.setAdapter(changeUserAdapter);
                break;

            // Closes the drawer and opens LoginActivity with addUser set to true and type "3".
            case R.id.textAddUser:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("addUser", true);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only finishes the activity when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so each profile change reloads the picture
        // only once.
        if (Config.IS_PROFILE_CHANGE) {
            Config.IS_PROFILE_CHANGE = false;
            try {
                if (imgUserProfile != null) {
                    Glide.with(this).load(AppPreferences.getPrefs(this).getStringValue("st_profile_img_url"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgUserProfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Appends six entries in display order: news, PTM, circular, calendar, tours and logout.
     * Logout gets 0 instead of a drawable id.
     */
    private void getMenuItemList() {

        MenuItemModel menuItemModel = new MenuItemModel();
        menuItemModel.setMenuName(getResources().getString(R.string.news));
        menuItemModel.setMenuDrawable(R.drawable.ic_news);
        menuList.add(menuItemModel);

        menuItemModel = new MenuItemModel();
        menuItemModel.setMenuName(getResources().getString(R.string.ptm));
        menuItemModel.setMenuDrawable(R.drawable.ic_ptm);
        menuList.add(menuItemModel);

        menuItemModel = new MenuItemModel();
        menuItemModel.setMenuName(getResources().getString(R.string.circular));
        menuItemModel.setMenuDrawable(R.drawable.ic_circular);
        menuList.add(menuItemModel);

        menuItemModel = new MenuItemModel();
        menuItemModel.setMenuName(getResources().getString(R.string.holiday_event_calendar));
        menuItemModel.setMenuDrawable(R.drawable.ic_event_calendar);
        menuList.add(menuItemModel);

        menuItemModel = new MenuItemModel();
        menuItemModel.setMenuName(getResources().getString(R.string.tours));
        menuItemModel.setMenuDrawable(R.drawable.ic_school_tour);
        menuList.add(menuItemModel);

        menuItemModel = new MenuItemModel();
        menuItemModel.setMenuName(getResources().getString(R.string.logout));
        menuItemModel.setMenuDrawable(0);
        menuList.add(menuItemModel);

    }
}
