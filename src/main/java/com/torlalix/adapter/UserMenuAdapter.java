/*
 * Builds the home screen's drawer list and routes taps on it. Each MenuItemModel becomes either a
 * normal row, whose drawable goes into the plain icon or the circular image depending on isMenu,
 * or a logout row with a border when its name matches the logout string. Clicks read the row's
 * position from its tag, compare the item's name with string resources to pick a destination
 * activity and extras, and on logout blank the stored session values, mark the student logged out,
 * open LoginActivity and finish the current activity. Every tap then closes the drawer through a
 * cast to STHomeActivity, so the context passed in must be that activity for the click path to
 * complete.
 */
package com.torlalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.LoginActivity;
import com.torlalix.R;
import com.torlalix.STBasicActivity;
import com.torlalix.STBasicActivity2;
import com.torlalix.STHolidaysEventCalendarActivity;
import com.torlalix.STHomeActivity;
import com.torlalix.model.MenuItemModel;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.CircleImageView;
import com.torlalix.utils.Constant;

import java.util.ArrayList;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.MenuViewHolder> {
    Context context;
    ArrayList<MenuItemModel> menuList;
    /**
     * Chooses which image view shows the drawable: true uses the plain icon, false the circular
     * image; it has no effect on the logout row.
     */
    boolean isMenu;

    public UserMenuAdapter(Context context, ArrayList<MenuItemModel> menuList, boolean isMenu) {
        this.context = context;
        this.menuList = menuList;
        this.isMenu = isMenu;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_user_list_menu_row,viewGroup,false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int i) {
        MenuItemModel menuItemModel=menuList.get(i);
        // The logout row is found by its displayed text, trimmed and compared without case against
        // the logout string resource, so changing that resource changes which item is treated as
        // logout.
        if (!menuItemModel.getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.logout))){
            // Both branches set the visibility of every part, because a holder recycled from a
            // logout row must hide the logout text and border again.
            menuViewHolder.viewBorder.setVisibility(View.GONE);
            menuViewHolder.textUserLogout.setVisibility(View.GONE);
            menuViewHolder.linearItem.setVisibility(View.VISIBLE);
            if (isMenu){
                menuViewHolder.imgMenuIcon.setVisibility(View.VISIBLE);
                menuViewHolder.imgMenuIcon.setImageResource(menuItemModel.getMenuDrawable());
                menuViewHolder.imgUser.setVisibility(View.GONE);
                menuViewHolder.textUsername.setText(menuItemModel.getMenuName());
            }else {
                menuViewHolder.imgMenuIcon.setVisibility(View.GONE);
                menuViewHolder.imgUser.setVisibility(View.VISIBLE);
                menuViewHolder.imgUser.setImageResource(menuItemModel.getMenuDrawable());
                menuViewHolder.textUsername.setText(menuItemModel.getMenuName());
            }
        }else {
            menuViewHolder.textUserLogout.setVisibility(View.VISIBLE);
            menuViewHolder.linearItem.setVisibility(View.GONE);
            menuViewHolder.viewBorder.setVisibility(View.VISIBLE);
            menuViewHolder.imgMenuIcon.setVisibility(View.GONE);
            menuViewHolder.imgUser.setVisibility(View.GONE);
            menuViewHolder.textUserLogout.setText(menuItemModel.getMenuName());
        }

        // Stores the bound position so the click handler can find the item; it is rewritten on
        // each bind, so a recycled row points at the item it now shows.
        menuViewHolder.linearRow.setTag(i);
        menuViewHolder.linearRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set above is always an Integer; this check skips the click if some other
                // tag were ever present.
                if (view.getTag() instanceof Integer){
                    // Reads the position back through its text form, so a tag of 3 becomes "3" and
                    // then 3.
                    int pos=Integer.parseInt(view.getTag().toString().trim());
                    // Each branch matches the name against a string resource; news, circular and
                    // tours all open STBasicActivity and differ only in the "data" extra, while
                    // the parent meeting item opens STBasicActivity2 with its own "data" value.
                    if (menuList.get(pos).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.news))){
                        Intent newsIntent=new Intent(context, STBasicActivity.class);
                        newsIntent.putExtra("title",menuList.get(pos).getMenuName());
                        newsIntent.putExtra("data","News");
                        context.startActivity(newsIntent);
                    }else if (menuList.get(pos).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.ptm))) {
                        Intent ptmIntent=new Intent(context, STBasicActivity2.class);
                        ptmIntent.putExtra("title",menuList.get(pos).getMenuName());
                        ptmIntent.putExtra("data","ParentsMeeting");
                        context.startActivity(ptmIntent);
                    }else if (menuList.get(pos).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.circular))){
                        Intent circularIntent=new Intent(context, STBasicActivity.class);
                        circularIntent.putExtra("title",menuList.get(pos).getMenuName());
                        circularIntent.putExtra("data","Circular");
                        context.startActivity(circularIntent);
                    }else if (menuList.get(pos).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.holiday_event_calendar))){
                        // The calendar screen receives only a title, with no "data" extra.
                        Intent calendarIntent=new Intent(context,STHolidaysEventCalendarActivity.class);
                        calendarIntent.putExtra("title",menuList.get(pos).getMenuName());
                        context.startActivity(calendarIntent);
                    }else if (menuList.get(pos).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.tours))){
                        Intent tourIntent=new Intent(context, STBasicActivity.class);
                        tourIntent.putExtra("title",menuList.get(pos).getMenuName());
                        tourIntent.putExtra("data","Tour");
                        context.startActivity(tourIntent);
                    }else if (menuList.get(pos).getMenuName().trim().equalsIgnoreCase(context.getResources().getString(R.string.logout))){
                        // Logout blanks each stored session and profile value with an empty string
                        // before setting the student status to the logged-out constant.
                        AppPreferences.getPrefs(context).setStringValue("user_type","");
                        AppPreferences.getPrefs(context).setStringValue("token_no","");
                        AppPreferences.getPrefs(context).setStringValue("token_no","");
                        AppPreferences.getPrefs(context).setStringValue("user_type","");
                        AppPreferences.getPrefs(context).setStringValue("school_id","");
                        AppPreferences.getPrefs(context).setStringValue("user_id","");
                        AppPreferences.getPrefs(context).setStringValue("user_name","");
                        AppPreferences.getPrefs(context).setStringValue("student_name","");
                        AppPreferences.getPrefs(context).setStringValue("st_classID","");
                        AppPreferences.getPrefs(context).setStringValue("student_class_name","");
                        AppPreferences.getPrefs(context).setStringValue("st_profile_img_url","");
                        // The status flag is written last, after the session values are cleared.
                        AppPreferences.getPrefs(context).setStringValue(AppPreferences.STUDENT_STATUS, Constant.IS_LOGIN_FALSE);
                        // LoginActivity is started and the current activity finished, so Back from
                        // the login screen does not return to this menu.
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity)context).finish();
                    }
                    // Runs after every tap, matched or not and also after logout's finish(), and
                    // only closes the drawer when the home activity's drawer exists.
                    if (((STHomeActivity)context).drawerLayout!=null){
                        ((STHomeActivity)context).drawerLayout.closeDrawer(Gravity.LEFT);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per menu item; the logout entry is an ordinary list item that differs only in
        // how it is bound.
        return menuList.size();
    }

    /**
     * Holds both forms of a row: linearItem with its two image views and name, and the separate
     * logout text with its border; binding shows one form and hides the other.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgMenuIcon;
        private CircleImageView imgUser;
        private TextView textUsername;
        private LinearLayout linearItem,linearRow;
        private TextView textUserLogout;
        View viewBorder;

        public MenuViewHolder(View view) {
            super(view);
            imgMenuIcon=(ImageView)view.findViewById(R.id.imgMenuIcon);
            imgUser=(CircleImageView)view.findViewById(R.id.imgUser);
            textUsername=(TextView)view.findViewById(R.id.textUsername);
            linearItem=(LinearLayout)view.findViewById(R.id.linearItem);
            linearRow=(LinearLayout)view.findViewById(R.id.linearRow);
            viewBorder=view.findViewById(R.id.viewBorder);
            textUserLogout=(TextView)view.findViewById(R.id.textUserLogout);
        }
    }
}
