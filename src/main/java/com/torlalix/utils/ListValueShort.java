/*
 * Orders PTDashboardMenu.Role items ascending by the natural order of their keys; a null key in s1
 * throws NullPointerException.
 */
package com.torlalix.utils;

import com.torlalix.model.PTDashboardMenu;

import java.util.Comparator;

public class ListValueShort implements Comparator<PTDashboardMenu.Role> {
    @Override
    public int compare(PTDashboardMenu.Role s1, PTDashboardMenu.Role s2) {
        return s1.getKey().compareTo(s2.getKey());
    }
}
