/*
 * Gives each server call a static helper that writes the call's name under the "operation" key of
 * the caller's map, wraps the map in a PostRequest or GetRequest, and queues it through
 * AppController with a tag string. The ResponseListener passed in receives both the success and
 * the error callback. Because PostRequest always targets one endpoint, the operation value is what
 * selects the server action. getCountry, getCity, getIndustry and getWorkExp add no operation, so
 * the caller's map must already hold whatever the server needs. Only forgotPassword and
 * setCountryPref replace the request's retry policy.
 */
package com.solvarix.leadretrival.xporience.net;

import com.android.volley.DefaultRetryPolicy;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.utils.Globals;

import java.util.Map;

public class XLogic {
    
    /**
     * put changes the caller's own map, so it must be modifiable, any existing operation entry is
     * replaced, and a reused map keeps this operation for later calls until overwritten.
     */
    public static void login(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "userLogin");
        PostRequest request = new PostRequest(responseListener, requestparams);
        // The tag is passed along with the request; each helper uses its own constant except where
        // noted below.
        AppController.getInstance().addToRequestQueue(request, "XP_LOGIN");
    }

    public static void register(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "registerUser");
        PostRequest request = new PostRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_REGISTER");
    }

    public static void forgotPassword(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "forgotPassword");
        PostRequest request = new PostRequest(responseListener, requestparams);
        // Sets the first-attempt timeout to twice Globals.timeOutLimit; with Volley's default
        // single retry and backoff multiplier of 1, the retry waits twice that again, e.g. a 10000
        // ms limit gives 20000 ms and then 40000 ms.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        Globals.timeOutLimit * 2,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, "XP_FORGOT_PASSWORD");
    }

    public static void changePassword(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "changePassword");
        PostRequest request = new PostRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_CHANGE_PASSWORD");
    }

    public static void updateProfile(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "updateProfile");
        PostRequest request = new PostRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_UPDATE_PROFILE");
    }

    public static void getProfile(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getProfileDetails");
        // Builds a GetRequest instead of a PostRequest, so the map is handled by that class rather
        // than by PostRequest.getParams.
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_VIEW_PROFILE");
    }

    public static void getUpcomingExpo(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "upcomingExpos");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_UPCOMING");
    }

    public static void getUserExpo(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "userExpos");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_USER_EXPO");
    }
    public static void getQRCodeDetails(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getQRCodeDetails");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_QR_CODE");
    }

    /**
     * The map is sent exactly as given, with no operation key added here.
     */
    public static void getCountry(ResponseListener responseListener, Map<String, String> requestparams){
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_COUNTRY");
    }

    public static void getCity(ResponseListener responseListener, Map<String, String> requestparams){
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_CITY");
    }

    /**
     * Unlike the other lookups it goes through PostRequest to the fixed endpoint, still without
     * adding an operation.
     */
    public static void getIndustry(ResponseListener responseListener, Map<String, String> requestparams){
        PostRequest request = new PostRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_INDUSTRY");
    }

    public static void getWorkExp(ResponseListener responseListener, Map<String, String> requestparams){
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_WORK_EXP");
    }
    public static void getExpoDocuments(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getExpoDocuments");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_EXPO_DOCS");
    }

    /**
     * Carries the same tag string, XP_GET_EXHIBITOR_DOCS, as getExhibitorDocuments.
     */
    public static void getExhibitors(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getExhibitor");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_EXHIBITOR_DOCS");
    }

    public static void getExhibitorDocuments(ResponseListener responseListener, Map<String, String> requestparams){
        // The operation string is sent as is, so any change to its spelling changes which server
        // action is asked for.
        requestparams.put("operation", "getExibitorExposDocument");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_EXHIBITOR_DOCS");
    }

    public static void getProductDocuments(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getExibitorProductDocument");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_PRODUCT_DOCS");
    }

    public static void getExhibitorCategory(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getExibitorCategory");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_EXHIBITOR_Category");
    }

    public static void getExhibitorProduct(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getExibitorProducts");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_EXHIBITOR_PRODUCT");
    }

    public static void getExhibitorProductDocs(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getExibitorproductDocs");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_GET_EXHIBITOR_PRODUCT_DOCS");
    }
    /**
     * Although it changes data, it goes out as a GetRequest like the lookups, as do deleteContact
     * and deleteVisitedExpo.
     */
    public static void addContact(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "addContact");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_ADD_CONTACT");
    }

    public static void deleteContact(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "deleteContactList");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_DELETE_CONTACT");
    }

    public static void deleteVisitedExpo(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "deleteVisitedExpo");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_DELETE_EXPO");
    }
    /**
     * Queued under XP_ADD_CONTACT, the same tag addContact uses.
     */
    public static void getContact(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "getContactList");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_ADD_CONTACT");
    }

    /**
     * Sent as a PostRequest with the request's default retry policy, unlike setCountryPref below.
     */
    public static void setIndustryPref(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "setPreferences");
        PostRequest request = new PostRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_SET_INDUSTRY_PREFERENCES");
    }

    public static void setCountryPref(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "setCountryPreferences");
        PostRequest request = new PostRequest(responseListener, requestparams);
        // Uses Globals.timeOutLimit itself, half of forgotPassword's first-attempt timeout, with
        // Volley's default retry count and backoff.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        Globals.timeOutLimit,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, "XP_SET_COUNTRY_PREFERENCES");
    }
    public static void freePreRegistration(ResponseListener responseListener, Map<String, String> requestparams){
        requestparams.put("operation", "freePreRegistration");
        GetRequest request = new GetRequest(responseListener, requestparams);
        AppController.getInstance().addToRequestQueue(request, "XP_FREE_PRE_REGISTRATION");
    }
}
