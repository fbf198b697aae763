/*
 * Gson model for a workflow reply: its name, a total count and two untyped lists, records and
 * default categories.
 */
package com.jallanex.hk.c.i.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkflowResponse {

    @SerializedName("workflow")
    @Expose
    private String workflow;
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("records")
    @Expose
    private List<Object> records = null;
    @SerializedName("defaultCategories")
    @Expose
    private List<Object> defaultCategories = null;

    public List<Object> getDefaultCategories() {
        return defaultCategories;
    }

    public List<Object> getRecords() {
        return records;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public String getWorkflow() {
        return workflow;
    }

}
