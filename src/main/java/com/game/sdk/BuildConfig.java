package com.game.sdk;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.game.sdk";
  
  public static final String BUILD_TYPE = "release";
  
  public static final String FLAVOR = "yxf";
  
  public static final int VERSION_CODE = 56;
  
  public static final String VERSION_NAME = "5.6";
  
  public static final boolean DEBUG = false;
  
  public static final String last_time = "202004101507";
  
  public static final String web_host_test = "https://sitpreview.sdkhost.example";
  
  public static final String web_host_online = "https://sdk4.sdkhost.example";
  
  public static final boolean DJV = false;
}
