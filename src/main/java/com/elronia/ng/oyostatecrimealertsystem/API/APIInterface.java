/*
 * Declares the app's Retrofit calls to the server. Every method sends a GET to the same
 * /oyo/reg.php script, and the first argument, command, picks the action there. Each parameter
 * becomes a URL query parameter named by its @Query key. Each method returns a Call that does
 * nothing until the caller executes or enqueues it. The JSON reply is decoded into one of the
 * APIService model classes or, for the two list calls, into a List of them.
 */
package com.elronia.ng.oyostatecrimealertsystem.API;

import com.elronia.ng.oyostatecrimealertsystem.APIService.General;
import com.elronia.ng.oyostatecrimealertsystem.APIService.Personal_class;
import com.elronia.ng.oyostatecrimealertsystem.APIService.RegisterClass;
import com.elronia.ng.oyostatecrimealertsystem.APIService.Sign_in;
import com.elronia.ng.oyostatecrimealertsystem.APIService.Status_in;
import com.elronia.ng.oyostatecrimealertsystem.APIService.meModel;
import com.elronia.ng.oyostatecrimealertsystem.APIService.neModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {
    @GET("/oyo/reg.php?")
    Call<General> doUpdateProfile(@Query("command") String command,
                                       @Query("user_id") String user_id,
                                       @Query("url") String url);

    @GET("/oyo/reg.php?")
    Call<General> doUpdateCase(@Query("command") String command,
                                 @Query("case_id") String case_id);

    /**
     * Expects a JSON array in the reply, with one meModel per element, which meAdapter then shows
     * as rows.
     */
    @GET("/oyo/reg.php?")
    Call<List<meModel>> doGetMedical(@Query("command") String command,
                                     @Query("user_id") String user_id);

    /**
     * Expects a JSON array of neModel entries. These supply the name and phone number rows shown
     * by neAdapter.
     */
    @GET("/oyo/reg.php?")
    Call<List<neModel>> doGetNeighbor(@Query("command") String command,
                                      @Query("user_id") String user_id);

    /**
     * Looks up a case by case_id and decodes its fields into Status_in.
     */
    @GET("/oyo/reg.php?")
    Call<Status_in> doGetStatus(@Query("command") String command,
                                @Query("case_id") String case_id);

    @GET("/oyo/reg.php?")
    Call<RegisterClass> doNewCase(@Query("command") String command,
                                     @Query("user_id") String user_id,
                                     @Query("case_type") String case_type);

    /**
     * Latitude and longitude are typed as String, so the caller formats the coordinates before
     * passing them.
     */
    @GET("/oyo/reg.php?")
    Call<RegisterClass> doNewLocation(@Query("command") String command,
                                        @Query("case_id") String case_id,
                                        @Query("latitude") String latitude,
                                        @Query("longitude") String longitude);

    @GET("/oyo/reg.php?")
    Call<RegisterClass> doNewVideo(@Query("command") String command,
                                     @Query("case_id") String case_id,
                                     @Query("url") String url);

    /**
     * Fetches one user's stored profile into Personal_class.
     */
    @GET("/oyo/reg.php?")
    Call<Personal_class> doPersonalInformation(@Query("command") String command,
                                               @Query("user_id") String user_id);

    /**
     * Sends all four profile fields together. A null argument leaves out that key entirely rather
     * than sending it empty.
     */
    @GET("/oyo/reg.php?")
    Call<RegisterClass> doUpdatePersonal(@Query("command") String command,
                                     @Query("user_id") String user_id,
                                     @Query("group") String group,
                                     @Query("type") String type,
                                     @Query("home_address") String home_address,
                                     @Query("office_address") String office_address);

    @GET("/oyo/reg.php?")
    Call<RegisterClass> doAddMe(@Query("command") String command,
                                        @Query("user_id") String user_id,
                                        @Query("medical") String medical);

    @GET("/oyo/reg.php?")
    Call<RegisterClass> doAddNe(@Query("command") String command,
                                @Query("user_id") String user_id,
                                @Query("full_name") String full_name,
                                @Query("phone_number") String phone_number);

    /**
     * Several calls reuse RegisterClass as their reply, so its id field is read according to the
     * command that was sent.
     */
    @GET("/oyo/reg.php?")
    Call<RegisterClass> doRegister(@Query("command") String command,
                                     @Query("last_name") String last_name,
                                     @Query("first_name") String first_name,
                                     @Query("phone_number") String phone_number,
                                     @Query("password") String password,
                                     @Query("gender") String gender);

    /**
     * Sends the phone number and password as query parameters and decodes the reply into Sign_in.
     */
    @GET("/oyo/reg.php?")
    Call<Sign_in> doLoginCode(@Query("command") String command,
                           @Query("phone_number") String phone_number,
                           @Query("password") String password);
}
