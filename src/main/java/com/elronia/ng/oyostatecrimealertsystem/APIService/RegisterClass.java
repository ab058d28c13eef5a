/*
 * Decodes the command, status and id reply shared by doNewCase, doNewLocation, doNewVideo,
 * doUpdatePersonal, doAddMe, doAddNe and doRegister.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class RegisterClass {
    @SerializedName("command")
    public String command;

    @SerializedName("status")
    public String status;

    @SerializedName("id")
    public String id;

    public RegisterClass(String command, String status, String id) {
        this.command = command;
        this.status = status;
        this.id = id;
    }
}
