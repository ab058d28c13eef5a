/*
 * Decodes the reply to doGetStatus: the echoed command and status, plus the case's type and
 * status.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class Status_in {
    @SerializedName("command")
    public String command;

    @SerializedName("status")
    public String status;

    /**
     * Gson fills this from the JSON key id, not user_id. Changing the annotation would leave the
     * field null.
     */
    @SerializedName("id")
    public String user_id;

    @SerializedName("case_type")
    public String case_type;

    @SerializedName("case_status")
    public String case_status;

    public Status_in(String command, String status, String user_id, String case_type, String case_status) {
        this.command = command;
        this.status = status;
        this.user_id = user_id;
        this.case_type = case_type;
        this.case_status = case_status;
    }
}
