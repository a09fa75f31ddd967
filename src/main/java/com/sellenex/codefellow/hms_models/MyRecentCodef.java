/*
 * Defines the Cloud DB object type for a recent codef entry: a set of nullable fields with getters
 * and setters that the SDK maps to zone columns.
 */
package com.sellenex.codefellow.hms_models;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.Text;
import com.huawei.agconnect.cloud.database.annotations.DefaultValue;
import com.huawei.agconnect.cloud.database.annotations.Indexes;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type holding a recent codef entry, keyed by id.
 */
@Indexes({"id:id"})
@PrimaryKeys({"id"})
public final class MyRecentCodef extends CloudDBZoneObject {

    // Passing its own class to the superclass tells Cloud DB which object type the instance
    // belongs to.
    public MyRecentCodef() {
        super(MyRecentCodef.class);
    }

    // Defaults to true in both the field and the annotation, so objects saved without setting it
    // match the wrapper's shadowflag-equals-true subscription.
    @DefaultValue(booleanValue = true)
    private Boolean shadowflag = true;

    // Primary key and sole index; an upsert with an existing id replaces that object.
    private String id;
    // Uses Cloud DB's Text type rather than String, so callers wrap the source code before setting
    // it.
    private Text code;
    private Integer judgeid;
    private String languagename;
    private String filename;
    private String filepath;
    private String timestamp;
    private Integer dropdownposition;

    public Text getCode() {
        return code;
    }

    public void setCode(Text code) {
        this.code = code;
    }

    public Integer getDropdownposition() {
        return dropdownposition;
    }

    public void setDropdownposition(Integer dropdownposition) {
        this.dropdownposition = dropdownposition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getJudgeid() {
        return judgeid;
    }

    public void setJudgeid(Integer judgeid) {
        this.judgeid = judgeid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    public Boolean getShadowflag() {
        return shadowflag;
    }

    public void setShadowflag(Boolean shadowflag) {
        this.shadowflag = shadowflag;
    }


    public String getLanguagename() {
        return languagename;
    }

    public void setLanguagename(String languagename) {
        this.languagename = languagename;
    }
    
}
