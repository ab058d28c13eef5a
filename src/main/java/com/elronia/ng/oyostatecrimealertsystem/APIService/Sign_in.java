/*
 * Decodes the reply to doLoginCode.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class Sign_in {
    @SerializedName("command")
    public String command;

    @SerializedName("status")
    public String status;

    /**
     * The JSON key is id, but the field is named user_id, so code reads the login reply's id from
     * this field.
     */
    @SerializedName("id")
    public String user_id;

    @SerializedName("imei")
    public String imei;

    public Sign_in(String command, String status, String user_id, String imei) {
        this.command = command;
        this.status = status;
        this.user_id = user_id;
        this.imei = imei;
    }
}
