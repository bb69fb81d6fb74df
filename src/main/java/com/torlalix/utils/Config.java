/*
 * Endpoint URLs are read once from JVM system properties when the class loads and fall back to
 * built-in defaults; IS_PROFILE_CHANGE is a mutable global flag.
 */
package com.torlalix.utils;

public class Config {
    public static final String BASE_URL = System.getProperty("school.api.url", "http://school-api.example/svc/web_servicesmain/");
    public static final String ATTENDANCE_REPORT_URL = System.getProperty("school.reports.url", "http://reports.school-portal.example/SchoolApp/web_services/AttendanceReportExcel");

    public static boolean IS_PROFILE_CHANGE = false;
}
