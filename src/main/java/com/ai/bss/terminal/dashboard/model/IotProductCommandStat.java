/*
 * JPA entity for one IOT_PROD_DEVICE_COMMAND_STAT row, which holds a command count for a product
 * at a down time. The time-window queries filter these rows by PRODUCT_ID and DOWN_TIME.
 */
package com.ai.bss.terminal.dashboard.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "IOT_PROD_DEVICE_COMMAND_STAT")
public class IotProductCommandStat {

    /**
     * STAT_ID is assigned rather than generated, so it must be set before saving.
     */
    @Id
    @Column(name = "STAT_ID")
    private Long statId;

    @Column(name = "PRODUCT_ID")
    private String productId;

    @Column(name = "DOWN_TIME")
    private Date downTime;

    /**
     * The field is boxed, so a NULL column reads as null rather than 0; the test's seed rows leave
     * this column unset.
     */
    @Column(name = "COMMAND_COUNT")
    private Long commandCount;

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

    public Date getDownTime() {
        return downTime;
    }

    public void setDownTime(Date downTime) {
        this.downTime = downTime;
    }

    public Long getCommandCount() {
        return commandCount;
    }

    public void setCommandCount(Long commandCount) {
        this.commandCount = commandCount;
    }
}
