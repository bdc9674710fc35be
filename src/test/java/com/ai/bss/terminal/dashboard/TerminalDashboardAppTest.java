package com.ai.bss.terminal.dashboard;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ai.bss.business.dto.websocket.StatiscticsMsgDto;
import com.ai.bss.terminal.dashboard.model.IotDeviceAccessStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceCommandStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceEventStat;
import com.ai.bss.terminal.dashboard.model.IotProductCommandStat;
import com.ai.bss.terminal.dashboard.model.IotProductEventStat;
import com.ai.bss.terminal.dashboard.service.TerminalDashboardService;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

/**
 * 整个应用连 MariaDB 启动，经控制器或服务 bean 调用；每个测试的数据在事务结束时回滚
 */
@SpringBootTest(properties = "spring.scheduled.demo.cron=-")
@AutoConfigureMockMvc
@Transactional
class TerminalDashboardAppTest {

    /**
     * Path prefix of the dashboard controller; every endpoint path below is appended to it.
     */
    private static final String BASE = "/dmp/terminalDashboard";

    @Autowired
    MockMvc mockMvc;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Autowired
    TerminalDashboardService terminalDashboardService;

    /**
     * This runs inside the test transaction, so the delete is undone afterwards as well. With no
     * MockData rows present, no mocked answer is found and the service methods run for real.
     */
    @BeforeEach
    void noMockData() {
        jdbcTemplate.update("delete from MockData");
    }

    /**
     * Adds one MockData row keyed by the service interface's full name and a method name, with
     * status "1" meaning active and "0" inactive. The id is fixed at 1, so a test calls this
     * helper once.
     */
    private void mockRow(String methodName, String status, String mockData) {
        jdbcTemplate.update("insert into MockData (id, className, methodName, status, mockData) values (1, ?, ?, ?, ?)",
                TerminalDashboardService.class.getName(), methodName, status, mockData);
    }

    /**
     * Posts a raw JSON body such as {"customerId":7}, from which the endpoints read their
     * arguments.
     */
    private ResultActions postJson(String path, String body) throws Exception {
        return mockMvc.perform(post(BASE + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /** 行 1：A 在时间窗内；行 2：A 在时间窗外（outTime）；行 3：B 在时间窗内 */
    private void statRows(String table, String idColumn, String timeColumn, String outTime) {
        // Empties the table first so that only the three seeded rows can match. Table and column
        // names are concatenated into the SQL because JDBC placeholders can bind only values.
        jdbcTemplate.update("delete from " + table);
        // Only STAT_ID, the id column and the time column are filled, so the count and topic
        // columns keep the table defaults. Row 2's time is bound as a parameter so that each
        // caller can place it before or after its window.
        jdbcTemplate.update("insert into " + table + " (STAT_ID, " + idColumn + ", " + timeColumn
                + ") values (1, 'A', '2026-12-09 12:10:00'), (2, 'A', ?), (3, 'B', '2026-12-09 12:10:00')", outTime);
    }

    /**
     * contains(1) requires exactly one element, equal to 1. Row 3 drops out on the id filter and
     * row 2 on the time filter, so a query that ignores either filter returns two rows and the
     * check fails.
     */
    private void expectOnlyRowOne(String path, String idParam, String time) throws Exception {
        mockMvc.perform(get(BASE + path).param("time", time).param(idParam, "A"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[*].statId", contains(1)));
    }

    @Test
    void deviceAccessStatFromTimeToNow() throws Exception {
        // Row 2 at 11:50 precedes the 12:00 time and row 1 at 12:10 follows it, so this endpoint
        // keeps rows later than the given time.
        statRows("IOT_DEVICE_ACCESS_STAT", "PRODUCT_ID", "DEVICE_ACCESS_TIME", "2026-12-09 11:50:00");
        expectOnlyRowOne("/findIotDeviceAccessStatByDeviceAccessTimeAfter", "productId", "2026-12-09 12:00:00");
    }

    @Test
    void productCommandStatUpToTime() throws Exception {
        // Here row 2 at 12:50 is after the 12:30 time and row 1 at 12:10 is before it, so the
        // endpoint keeps rows up to the time. The product command table is read through
        // /findIotDeviceCommandStatByDownTimeAfter with a productId.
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
        // The device command table is read through /findIotProdDeviceCommandStatByDownTimeAfter
        // with a deviceId, again keeping only rows up to 12:30.
        statRows("IOT_DEVICE_COMMAND_STAT", "DEVICE_ID", "DOWN_TIME", "2026-12-09 12:50:00");
        expectOnlyRowOne("/findIotProdDeviceCommandStatByDownTimeAfter", "deviceId", "2026-12-09 12:30:00");
    }

    @Test
    void productEventStatUpToTime() throws Exception {
        statRows("IOT_PROD_DEVICE_EVENT_STAT", "PRODUCT_ID", "UP_TIME", "2026-12-09 12:50:00");
        expectOnlyRowOne("/findIotProdDeviceCommandStatByUpTimeAfter", "productId", "2026-12-09 12:30:00");
        // Without the time parameter the request is rejected with 400, so time is required on this
        // endpoint.
        mockMvc.perform(get(BASE + "/findIotProdDeviceCommandStatByUpTimeAfter").param("productId", "A"))
                .andExpect(status().isBadRequest());
    }

    @Test
    void timeThatDoesNotParseGivesSuccessWithNoData() throws Exception {
        // An unparseable time does not produce an error status: the response still reports
        // success, with data set to null.
        mockMvc.perform(get(BASE + "/findIotDeviceAccessStatByDeviceAccessTimeAfter").param("time", "abc"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data").value(nullValue()));
    }

    /**
     * The columns are split on | so that the commas inside the JSON stay intact: request path,
     * service method to mock, request body, and the JSON the mock returns. Several paths differ
     * from their method names; for example, /getTerminalTotal is answered by findTerminalTotal.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "/findCustomer|findCustomer|{\"customerId\":7}|{\"customerId\":7,\"provinceId\":37}",
            "/terminalStatusMonitor|terminalStatusMonitor|{\"customerId\":7}|{\"faultCount\":{\"gasMeter\":3}}",
            "/findFaultTerminalCount|findFaultTerminalCount|{\"customerId\":7}|{\"gasMeter\":3,\"airConditioning\":1}",
            "/getTerminalTotal|findTerminalTotal|{\"customerId\":7}|{\"gasMeterCount\":12}",
            "/getTerminalCountForMap|findTerminalCountForMap|{\"customerId\":7}|[{\"provinceName\":\"广东\"}]",
            "/getTerminalCountForProvince|findTerminalCountForProvince|{\"provinceId\":37}|{\"airConditioningCount\":9}"})
    void mockedEndpointAnswersWithTheActiveRow(String path, String methodName, String body, String mockData) throws Exception {
        // Status "1" makes the row active, so the service returns mockData parsed into its return
        // type instead of running its own code.
        mockRow(methodName, "1", mockData);
        // content().json compares leniently, so every field of the mock must appear under data,
        // while any extra fields in the response are allowed.
        postJson(path, body).andExpect(content().json("{\"success\":true,\"data\":" + mockData + "}"));
    }

    @Test
    void inactiveRowIsNotUsed() throws Exception {
        // With status "0" the row is ignored and findTerminalCountForMap runs for real. It returns
        // 北京 and then 山东 rather than the mocked 广东.
        mockRow("findTerminalCountForMap", "0", "[{\"provinceName\":\"广东\"}]");
        postJson("/getTerminalCountForMap", "{\"customerId\":7}")
                .andExpect(jsonPath("$.data[*].provinceName", contains("北京", "山东")));
        // findCustomer has no MockData row at all, and its real call for customer 7 yields null
        // data.
        postJson("/findCustomer", "{\"customerId\":7}").andExpect(jsonPath("$.data").value(nullValue()));
    }

    @Test
    void refresherWritesTheDaysStatusMonitorData() throws Exception {
        // This instance is built before static mocking starts, because Calendar.getInstance() is
        // then stubbed to return it. Only the day is moved to 15; the other fields keep the
        // current date.
        Calendar fifteenth = Calendar.getInstance();
        fifteenth.set(Calendar.DAY_OF_MONTH, 15);
        // CALLS_REAL_METHODS keeps every other static Calendar method real. The static mock
        // applies only to this thread and ends when the try block closes.
        try (MockedStatic<Calendar> calendar = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            calendar.when(Calendar::getInstance).thenReturn(fifteenth);
            // This call runs while the stub is active, so any Calendar.getInstance() inside it
            // gets day 15.
            terminalDashboardService.terminalDashboardDataRefresher();
        }
        // 15 日的故障率 0.05,0.01,0.03,0.02 乘以总数 500,700,600,400
        String response = postJson("/terminalStatusMonitor", "{\"customerId\":7}")
                .andExpect(content().json("{\"success\":true,\"data\":{\"faultCount\":"
                        + "{\"airConditioning\":25,\"gasMeter\":7,\"engineeringEquipment\":18,\"productionEquipment\":8}}}"))
                .andReturn().getResponse().getContentAsString();
        // The fault counts have already matched above, for example airConditioning 500 × 0.05 = 25
        // and gasMeter 700 × 0.01 = 7. What remains is to check that the online and offline counts
        // add up to each type's total.
        JSONObject data = JSONObject.parseObject(response).getJSONObject("data");
        // Totals and type names are parallel arrays, kept in the same order as the fault rates
        // above.
        int[] totals = {500, 700, 600, 400};
        String[] types = {"airConditioning", "gasMeter", "engineeringEquipment", "productionEquipment"};
        for (int i = 0; i < 4; i++) {
            // getIntValue gives 0 for a missing key, so a type absent from either map counts as
            // zero and its sum falls short of the total.
            assertEquals(totals[i], data.getJSONObject("onLineCount").getIntValue(types[i])
                    + data.getJSONObject("offLineCount").getIntValue(types[i]));
        }
    }

    // 原生 SQL：时间窗 (START, END) 不含端点；statRows 的行 1、3 在窗内，行 2 在窗外
    private static final String START = "2026-12-09 12:00:00";
    private static final String END = "2026-12-09 12:30:00";
    /**
     * OUT lies after END, so it falls outside the window in every query here that uses START and
     * END.
     */
    private static final String OUT = "2026-12-09 12:50:00";

    /**
     * Sorts the mapped values so that the assertions ignore the order in which rows come back. The
     * values must be mutually Comparable, as Long ids and String ids are.
     */
    private static <T> List<Object> values(List<T> rows, Function<T, Object> value) {
        return rows.stream().map(value).sorted().collect(Collectors.toList());
    }

    @Test
    void deviceAccessStatViaSql() {
        statRows("IOT_DEVICE_ACCESS_STAT", "PRODUCT_ID", "DEVICE_ACCESS_TIME", OUT);
        // Product "A" keeps only row 1, because row 2 is outside the window and row 3 belongs to
        // B.
        assertEquals(List.of(1L), values(terminalDashboardService
                .findIotDeviceAccessStatByDeviceAccessTimeAfterViaSQL("A", START, END), IotDeviceAccessStat::getStatId));
        // An empty product id applies no product filter, so both in-window rows, 1 and 3, come
        // back.
        assertEquals(List.of(1L, 3L), values(terminalDashboardService
                .findIotDeviceAccessStatByDeviceAccessTimeAfterViaSQL("", START, END), IotDeviceAccessStat::getStatId));
    }

    @Test
    void productCommandStatViaSql() {
        statRows("IOT_PROD_DEVICE_COMMAND_STAT", "PRODUCT_ID", "DOWN_TIME", OUT);
        assertEquals(List.of(1L), values(terminalDashboardService
                .findIotProductCommandStatByDownTimeAfterViaSQL("A", START, END), IotProductCommandStat::getStatId));
    }

    @Test
    void deviceCommandStatViaSql() {
        statRows("IOT_DEVICE_COMMAND_STAT", "DEVICE_ID", "DOWN_TIME", OUT);
        assertEquals(List.of(1L), values(terminalDashboardService
                .findIotDeviceCommandStatByDownTimeAfterViaSQL("A", START, END), IotDeviceCommandStat::getStatId));
    }

    @Test
    void eventStatViaSqlKeepsTheTopic() {
        statRows("iot_device_event_stat", "DEVICE_ID", "UP_TIME", OUT);
        statRows("IOT_PROD_DEVICE_EVENT_STAT", "PRODUCT_ID", "UP_TIME", OUT);
        // MariaDB's IF() marks row 3 as uploadAlarm and rows 1 and 2 as uploadInfo, so the topic
        // filter can be told apart from the id and time filters.
        jdbcTemplate.update("update iot_device_event_stat set MESSAGE_SPEC_TYPE = if(STAT_ID = 3, 'uploadAlarm', 'uploadInfo')");
        jdbcTemplate.update("update IOT_PROD_DEVICE_EVENT_STAT set MESSAGE_SPEC_TYPE = if(STAT_ID = 3, 'uploadAlarm', 'uploadInfo')");
        // A null topic applies no topic filter, so device A in the window gives row 1.
        assertEquals(List.of(1L), values(terminalDashboardService
                .findIotDeviceEventStatByUpTimeAfterViaSQL("A", null, START, END), IotDeviceEventStat::getStatId));
        // An empty id with topic uploadAlarm gives only row 3: row 1 is uploadInfo and row 2 lies
        // outside the window.
        assertEquals(List.of(3L), values(terminalDashboardService
                .findIotDeviceEventStatByUpTimeAfterViaSQL("", "uploadAlarm", START, END), IotDeviceEventStat::getStatId));
        assertEquals(List.of(1L), values(terminalDashboardService
                .findIotProductEventStatByUpTimeAfterViaSQL("A", null, START, END), IotProductEventStat::getStatId));
        assertEquals(List.of(3L), values(terminalDashboardService
                .findIotProductEventStatByUpTimeAfterViaSQL("", "uploadAlarm", START, END), IotProductEventStat::getStatId));
    }

    /** 分组 1 的下级分组 2，分组 2 的下级分组 3，另有分组 9；终端 A、B、C、D 各属其一；A 另有一条窗外指令 */
    private void commandRows() {
        jdbcTemplate.update("delete from res_terminal_command");
        jdbcTemplate.update("delete from res_terminal_group_rel");
        jdbcTemplate.update("delete from res_group");
        // Group 3's parent is 2, and group 2's parent is 1, so group 3 sits two levels below group
        // 1; group 9 has no parent.
        jdbcTemplate.update("insert into res_group (GROUP_ID, UP_GROUP_ID) values (1, null), (2, 1), (3, 2), (9, null)");
        jdbcTemplate.update("insert into res_terminal_group_rel (TERMINAL_ID, GROUP_ID) values ('A', 1), ('B', 2), ('C', 3), ('D', 9)");
        // Only A's second command falls outside the window, at OUT. B's command is for product Q
        // and all the others are for P.
        jdbcTemplate.update("insert into res_terminal_command (RESOURCE_ID, RESOURCE_SPEC_ID, COMMAND_TIME) values "
                + "('A', 'P', '2026-12-09 12:10:00'), ('A', 'P', ?), ('B', 'Q', '2026-12-09 12:20:00'), "
                + "('C', 'P', '2026-12-09 12:15:00'), ('D', 'P', '2026-12-09 12:25:00')", OUT);
    }

    @Test
    void commandCountsOfAProductAndOfATerminal() {
        commandRows();
        // Product P in the window counts A at 12:10, C at 12:15 and D at 12:25, giving 3; A's OUT
        // command and B's Q command are left out. Terminal A alone has 1 in-window command.
        assertEquals(3L, terminalDashboardService.countIotProductCommandStatByCommentTimeAfterViaSQL("P", START, END));
        assertEquals(1L, terminalDashboardService.terminalCommandCountByDownTimeAfter("A", START, END));
    }

    @Test
    void commandsOfAGroupAndItsDirectSubGroups() {
        commandRows();
        // Group 1 covers its own terminal A and terminal B from its direct subgroup 2, giving 2. C
        // in grandchild group 3 and D in group 9 are not counted, and B counts even though its
        // command is for product Q.
        assertEquals(2L, terminalDashboardService.countIotProductCommandStatByCommentTimeAfterGroupViaSQL("1", START, END));
        List<IotDeviceCommandStat> commands = terminalDashboardService.findIotDeviceCommandStatInGroupViaSQL("1", START, END);
        // The list is compared without sorting, so the query must return A before B.
        assertEquals(List.of("A", "B"), commands.stream().map(IotDeviceCommandStat::getDeviceId).collect(Collectors.toList()));
    }

    @Test
    void argumentCarryingSqlIsRefused() {
        // The whole word "or" in the group id, and the quote and -- in the terminal id, each make
        // the call throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> terminalDashboardService.countIotProductCommandStatByCommentTimeAfterGroupViaSQL("1 or 1=1", START, END));
        assertThrows(IllegalArgumentException.class,
                () -> terminalDashboardService.findIotDeviceCommandStatByDownTimeAfterViaSQL("101' --", START, END));
    }

    // Elasticsearch（替身在 127.0.0.1:9200 运行）：每次运行用新的终端与产品 id，互不干扰
    private static final long RUN = System.currentTimeMillis() * 10;

    /**
     * The ids are formatted inside quotes, so they are indexed as strings.
     */
    private static String event(long resourceId, long resourceSpecId, String eventTypeName, String messageType, String eventTime) {
        return String.format("{\"resourceId\":\"%d\",\"resourceSpecId\":\"%d\",\"eventTypeName\":\"%s\","
                + "\"messageType\":\"%s\",\"eventTime\":\"%s\"}", resourceId, resourceSpecId, eventTypeName, messageType, eventTime);
    }

    private static void index(String... events) {
        // Builds the bulk body: an {"index":{}} action line with no _id, so Elasticsearch assigns
        // one, goes before each document, and every line ends in a newline as the bulk API
        // requires.
        StringBuilder bulk = new StringBuilder();
        for (String event : events) {
            bulk.append("{\"index\":{}}\n").append(event).append('\n');
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // refresh=true makes the documents searchable before the call returns, so the queries that
        // follow can see them.
        new RestTemplate().postForObject("http://127.0.0.1:9200/es_terminal_event/_bulk?refresh=true",
                new HttpEntity<>(bulk.toString(), headers), String.class);
    }

    @Test
    void upStreamEventCountsOfAProductAndOfATerminal() {
        long product = RUN + 1, otherProduct = RUN + 2, terminal = RUN + 3, otherTerminal = RUN + 4;
        // Only two of these documents are 上行消息 events of product inside the window: terminal's at
        // 12:10 and otherTerminal's at 12:20. The 下行消息 event, the OUT event and the otherProduct
        // event are dropped.
        index(event(terminal, product, "上行消息", "uploadInfo", "2026-12-09 12:10:00"),
                event(terminal, product, "下行消息", "uploadInfo", "2026-12-09 12:10:00"),
                event(terminal, product, "上行消息", "uploadInfo", OUT),
                event(otherTerminal, product, "上行消息", "uploadInfo", "2026-12-09 12:20:00"),
                event(otherTerminal, otherProduct, "上行消息", "uploadInfo", "2026-12-09 12:20:00"));
        assertEquals(2L, terminalDashboardService.findIotProductEventStatByUpTimeAfterViaES(String.valueOf(product), null, START, END));
        // terminal's only in-window 上行消息 event is the one at 12:10, which gives 1.
        assertEquals(1L, terminalDashboardService.terminalEventCountByUpTimeAfter(String.valueOf(terminal), null, START, END));
    }

    /** 事件时间按 UTC 存，直方图按 Asia/Shanghai（+8）分桶：02:10 落在 10:00 的桶 */
    @Test
    void eventHistogramOfDevicesByHour() {
        long a = RUN + 5, b = RUN + 6, other = RUN + 7;
        // a's 02:10 and 02:40 UTC become 10:10 and 10:40 local time, both in bucket 10, and b's
        // 05:05 becomes 13:05 in bucket 13. a's 20:00 becomes 04:00 on the 10th, outside the day,
        // and device other is not queried.
        index(event(a, 1, "上行消息", "uploadInfo", "2026-12-09 02:10:00"),
                event(a, 1, "上行消息", "uploadAlarm", "2026-12-09 02:40:00"),
                event(b, 1, "上行消息", "uploadInfo", "2026-12-09 05:05:00"),
                event(other, 1, "上行消息", "uploadInfo", "2026-12-09 02:10:00"),
                event(a, 1, "上行消息", "uploadInfo", "2026-12-09 20:00:00"));
        StatiscticsMsgDto result = terminalDashboardService.findIotDeviceEventStatByUpTimeAfterViaES(
                List.of(a, b), null, "2026-12-09 00:00:00", "2026-12-09 23:59:59", "day");
        // "day" gives 24 hourly keys starting at 00:00, so index 10 is 10:00 and indices 10 to 13
        // hold 2, 0, 0, 1, which sum to 3.
        assertEquals(24, result.getKeyList().size());
        assertEquals("2026-12-09 10:00:00", result.getKeyList().get(10));
        assertEquals(List.of(2L, 0L, 0L, 1L), result.getValueList().subList(10, 14));
        assertEquals(3L, result.getValueList().stream().mapToLong(Long::longValue).sum());
    }

    @Test
    void eventHistogramKeepsTheTopic() {
        long a = RUN + 8;
        index(event(a, 1, "上行消息", "uploadInfo", "2026-12-09 02:10:00"),
                event(a, 1, "上行消息", "uploadAlarm", "2026-12-09 02:20:00"));
        StatiscticsMsgDto result = terminalDashboardService.findIotDeviceEventStatByUpTimeAfterViaES(
                List.of(a), "uploadAlarm", "2026-12-09 10:00:00", "2026-12-09 10:59:59", "hour");
        // "hour" splits the hour into 12 five-minute buckets, so index 4 is 10:20. Only the
        // uploadAlarm event, at 02:20 UTC or 10:20 local, passes the topic filter.
        assertEquals(12, result.getKeyList().size());
        assertEquals("2026-12-09 10:20:00", result.getKeyList().get(4));
        assertEquals(List.of(0L, 0L, 0L, 0L, 1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L), result.getValueList());
    }

    @Test
    void eventHistogramOfNoDevicesIsEmpty() {
        // With no devices the result carries null lists rather than empty ones, so callers must
        // check for null.
        StatiscticsMsgDto result = terminalDashboardService.findIotDeviceEventStatByUpTimeAfterViaES(List.of(), null, START, END, "day");
        assertNull(result.getKeyList());
        assertNull(result.getValueList());
    }

    @Test
    void eachElasticsearchCallClosesItsClient() throws Exception {
        List<CloseableHttpClient> clients = new ArrayList<>();
        try (MockedStatic<HttpClients> httpClients = Mockito.mockStatic(HttpClients.class, Mockito.CALLS_REAL_METHODS)) {
            // Each HttpClients.createDefault() call still builds a real client, which is wrapped
            // in a spy and recorded so that its close() can be verified.
            httpClients.when(HttpClients::createDefault).thenAnswer(invocation -> {
                CloseableHttpClient client = Mockito.spy((CloseableHttpClient) invocation.callRealMethod());
                clients.add(client);
                return client;
            });
            terminalDashboardService.findIotProductEventStatByUpTimeAfterViaES("1", null, START, END);
            terminalDashboardService.terminalEventCountByUpTimeAfter("1", null, START, END);
            terminalDashboardService.findIotDeviceEventStatByUpTimeAfterViaES(List.of(1L), null, START, END, "hour");
        }
        // Each Elasticsearch call makes one client, so three calls give three clients, and verify
        // requires close() exactly once on each.
        assertEquals(3, clients.size());
        for (CloseableHttpClient client : clients) {
            Mockito.verify(client).close();
        }
    }
}
