/*
 * Holds the command and status of a short JSON reply, as used by doUpdateProfile and doUpdateCase.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class General {
    @SerializedName("command")
    public String command;

    @SerializedName("status")
    public String status;

    public General(String command, String status) {
        this.command = command;
        this.status = status;
    }
}
