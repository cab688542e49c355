/*
 * Holds one shared post whose content field is a JSON string. The setup methods parse that string
 * into a Content object, which getGpsContent then returns. getStepCheckin reads a nested "checkin"
 * object from the same string, and isGPlatform classifies the share by its platform code or by its
 * content. dataContent stays null until one of the setup methods has run on non-empty content.
 */
package com.elbevik.android4g2.entities.run;

import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.entities.Content;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Shares implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String content;
    private String shareTime;
    private String remark;
    private String nickName;
    private String loginId;
    private int watchId;
    private int type;

    private String platform;

    private String totalMetre;

    private Content dataContent;

    private String tableName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns whatever the last setup method stored. It returns null if neither setup method has
     * run or if content was empty.
     */
    public Content getGpsContent() {
        return dataContent;
    }

    /**
     * Wraps a StepCount parsed from content inside a new Content, replacing any earlier
     * dataContent.
     */
    public void setupDataContentStepCount(){
        if(!TextUtils.isEmpty(content)){
            dataContent =new Content();
            dataContent.setStepCount(JsonUtils.toObject(content, StepCount.class));
        }
    }

    /**
     * dataContent is assigned from JsonUtils even when the org.json parse above throws, since that
     * exception is only printed.
     */
    public void setupDataContentGpsLocus(){
        if(!TextUtils.isEmpty(content)){
            try {
                JSONObject contentJson = new JSONObject(content);
                contentJson.optString("checkIn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dataContent = JsonUtils.toObject(content, Content.class);
        }

    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getWatchId() {
        return watchId;
    }

    public void setWatchId(int watchId) {
        this.watchId = watchId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns true when platform is "E" or "G", or when content contains the substring "locus",
     * even if the platform says otherwise.
     */
    public boolean isGPlatform(){
        return "E".equals(this.platform) || "G".equals(this.platform)
                || (!TextUtils.isEmpty(content) && content.indexOf("locus") != -1) ;
    }


    public String getTotalMetre() {
        return totalMetre;
    }

    public void setTotalMetre(String totalMetre) {
        this.totalMetre = totalMetre;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Copies the "pmetres", "psteps" and "ptimes" values as strings, and optString gives "" for
     * any missing key. A null content, invalid JSON or a missing "checkin" object raises an
     * exception that is caught, and the method then returns null.
     */
    public StepCheckin getStepCheckin(){
        StepCheckin step = null;
        try {
            JSONObject contentJson = new JSONObject(content);
            JSONObject checkin = contentJson.optJSONObject("checkin");
            step = new StepCheckin();
            step.setpMetres(checkin.optString("pmetres"));
            step.setpSteps(checkin.optString("psteps"));
            step.setpTimes(checkin.optString("ptimes"));
        }catch (Exception e){
            e.printStackTrace();
            step = null;
        }
        return step;
    }

}
