/*
 * Gson model for a reply holding a single total record count. The boxed Integer is null when the
 * key is absent.
 */
package com.jallanex.hk.c.i.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordCountResponse {

    @SerializedName("totalRecordsCount")
    @Expose
    private Integer totalRecordsCount;

    public Integer getTotalRecordsCount() {
        return totalRecordsCount;
    }

}
