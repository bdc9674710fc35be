/*
 * JPA entity for one iot_device_event_stat row, which holds an event count for a device at an up
 * time, tagged with a message topic. The time-window queries over this table filter on DEVICE_ID
 * and UP_TIME, and also on MESSAGE_SPEC_TYPE when a topic is given.
 */
package com.ai.bss.terminal.dashboard.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "iot_device_event_stat")
public class IotDeviceEventStat {

    /**
     * STAT_ID is assigned rather than generated, so it must be set before saving.
     */
    @Id
    @Column(name = "STAT_ID")
    private Long statId;

    @Column(name = "DEVICE_ID")
    private String deviceId;

    @Column(name = "UP_TIME")
    private Date upTime;

    @Column(name = "EVENT_COUNT")
    private Long eventCount;

    /**
     * Holds a topic such as uploadInfo or uploadAlarm. A query given a null topic keeps every row,
     * while a named topic keeps only the rows with that topic.
     */
    @Column(name = "MESSAGE_SPEC_TYPE")
    private String messageSpecType;

    public Long getStatId() {
        return statId;
    }

    public void setStatId(Long statId) {
        this.statId = statId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Date getUpTime() {
        return upTime;
    }

    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }

    public Long getEventCount() {
        return eventCount;
    }

    public void setEventCount(Long eventCount) {
        this.eventCount = eventCount;
    }

    public String getMessageSpecType() {
        return messageSpecType;
    }

    public void setMessageSpecType(String messageSpecType) {
        this.messageSpecType = messageSpecType;
    }
}
