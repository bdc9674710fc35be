package com.ai.bss.terminal.dashboard;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/**
 * 整个应用连 MariaDB 启动，经控制器调用；每个测试的数据在事务结束时回滚
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class TerminalDashboardControllerTest {

    private static final String BASE = "/dmp/terminalDashboard";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    JdbcTemplate jdbcTemplate;

    /** 行 1：A 在时间窗内；行 2：A 在时间窗外（outTime）；行 3：B 在时间窗内 */
    private void statRows(String table, String idColumn, String timeColumn, String outTime) {
        jdbcTemplate.update("delete from " + table);
        jdbcTemplate.update("insert into " + table + " (STAT_ID, " + idColumn + ", " + timeColumn
                + ") values (1, 'A', '2026-12-09 12:10:00'), (2, 'A', ?), (3, 'B', '2026-12-09 12:10:00')", outTime);
    }

    private void expectOnlyRowOne(String path, String idParam, String time) throws Exception {
        mockMvc.perform(get(BASE + path).param("time", time).param(idParam, "A"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[*].statId", contains(1)));
    }

    @Test
    void deviceAccessStatFromTimeToNow() throws Exception {
        statRows("IOT_DEVICE_ACCESS_STAT", "PRODUCT_ID", "DEVICE_ACCESS_TIME", "2026-12-09 11:50:00");
        expectOnlyRowOne("/findIotDeviceAccessStatByDeviceAccessTimeAfter", "productId", "2026-12-09 12:00:00");
    }

    @Test
    void productCommandStatUpToTime() throws Exception {
        statRows("IOT_PROD_DEVICE_COMMAND_STAT", "PRODUCT_ID", "DOWN_TIME", "2026-12-09 12:50:00");
        expectOnlyRowOne("/findIotDeviceCommandStatByDownTimeAfter", "productId", "2026-12-09 12:30:00");
    }

    @Test
    void deviceEventStatUpToTime() throws Exception {
        statRows("iot_device_event_stat", "DEVICE_ID", "UP_TIME", "2026-12-09 12:50:00");
        expectOnlyRowOne("/findIotDeviceEventStatByUpTimeAfter", "deviceId", "2026-12-09 12:30:00");
    }

    @Test
    void deviceCommandStatUpToTime() throws Exception {
        statRows("IOT_DEVICE_COMMAND_STAT", "DEVICE_ID", "DOWN_TIME", "2026-12-09 12:50:00");
        expectOnlyRowOne("/findIotProdDeviceCommandStatByDownTimeAfter", "deviceId", "2026-12-09 12:30:00");
    }

    @Test
    void productEventStatUpToTime() throws Exception {
        statRows("IOT_PROD_DEVICE_EVENT_STAT", "PRODUCT_ID", "UP_TIME", "2026-12-09 12:50:00");
        expectOnlyRowOne("/findIotProdDeviceCommandStatByUpTimeAfter", "productId", "2026-12-09 12:30:00");
    }

    @Test
    void timeThatDoesNotParseGivesSuccessWithNoData() throws Exception {
        mockMvc.perform(get(BASE + "/findIotDeviceAccessStatByDeviceAccessTimeAfter").param("time", "abc"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data").value(nullValue()));
    }
}
