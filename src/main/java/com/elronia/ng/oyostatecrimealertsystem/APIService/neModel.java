/*
 * Represents one element of the JSON array returned by doGetNeighbor. neAdapter reads it through
 * getName and getPhone_number.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class neModel {
    @SerializedName("command")
    public String command;

    @SerializedName("status")
    public String status;

    /**
     * Gson fills this from the JSON key full_name, and getName returns it.
     */
    @SerializedName("full_name")
    public String name;

    @SerializedName("phone_number")
    public String phone_number;

    /**
     * Gson stores this as the raw string from the reply and does not parse it.
     */
    @SerializedName("date_created")
    public String date_created;

    public neModel(String command, String status, String name, String phone_number, String date_created) {
        this.command = command;
        this.status = status;
        this.name = name;
        this.phone_number = phone_number;
        this.date_created = date_created;
    }

    public String getCommand() {
        return command;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getDate_created() {
        return date_created;
    }
}
