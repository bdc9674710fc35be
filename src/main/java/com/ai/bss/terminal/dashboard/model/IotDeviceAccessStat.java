/*
 * JPA entity mapping one IOT_DEVICE_ACCESS_STAT row, which holds an access count for a product at
 * a given time. The dashboard's access-stat queries return these rows and filter them by
 * PRODUCT_ID and DEVICE_ACCESS_TIME.
 */
package com.ai.bss.terminal.dashboard.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "IOT_DEVICE_ACCESS_STAT")
public class IotDeviceAccessStat {

    /**
     * No generator is declared, so STAT_ID must be set before the entity is saved, as the seeded
     * test rows do.
     */
    @Id
    @Column(name = "STAT_ID")
    private Long statId;

    @Column(name = "PRODUCT_ID")
    private String productId;

    @Column(name = "DEVICE_ACCESS_TIME")
    private Date deviceAccessTime;

    /**
     * The field is boxed, so a NULL column reads as null rather than 0; the test's seed rows leave
     * this column unset.
     */
    @Column(name = "DEVICE_ACCESS_COUNT")
    private Long deviceAccessCount;

    public Long getStatId() {
        return statId;
    }

    public void setStatId(Long statId) {
        this.statId = statId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Date getDeviceAccessTime() {
        return deviceAccessTime;
    }

    public void setDeviceAccessTime(Date deviceAccessTime) {
        this.deviceAccessTime = deviceAccessTime;
    }

    public Long getDeviceAccessCount() {
        return deviceAccessCount;
    }

    public void setDeviceAccessCount(Long deviceAccessCount) {
        this.deviceAccessCount = deviceAccessCount;
    }
}
