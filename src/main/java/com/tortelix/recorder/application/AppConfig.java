package com.tortelix.recorder.application;

public class AppConfig {

    /**
     * Folder of the recordings, ending with a slash. Set by MyApplication.onCreate.
     */
    public static String recordDir;

    /**
     * Prefix of every HttpUtil request: the version server.
     */
    public static String baseUrl = "http://service.example/api/";
}
