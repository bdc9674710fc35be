/*
 * Declares what the dashboard needs: customer and terminal summaries keyed by a customer or
 * province id, a refresh hook, and access, command and event statistics over a time window. Most
 * statistics come in pairs, a form taking Date bounds and a ViaSQL form taking the bounds as
 * strings. Some also have a ViaES or count form that returns a single total instead of rows. The
 * controller calls the Date forms and may pass a null product or device id.
 */
package com.ai.bss.terminal.dashboard.service;

import com.ai.bss.business.dto.websocket.StatiscticsMsgDto;
import com.ai.bss.businness.dto.terminal.dashboard.ProvinceTerminal;
import com.ai.bss.businness.dto.terminal.dashboard.QueryTerminalTotal;
import com.ai.bss.terminal.dashboard.model.CustomerDto;
import com.ai.bss.terminal.dashboard.model.IotDeviceAccessStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceCommandStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceEventStat;
import com.ai.bss.terminal.dashboard.model.IotProductCommandStat;
import com.ai.bss.terminal.dashboard.model.IotProductEventStat;
import com.ai.bss.terminal.dashboard.model.TerminalFaultDto;
import com.ai.bss.terminal.dashboard.model.TerminalStatusMonitorDto;

import java.util.Date;
import java.util.List;

public interface TerminalDashboardService {

    QueryTerminalTotal findTerminalTotal(Long customerId);

    List<ProvinceTerminal> findTerminalCountForMap(Long customerId);

    /**
     * Keyed by province id, unlike the neighbouring summaries, which take a customer id.
     */
    QueryTerminalTotal findTerminalCountForProvince(Long provinceId);

    CustomerDto findCustomer(Long customerId);

    TerminalStatusMonitorDto terminalStatusMonitor(Long customerId);

    TerminalFaultDto findFaultTerminalCount(Long customerId);

    /**
     * Takes and returns nothing, so any data it refreshes must be kept by the implementation
     * itself.
     */
    void terminalDashboardDataRefresher();

    /**
     * The controller calls this with the request's time as startTime and the current moment as
     * endTime.
     */
    List<IotDeviceAccessStat> findIotDeviceAccessStatByDeviceAccessTimeAfter(String productId, Date startTime, Date endTime);
    List<IotDeviceAccessStat> findIotDeviceAccessStatByDeviceAccessTimeAfterViaSQL(String productId, String startTime, String endTime);

    List<IotProductCommandStat> findIotProductCommandStatByDownTimeAfter(String productId, Date startTime, Date endTime);
    List<IotProductCommandStat> findIotProductCommandStatByDownTimeAfterViaSQL(String productId, String startTime, String endTime);
    /**
     * Returns a boxed Long count over the same product and string window, rather than the rows.
     */
    Long countIotProductCommandStatByCommentTimeAfterViaSQL(String productId, String startTime, String endTime);

    /**
     * Same kind of count, but scoped by groupId instead of productId.
     */
    Long countIotProductCommandStatByCommentTimeAfterGroupViaSQL(String groupId, String startTime, String endTime);

    List<IotProductEventStat> findIotProductEventStatByUpTimeAfter(String productId, String topic, Date startTime, Date endTime);
    List<IotProductEventStat> findIotProductEventStatByUpTimeAfterViaSQL(String productId, String topic, String startTime, String endTime);
    Long findIotProductEventStatByUpTimeAfterViaES(String productId, String topic, String startTime, String endTime);

    List<IotDeviceEventStat> findIotDeviceEventStatByUpTimeAfter(String deviceId, String topic, Date startTime, Date endTime);
    List<IotDeviceEventStat> findIotDeviceEventStatByUpTimeAfterViaSQL(String deviceId, String topic, String startTime, String endTime);
    /**
     * The only method that takes a list of device ids and a timeType, and it returns a
     * StatiscticsMsgDto rather than rows or a count.
     */
    StatiscticsMsgDto findIotDeviceEventStatByUpTimeAfterViaES(List<Long> deviceIds, String topic, String startTime, String endTime, String timeType);

    List<IotDeviceCommandStat> findIotDeviceCommandStatByDownTimeAfter(String deviceId, Date startTime, Date endTime);
    List<IotDeviceCommandStat> findIotDeviceCommandStatByDownTimeAfterViaSQL(String deviceId, String startTime, String endTime);
    /**
     * Group-scoped counterpart of the device command query, taking a groupId in place of a
     * deviceId.
     */
    List<IotDeviceCommandStat> findIotDeviceCommandStatInGroupViaSQL(String groupId, String startTime, String endTime);

    /**
     * Returns a primitive long, so unlike the Long counts above it cannot report a missing result
     * as null.
     */
    long terminalEventCountByUpTimeAfter(String deviceId, String topic, String startTime, String endTime);

    long terminalCommandCountByDownTimeAfter(String deviceId, String startTime, String endTime);
}
