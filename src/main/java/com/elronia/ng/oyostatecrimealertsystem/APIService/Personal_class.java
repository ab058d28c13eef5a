/*
 * Carries one user's profile as returned by doPersonalInformation: the echoed command and status,
 * the id, phone, names, group, type, both addresses and the profile picture value. Gson fills the
 * public fields by the JSON keys in @SerializedName, so a field can be renamed freely, but
 * changing a key breaks the mapping. A key missing from the reply leaves its field null.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class Personal_class {
    @SerializedName("command")
    public String command;

    @SerializedName("status")
    public String status;

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("phone_number")
    public String phone_number;

    @SerializedName("last_name")
    public String last_name;

    @SerializedName("first_name")
    public String first_name;

    @SerializedName("group")
    public String group;

    @SerializedName("type")
    public String type;

    @SerializedName("home_address")
    public String home_address;

    @SerializedName("office_address")
    public String office_address;

    @SerializedName("profile_picture")
    public String profile_picture;

    /**
     * Gson does not call this constructor when decoding, because the class has no no-argument
     * constructor. The constructor only serves code that builds an instance by hand, taking the
     * values in field order.
     */
    public Personal_class(String command, String status, String user_id, String phone_number, String last_name, String first_name, String group, String type, String home_address, String office_address, String profile_picture) {
        this.command = command;
        this.status = status;
        this.user_id = user_id;
        this.phone_number = phone_number;
        this.last_name = last_name;
        this.first_name = first_name;
        this.group = group;
        this.type = type;
        this.home_address = home_address;
        this.office_address = office_address;
        this.profile_picture = profile_picture;
    }
}
