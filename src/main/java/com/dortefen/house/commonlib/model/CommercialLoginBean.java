/*
 * Holds the signed-in broker returned by the ticket check, with plain getters and setters.
 * toString writes the whole object as JSON text through fastjson. Location keeps the position as
 * boxed Doubles.
 */
package com.dortefen.house.commonlib.model;

import com.alibaba.fastjson.JSON;

/**
 * The signed-in broker, as the ticket check (/app/login) returns it.
 */
public class CommercialLoginBean {
    /**
     * Id of the signed-in broker.
     */
    private String brokerId;
    /**
     * Token for the IM session.
     */
    private String imToken;
    private String cityId;
    private String companyId;
    private String phone;
    /**
     * Null when the reply has no location.
     */
    private Location location;
    /**
     * Defaults to false when the reply lacks the field.
     */
    private boolean bindHouses;

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isBindHouses() {
        return bindHouses;
    }

    public void setBindHouses(boolean bindHouses) {
        this.bindHouses = bindHouses;
    }

    /**
     * JSON text, as stored in the preferences.
     */
    @Override
    public String toString() {
        // fastjson serializes through the getters, so a new field needs a getter to be stored;
        // null fields are left out by default.
        return JSON.toJSONString(this);
    }

    public static class Location {
        /**
         * Boxed, so a missing coordinate stays null rather than becoming 0.0, a real place on the
         * map.
         */
        private Double latitude;
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }
    }
}
