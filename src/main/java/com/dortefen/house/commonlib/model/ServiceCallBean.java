/*
 * Holds a service phone number string, with a plain getter and setter.
 */
package com.dortefen.house.commonlib.model;

public class ServiceCallBean {

    private String servicePhone;

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
}
