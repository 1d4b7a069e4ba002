/*
 * Holds the base address, ending in a slash, for the web API.
 */
package com.jallevio.jallevio.config;

public class ApiUrl {

    public static final String BASE_URL = "https://api.service.example/api/";

}
