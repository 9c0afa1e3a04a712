/*
 * Holds an ad's id and type. LogPresenterImp.sendadFlows copies both into the log request.
 */
package com.galmeren.general.model;

public class AdFlowsBean {
    /**
     * Recorded by ExamplePlugin and sent as ad_id.
     */
    private String ad_id;
    private String ad_type;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }
}
