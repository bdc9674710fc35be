/*
 * Holds a customer identifier paired with a province identifier. Both are nullable Long values
 * read and written through plain accessors.
 */
package com.ai.bss.terminal.dashboard.model;

public class CustomerDto {

    private Long customerId;

    private Long provinceId;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }
}
