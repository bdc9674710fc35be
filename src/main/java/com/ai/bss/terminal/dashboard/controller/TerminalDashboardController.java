/*
 * Exposes the terminal dashboard as HTTP endpoints under /dmp/terminalDashboard, each handing work
 * to TerminalDashboardService and wrapping the result with ResponseResult.sucess. The POST
 * endpoints read a JSON CustomerDto body but pass only one id from it to the service. The GET
 * statistics endpoints take a time string in yyyy-MM-dd HH:mm:ss form plus an optional product or
 * device id, parse the string and query a date window. If the time string cannot be parsed, the
 * error is logged and a success wrapper is still returned, carrying null data.
 */
package com.ai.bss.terminal.dashboard.controller;

import com.ai.bss.businness.dto.terminal.dashboard.ProvinceTerminal;
import com.ai.bss.businness.dto.terminal.dashboard.QueryTerminalTotal;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.dashboard.model.CustomerDto;
import com.ai.bss.terminal.dashboard.model.IotDeviceAccessStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceCommandStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceEventStat;
import com.ai.bss.terminal.dashboard.model.IotProductCommandStat;
import com.ai.bss.terminal.dashboard.model.IotProductEventStat;
import com.ai.bss.terminal.dashboard.model.TerminalFaultDto;
import com.ai.bss.terminal.dashboard.model.TerminalStatusMonitorDto;
import com.ai.bss.terminal.dashboard.service.TerminalDashboardService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dmp/terminalDashboard")
public class TerminalDashboardController {

    private static final Logger log = LoggerFactory.getLogger(TerminalDashboardController.class);


    /**
     * Field-injected service. Every endpoint goes through it, and the controller keeps no
     * per-request state of its own.
     */
    @Autowired
    TerminalDashboardService terminalDashboardService;

    @ResponseBody
    @RequestMapping(value = "/findCustomer", method = RequestMethod.POST)
    public ResponseResult findCustomer(@RequestBody CustomerDto customerDto) {
        // Only customerId is taken from the body; any other CustomerDto fields are not read here.
        return ResponseResult.sucess(terminalDashboardService.findCustomer(customerDto.getCustomerId()));
    }

    @ResponseBody
    @RequestMapping(value = "/terminalStatusMonitor", method = RequestMethod.POST)
    public ResponseResult terminalStatusMonitor(@RequestBody CustomerDto customerDto) {
        final TerminalStatusMonitorDto terminalStatusMonitorDto = terminalDashboardService.terminalStatusMonitor(customerDto.getCustomerId());
        return ResponseResult.sucess(terminalStatusMonitorDto);
    }

    @ResponseBody
    @RequestMapping(value = "/findFaultTerminalCount", method = RequestMethod.POST)
    public ResponseResult findFaultTerminalCount(@RequestBody CustomerDto customerDto) {
        final TerminalFaultDto terminalFaultDto = terminalDashboardService.findFaultTerminalCount(customerDto.getCustomerId());
        return ResponseResult.sucess(terminalFaultDto);
    }

    /**
     * 用户所有终端总数
     */
    @ResponseBody
    @RequestMapping(value = "/getTerminalTotal", method = RequestMethod.POST)
    public ResponseResult getTerminalTotal(@RequestBody CustomerDto customerDto) {
        final QueryTerminalTotal result = terminalDashboardService.findTerminalTotal(customerDto.getCustomerId());
        return ResponseResult.sucess(result);
    }

    /**
     * 用户所有终端（按省份分组）
     */
    @ResponseBody
    @RequestMapping(value = "/getTerminalCountForMap", method = RequestMethod.POST)
    public ResponseResult getTerminalCountForMap(@RequestBody CustomerDto customerDto) {
        final List<ProvinceTerminal> result = terminalDashboardService.findTerminalCountForMap(customerDto.getCustomerId());
        return ResponseResult.sucess(result);
    }


    /**
     * 指定省份的终端统计
     */
    @ResponseBody
    @RequestMapping(value = "/getTerminalCountForProvince", method = RequestMethod.POST)
    public ResponseResult getTerminalCountForProvince(@RequestBody CustomerDto customerDto) {
        // Unlike the other POST endpoints, this one reads provinceId from the body rather than
        // customerId, so callers must send the province id.
        final QueryTerminalTotal result = terminalDashboardService.findTerminalCountForProvince(customerDto.getProvinceId());
        return ResponseResult.sucess(result);
    }
    /**
     * 统计接入的设备
     *
     * @return ResponseResult
     */
    @ResponseBody
    @RequestMapping(value = "/findIotDeviceAccessStatByDeviceAccessTimeAfter", method = RequestMethod.GET)
    public ResponseResult findIotDeviceAccessStatByDeviceAccessTimeAfter(@RequestParam String time, @RequestParam(required = false) String productId) {
        // Starts as null so that, on a parse failure, the method still reaches the return and
        // responds with a null payload.
        List<IotDeviceAccessStat> result = null;
        // Built per request because SimpleDateFormat is not thread-safe and a shared instance
        // could not serve concurrent calls. Parsing uses the server's default time zone.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Here time is the start of the window and the end is the current moment. For example,
            // time=2020-05-01 00:00:00 asks for accesses from then until the request arrives.
            // productId may be null when the parameter is omitted.
            result = terminalDashboardService.findIotDeviceAccessStatByDeviceAccessTimeAfter(productId, simpleDateFormat.parse(time), new Date());
        } catch (ParseException e) {
            // The exception is only logged, and the caller still receives a success response.
            log.error("findIotDeviceAccessStatByDeviceAccessTimeAfter Exception: " + e);
        }
        return ResponseResult.sucess(result);
    }


    /**
     * 终端下行指令
     *
     * @return ResponseResult
     */
    @ResponseBody
    @RequestMapping(value = "/findIotDeviceCommandStatByDownTimeAfter", method = RequestMethod.GET)
    public ResponseResult findIotDeviceCommandStatByDownTimeAfter(@RequestParam String time, @RequestParam(required = false) String productId) {
        List<IotProductCommandStat> result = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The window is reversed from the access endpoint. The start is fixed at 2019-01-01
            // 00:00:00 and time is the end, so time=2020-05-01 00:00:00 covers everything from the
            // start of 2019 up to that moment. The query is product-level, keyed by productId.
            result = terminalDashboardService.findIotProductCommandStatByDownTimeAfter(productId,
                    simpleDateFormat.parse("2019-01-01 00:00:00"), simpleDateFormat.parse(time));
        } catch (ParseException e) {
            log.error("findIotDeviceCommandStatByDownTimeAfter Exception: " + e);
        }
        return ResponseResult.sucess(result);
    }

    /**
     * 终端上行事件
     *
     * @return ResponseResult
     */
    @ResponseBody
    @RequestMapping(value = "/findIotDeviceEventStatByUpTimeAfter", method = RequestMethod.GET)
    public ResponseResult findIotDeviceEventStatByUpTimeAfter(@RequestParam String time, @RequestParam(required = false) String deviceId) {
        List<IotDeviceEventStat> result = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The topic argument is always null from this endpoint. deviceId may be null when
            // omitted. The window runs from the fixed 2019 start up to time.
            result = terminalDashboardService.findIotDeviceEventStatByUpTimeAfter(deviceId, null,
                    simpleDateFormat.parse("2019-01-01 00:00:00"), simpleDateFormat.parse(time));
        } catch (ParseException e) {
            log.error("findIotDeviceEventStatByUpTimeAfter Exception: " + e);
        }
        return ResponseResult.sucess(result);
    }


    /**
     * 终端下行指令(Prod)
     *
     * @return ResponseResult
     */
    @ResponseBody
    @RequestMapping(value = "/findIotProdDeviceCommandStatByDownTimeAfter", method = RequestMethod.GET)
    public ResponseResult findIotProdDeviceCommandStatByDownTimeAfter(@RequestParam String time, @RequestParam(required = false) String deviceId) {
        List<IotDeviceCommandStat> result = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Calls the device-level command query keyed by deviceId, with the same window from
            // the fixed 2019 start up to time.
            result = terminalDashboardService.findIotDeviceCommandStatByDownTimeAfter(deviceId,
                    simpleDateFormat.parse("2019-01-01 00:00:00"), simpleDateFormat.parse(time));
        } catch (ParseException e) {
            log.error("findIotProdDeviceCommandStatByDownTimeAfter Exception: " + e);
        }
        return ResponseResult.sucess(result);
    }

    /**
     * 产品上行事件(Prod)
     *
     * @return ResponseResult
     */
    @ResponseBody
    @RequestMapping(value = "/findIotProdDeviceCommandStatByUpTimeAfter", method = RequestMethod.GET)
    public ResponseResult findIotProdDeviceCommandStatByUpTimeAfter(@RequestParam String time, @RequestParam(required = false) String productId) {
        List<IotProductEventStat> result = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns product-level up event statistics keyed by productId with a null topic, over
            // the window from 2019-01-01 00:00:00 up to time.
            result = terminalDashboardService.findIotProductEventStatByUpTimeAfter(productId, null,
                    simpleDateFormat.parse("2019-01-01 00:00:00"), simpleDateFormat.parse(time));
        } catch (ParseException e) {
            log.error("findIotProdDeviceCommandStatByUpTimeAfter Exception: " + e);
        }
        return ResponseResult.sucess(result);
    }



}
