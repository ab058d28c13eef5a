/*
 * Represents one element of the JSON array returned by doGetMedical. meAdapter reads it through
 * getMedical to fill each row.
 */
package com.elronia.ng.oyostatecrimealertsystem.APIService;

import com.google.gson.annotations.SerializedName;

public class meModel {
    @SerializedName("status")
    public String status;

    @SerializedName("command")
    public String command;

    @SerializedName("medical")
    public String medical;

    /**
     * The parameter order is command then status, which differs from the field order above.
     */
    public meModel(String command, String status, String medical) {
        this.command = command;
        this.status = status;
        this.medical = medical;
    }

    public String getCommand() {
        return command;
    }

    public String getStatus() {
        return status;
    }

    public String getMedical() {
        return medical;
    }
}
