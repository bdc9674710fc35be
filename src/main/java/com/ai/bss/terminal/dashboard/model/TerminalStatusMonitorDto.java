/*
 * Groups three sets of per-terminal-type counts: one for faulty terminals, one for online
 * terminals and one for offline terminals. The object can render itself as a JSON string through
 * fastjson.
 */
package com.ai.bss.terminal.dashboard.model;

import com.alibaba.fastjson.JSON;

public class TerminalStatusMonitorDto {

    private TerminalTypeCountDto faultCount;

    private TerminalTypeCountDto onLineCount;

    private TerminalTypeCountDto offLineCount;

    public TerminalTypeCountDto getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(TerminalTypeCountDto faultCount) {
        this.faultCount = faultCount;
    }

    public TerminalTypeCountDto getOnLineCount() {
        return onLineCount;
    }

    public void setOnLineCount(TerminalTypeCountDto onLineCount) {
        this.onLineCount = onLineCount;
    }

    public TerminalTypeCountDto getOffLineCount() {
        return offLineCount;
    }

    public void setOffLineCount(TerminalTypeCountDto offLineCount) {
        this.offLineCount = offLineCount;
    }

    /**
     * Fastjson serializes through the getters with its default settings, so a count set that was
     * never assigned is left out of the output rather than written as null.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
