package com.torlalix.utils;

public class Config {
    public static final String BASE_URL = "http://school-api.example/svc/web_servicesmain/";

    public static boolean IS_PROFILE_CHANGE = false;
}
