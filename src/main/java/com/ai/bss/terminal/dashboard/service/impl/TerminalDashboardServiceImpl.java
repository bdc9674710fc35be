/*
 * Serves IoT terminal dashboard statistics from four kinds of source. It runs JPA Specification
 * queries over the stat repositories and native SQL strings through the shared EntityManager,
 * mapping the SQL rows onto beans with Hibernate. It also POSTs hand-built JSON to an
 * Elasticsearch server at esUrl, and it returns fixed lists or null from the methods marked
 * @EnableMocking. Each Specification method has a ViaSQL twin over the same stat type: the former
 * takes Date bounds, the latter takes time strings that are pasted into the SQL after every
 * argument passes CheckSqlInjection.checkObject. A scheduled job builds a terminal status snapshot
 * from configured totals and per-day rates and saves it through MockDataRepository under the
 * service interface name and the method name terminalStatusMonitor.
 */
package com.ai.bss.terminal.dashboard.service.impl;

import com.ai.bss.business.dto.websocket.StatiscticsMsgDto;
import com.ai.bss.businness.dto.terminal.dashboard.ProvinceTerminal;
import com.ai.bss.businness.dto.terminal.dashboard.QueryTerminalTotal;
import com.ai.bss.infrastructure.util.CheckSqlInjection;
import com.ai.bss.mock.annotations.EnableMocking;
import com.ai.bss.mock.model.MockData;
import com.ai.bss.mock.repository.MockDataRepository;
import com.ai.bss.terminal.dashboard.model.CustomerDto;
import com.ai.bss.terminal.dashboard.model.IotDeviceAccessStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceCommandStat;
import com.ai.bss.terminal.dashboard.model.IotDeviceEventStat;
import com.ai.bss.terminal.dashboard.model.IotProductCommandStat;
import com.ai.bss.terminal.dashboard.model.IotProductEventStat;
import com.ai.bss.terminal.dashboard.model.TerminalFaultDto;
import com.ai.bss.terminal.dashboard.model.TerminalStatusMonitorDto;
import com.ai.bss.terminal.dashboard.model.TerminalTypeCountDto;
import com.ai.bss.terminal.dashboard.repository.IotDeviceAccessStatRepository;
import com.ai.bss.terminal.dashboard.repository.IotDeviceCommandStatRepository;
import com.ai.bss.terminal.dashboard.repository.IotDeviceEventStatRepository;
import com.ai.bss.terminal.dashboard.repository.IotProductCommandStatRepository;
import com.ai.bss.terminal.dashboard.repository.IotProductEventStatRepository;
import com.ai.bss.terminal.dashboard.service.TerminalDashboardService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * No method writes to a field after injection; each Elasticsearch call creates, uses and closes
 * its own HTTP client, so nothing is kept between calls.
 */
@Service
public class TerminalDashboardServiceImpl implements TerminalDashboardService {
    private static final Logger log = LoggerFactory.getLogger(TerminalDashboardServiceImpl.class);

    /**
     * Used by every ViaSQL method to create a native query, which is then unwrapped to Hibernate's
     * SQLQuery so scalar types and a bean transformer can be set.
     */
    @Autowired
    EntityManager entityManager;

    /**
     * Only the scheduled refresher writes through this repository, storing one snapshot record per
     * run.
     */
    @Autowired
    MockDataRepository mockDataRepository;

    @Autowired
    IotDeviceAccessStatRepository iotDeviceAccessStatRepository;
    @Autowired
    IotProductCommandStatRepository iotProductCommandStatRepository;
    @Autowired
    IotDeviceEventStatRepository iotDeviceEventStatRepository;
    @Autowired
    IotDeviceCommandStatRepository iotDeviceCommandStatRepository;
    @Autowired
    IotProductEventStatRepository iotProductEventStatRepository;

/**
 * Expected as a semicolon-separated list of day entries, each a comma-separated list of at least
 * four decimal rates; entry 0 is read on the 12th of the month and entry 9 on the 21st.
 */
@Value("${spring.scheduled.demo.terminalDashboardArr:Empty}")
String terminalDashboardArr;

    /**
     * Expected as a comma-separated list of at least four integer totals, in the order air
     * conditioning, gas meter, engineering equipment, production equipment; the same totals are
     * used every day.
     */
    @Value("${spring.scheduled.demo.terminalDashboardTotalArr:Empty}")
    String terminalDashboardTotalArr;

    /**
     * Base address of the Elasticsearch server; the index path es_terminal_event/... is appended
     * with no separator, so the configured value has to end with a slash.
     */
    @Value("${es.url:Empty}")
    private String esUrl;

    /**
     * The body returns null for every customer id.
     */
    @Override
    @EnableMocking
    public QueryTerminalTotal findTerminalTotal(Long customerId) {
        return null;
    }
    /**
     * Ignores customerId and always returns the same two provinces, each with 500 air
     * conditioning, 600 engineering equipment and 700 gas meter terminals; no other count is set
     * on either entry.
     */
    @Override
    @EnableMocking
    public List<ProvinceTerminal> findTerminalCountForMap(Long customerId) {
        List<ProvinceTerminal> provinceTerminalList = new ArrayList<ProvinceTerminal>();

        ProvinceTerminal provinceTerminal = new ProvinceTerminal();
        provinceTerminal.setProvinceName("北京");
        QueryTerminalTotal queryTerminalTotal = new QueryTerminalTotal();
        queryTerminalTotal.setAirConditioningCount(500L);
        queryTerminalTotal.setEngineeringEquipmentCount(600L);
        queryTerminalTotal.setGasMeterCount(700L);

        provinceTerminal.setQueryTerminalTotal(queryTerminalTotal);
        provinceTerminalList.add(provinceTerminal);

        // New instances are created for the second province so the two list entries do not share
        // one mutable ProvinceTerminal or QueryTerminalTotal.
        provinceTerminal = new ProvinceTerminal();
        provinceTerminal.setProvinceName("山东");
        queryTerminalTotal = new QueryTerminalTotal();
        queryTerminalTotal.setAirConditioningCount(500L);
        queryTerminalTotal.setEngineeringEquipmentCount(600L);
        queryTerminalTotal.setGasMeterCount(700L);

        provinceTerminal.setQueryTerminalTotal(queryTerminalTotal);
        provinceTerminalList.add(provinceTerminal);
        return provinceTerminalList;
    }

    @Override
    @EnableMocking
    public QueryTerminalTotal findTerminalCountForProvince(Long provinceId) {
        return null;
    }

    @Override
    @EnableMocking
    public CustomerDto findCustomer(Long customerId) {
        return null;
    }

    /**
     * The body returns null; the scheduled refresher below saves a JSON snapshot under this
     * method's name and the service interface name.
     */
    @Override
    @EnableMocking
    public TerminalStatusMonitorDto terminalStatusMonitor(Long customerId) {
        return null;
    }

    @Override
    @EnableMocking
    public TerminalFaultDto findFaultTerminalCount(Long customerId) {
        return null;
    }

    /**
     *  定时任务：按当天日期刷新终端状态监控的mock数据
     */
    @Override
    @Scheduled(cron = "${spring.scheduled.demo.cron}")
    public void terminalDashboardDataRefresher() {

        // Calendar.getInstance uses the JVM default time zone, so the day of month, and with it
        // the chosen rate entry, follows the server's local date.
        Calendar current = Calendar.getInstance();

        String [] dayRateArr = terminalDashboardArr.split(";");
        String [] rateStrArr = null;
        // Days 12 to 21 select entries 0 to 9 of the semicolon list in order, e.g. on the 15th
        // entry 3 is split on commas into the four rates; no other day has a case.
        switch(current.get(Calendar.DAY_OF_MONTH)){
            case 12:
                rateStrArr=dayRateArr[0].split(",");
                break;
            case 13:
                rateStrArr=dayRateArr[1].split(",");
                break;
            case 14:
                rateStrArr=dayRateArr[2].split(",");
                break;
            case 15:
                rateStrArr=dayRateArr[3].split(",");
                break;
            case 16:
                rateStrArr=dayRateArr[4].split(",");
                break;
            case 17:
                rateStrArr=dayRateArr[5].split(",");
                break;
            case 18:
                rateStrArr=dayRateArr[6].split(",");
                break;
            case 19:
                rateStrArr=dayRateArr[7].split(",");
                break;
            case 20:
                rateStrArr=dayRateArr[8].split(",");
                break;
            case 21:
                rateStrArr=dayRateArr[9].split(",");
                break;
        }
        // Totals are not per-day: one comma list serves every run, and only its first four values
        // are read.
        String [] totalStrArr = terminalDashboardTotalArr.split(",");
        Float [] rateArr = new Float[4];
        Integer [] totalArr = new Integer[4];
        // Rates and totals are paired by index, so position i of the rate entry applies to
        // position i of the totals list.
        for (int i=0;i<4;i++){
            rateArr[i] = Float.parseFloat(rateStrArr[i]);
            totalArr[i] = Integer.parseInt(totalStrArr[i]);
        }


        TerminalStatusMonitorDto terminalStatusMonitorDto = new TerminalStatusMonitorDto();

        TerminalTypeCountDto faultCount = new TerminalTypeCountDto();
        // Each fault count is total times rate cut toward zero by the int cast, e.g. a total of
        // 400 with rate 0.25 gives 100; fault counts are not subtracted from the online or offline
        // figures.
        faultCount.setAirConditioning((int)(totalArr[0]*rateArr[0]));
        faultCount.setGasMeter((int)(totalArr[1]*rateArr[1]));
        faultCount.setEngineeringEquipment((int)(totalArr[2]*rateArr[2]));
        faultCount.setProductionEquipment((int)(totalArr[3]*rateArr[3]));

        terminalStatusMonitorDto.setFaultCount(faultCount);

        // nextInt(40) yields 0 to 39, so each online count lies between total minus 60 and total
        // minus 21; a total of 1000 gives 940 to 979, and a new Random draws fresh values on each
        // run.
        Integer [] onLineArr = new Integer[4];
        Random random=new Random();
        onLineArr[0]=random.nextInt(40)+(totalArr[0]-60);
        onLineArr[1]=random.nextInt(40)+(totalArr[1]-60);
        onLineArr[2]=random.nextInt(40)+(totalArr[2]-60);
        onLineArr[3]=random.nextInt(40)+(totalArr[3]-60);

        TerminalTypeCountDto onLineCount = new TerminalTypeCountDto();
        onLineCount.setAirConditioning(onLineArr[0]);
        onLineCount.setGasMeter(onLineArr[1]);
        onLineCount.setEngineeringEquipment(onLineArr[2]);
        onLineCount.setProductionEquipment(onLineArr[3]);

        terminalStatusMonitorDto.setOnLineCount(onLineCount);

        // Offline is the remainder of the total, so online plus offline always equals the
        // configured total; with a total of 1000 the offline count is 21 to 60.
        TerminalTypeCountDto offlineCount = new TerminalTypeCountDto();
        offlineCount.setAirConditioning(totalArr[0]-onLineArr[0]);
        offlineCount.setGasMeter(totalArr[1]-onLineArr[1]);
        offlineCount.setEngineeringEquipment(totalArr[2]-onLineArr[2]);
        offlineCount.setProductionEquipment(totalArr[3]-onLineArr[3]);

        terminalStatusMonitorDto.setOffLineCount(offlineCount);


        // Every run writes with the same id 118, so successive runs target one snapshot record
        // instead of adding rows.
        MockData mockData = new MockData();
        mockData.setId(118L);
        // The class name and method name written here are the ones the terminalStatusMonitor
        // method above is declared under.
        mockData.setClassName("com.ai.bss.terminal.dashboard.service.TerminalDashboardService");
        mockData.setMethodName("terminalStatusMonitor");
        mockData.setStatus("1");
        // The whole DTO, with fault, online and offline counts, is stored as one JSON string.
        mockData.setMockData(terminalStatusMonitorDto.toJSONString());
        mockDataRepository.save(mockData);

    }

    /**
     * Ignores no argument silently: each filter that is present is ANDed, productId is skipped
     * when null or empty, and the time window is applied only when both ends are non-null.
     */
    @Override
    public List<IotDeviceAccessStat> findIotDeviceAccessStatByDeviceAccessTimeAfter(final String productId, final Date startTime, final Date endTime) {
        // The Specification is evaluated when findAll runs, building the predicate list fresh for
        // that query from the captured final arguments.
        Specification<IotDeviceAccessStat> specification = new Specification<IotDeviceAccessStat>(){
            @Override
            public Predicate toPredicate(Root<IotDeviceAccessStat> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                if(!StringUtils.isEmpty(productId))
                    list.add(criteriaBuilder.equal(root.get("productId"), productId));
                if(startTime !=null && endTime !=null) {
                    // BETWEEN includes both ends, unlike the strict greater-than and less-than
                    // used by the SQL twin below.
                    list.add(criteriaBuilder.between(root.get("deviceAccessTime"), startTime,endTime));
                }
                Predicate[] p = new Predicate[list.size()];
                // With no filters, criteriaBuilder.and of an empty array is a conjunction that is
                // always true, so every row is returned.
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return iotDeviceAccessStatRepository.findAll(specification);
    }
    /**
     * SQL twin of the method above; the time strings are compared as given, so they must be in a
     * form the database can compare against DEVICE_ACCESS_TIME.
     */
    @Override
    public List<IotDeviceAccessStat> findIotDeviceAccessStatByDeviceAccessTimeAfterViaSQL(String productId, String startTime, String endTime) {
        // Every argument is checked before any of them is pasted into the statement text, since
        // the query uses no bound parameters.
        CheckSqlInjection.checkObject(productId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);
        StringBuilder sqlValue = new StringBuilder("select iot.STAT_ID statId, iot.PRODUCT_ID productId, iot.DEVICE_ACCESS_TIME deviceAccessTime, iot.DEVICE_ACCESS_COUNT deviceAccessCount ");
        StringBuilder sqlFrom = new StringBuilder(" from IOT_DEVICE_ACCESS_STAT iot ");
        // The constant 1=1 lets each optional condition begin with and, whether or not an earlier
        // condition was added.
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(productId)) {
            sqlParam.append(" and  ( iot.PRODUCT_ID ='").append(productId).append(" ')");
        }
        // Both time bounds are always appended and are exclusive at both ends.
        sqlParam.append(" and iot.DEVICE_ACCESS_TIME > '").append(startTime).append("' and iot.DEVICE_ACCESS_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        // The JPA Query interface has no addScalar, so the underlying Hibernate query is
        // unwrapped; settings made on sqlQuery apply to the same query that getResultList runs.
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        // Each alias must match a property name of IotDeviceAccessStat, because aliasToBean sets
        // bean properties by alias, and the scalar types fix how each column value is converted
        // before it is set.
        sqlQuery.addScalar("statId", StandardBasicTypes.LONG)
                .addScalar("productId", StandardBasicTypes.STRING)
                .addScalar("deviceAccessTime", StandardBasicTypes.TIMESTAMP)
                .addScalar("deviceAccessCount", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(IotDeviceAccessStat.class));
        // getResultList is untyped in JPA; the transformer makes each element an
        // IotDeviceAccessStat.
        List<IotDeviceAccessStat> list = query.getResultList();
        return list;
    }

    /**
     * Same pattern as the access-stat Specification, with the inclusive window on downTime.
     */
    @Override
    public List<IotProductCommandStat> findIotProductCommandStatByDownTimeAfter(final String productId, final Date startTime, final Date endTime) {
        Specification<IotProductCommandStat> specification = new Specification<IotProductCommandStat>(){
            @Override
            public Predicate toPredicate(Root<IotProductCommandStat> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                if(!StringUtils.isEmpty(productId))
                    list.add(criteriaBuilder.equal(root.get("productId"), productId));
                if(startTime !=null && endTime !=null) {
                    list.add(criteriaBuilder.between(root.get("downTime"), startTime,endTime));
                }
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return iotProductCommandStatRepository.findAll(specification);
    }
    /**
     * Reads the product-level command stats table; filters and bounds are built as in the
     * access-stat SQL method, with DOWN_TIME as the time column.
     */
    @Override
    public List<IotProductCommandStat> findIotProductCommandStatByDownTimeAfterViaSQL(String productId, String startTime, String endTime) {
        CheckSqlInjection.checkObject(productId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);

        StringBuilder sqlValue = new StringBuilder("select iot.STAT_ID statId, iot.PRODUCT_ID productId, iot.DOWN_TIME downTime, iot.COMMAND_COUNT commandCount");
        StringBuilder sqlFrom = new StringBuilder(" from IOT_PROD_DEVICE_COMMAND_STAT iot ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(productId)) {
            sqlParam.append(" and  ( iot.PRODUCT_ID ='").append(productId).append(" ')");
        }
        sqlParam.append(" and iot.DOWN_TIME > '").append(startTime).append("' and iot.DOWN_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        sqlQuery.addScalar("statId", StandardBasicTypes.LONG)
                .addScalar("productId", StandardBasicTypes.STRING)
                .addScalar("downTime", StandardBasicTypes.TIMESTAMP)
                .addScalar("commandCount", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(IotProductCommandStat.class));
        List<IotProductCommandStat> list = query.getResultList();
        return list;
    }
    /**
     * Counts raw command rows in res_terminal_command rather than reading a stat table, matching
     * productId against RESOURCE_SPEC_ID when it is given.
     */
    @Override
    public Long countIotProductCommandStatByCommentTimeAfterViaSQL(String productId, String startTime, String endTime) {
        CheckSqlInjection.checkObject(productId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);
        StringBuilder sqlValue = new StringBuilder("select count(1) commandCount");
        StringBuilder sqlFrom = new StringBuilder(" from res_terminal_command iot ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(productId)) {
            sqlParam.append(" and  ( iot.RESOURCE_SPEC_ID ='").append(productId).append(" ')");
        }
        sqlParam.append(" and iot.COMMAND_TIME > '").append(startTime).append("' and iot.COMMAND_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        // A count query returns one row, so the list has at most one element, typed Long by this
        // scalar.
        sqlQuery.addScalar("commandCount", StandardBasicTypes.LONG);
        List<Long> list = query.getResultList();
        // An empty result is turned into 0 so callers never receive null from this path.
        return CollectionUtils.isEmpty(list) ? Long.valueOf(0L):list.get(0);
    }

    /**
     * Counts commands whose RESOURCE_ID is a terminal linked to the given group or to a group
     * whose UP_GROUP_ID is that group; the subquery looks only one level down.
     */
    @Override
    public Long countIotProductCommandStatByCommentTimeAfterGroupViaSQL(String groupId, String startTime, String endTime) {
        CheckSqlInjection.checkObject(groupId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);

        StringBuilder sqlValue = new StringBuilder("select count(1) commandCount");
        StringBuilder sqlFrom = new StringBuilder(" from res_terminal_command iot ");

        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        // groupId is pasted without quotes, so it is compared as a numeric literal against
        // GROUP_ID and UP_GROUP_ID.
        if(!StringUtils.isEmpty(groupId)) {
            //选择分组时，按分组及其下级分组内的终端查询指令
            sqlParam.append(" and  ( iot.RESOURCE_ID in " +
                "(select t2.TERMINAL_ID from res_terminal_group_rel t2 left join res_group t1 on t1.GROUP_ID = t2.GROUP_ID " +
                        "where t1.GROUP_ID = ").append(groupId).append(" or t1.UP_GROUP_ID = ").append(groupId).append(" ))");
        }
        sqlParam.append(" and iot.COMMAND_TIME > '").append(startTime).append("' and iot.COMMAND_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        sqlQuery.addScalar("commandCount", StandardBasicTypes.LONG);
        // getSingleResult suits a count, which always yields exactly one row; the cast to Long
        // holds because of the LONG scalar above.
        Long count = (Long) query.getSingleResult();
        return count;
    }

    /**
     * topic is tested only against null, so an empty string still adds an equality filter on
     * messageSpecType, whereas an empty deviceId is skipped.
     */
    @Override
    public List<IotDeviceEventStat> findIotDeviceEventStatByUpTimeAfter(final String deviceId, final String topic, final Date startTime, final Date endTime) {
        Specification<IotDeviceEventStat> specification = new Specification<IotDeviceEventStat>(){
            @Override
            public Predicate toPredicate(Root<IotDeviceEventStat> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                if(!StringUtils.isEmpty(deviceId))
                    list.add(criteriaBuilder.equal(root.get("deviceId"), deviceId));
                if(startTime !=null && endTime !=null) {
                    list.add(criteriaBuilder.between(root.get("upTime"), startTime,endTime));
                }
                if(topic !=null){
                    list.add(criteriaBuilder.equal(root.get("messageSpecType"), topic));
                }
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return iotDeviceEventStatRepository.findAll(specification);
    }
    /**
     * Unlike the Specification version, an empty topic is skipped here, and the stat rows come
     * from iot_device_event_stat with exclusive UP_TIME bounds.
     */
    @Override
    public List<IotDeviceEventStat> findIotDeviceEventStatByUpTimeAfterViaSQL(String deviceId, String topic, String startTime, String endTime) {
        CheckSqlInjection.checkObject(deviceId);
        CheckSqlInjection.checkObject(topic);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);
        StringBuilder sqlValue = new StringBuilder("select iot.STAT_ID statId, iot.DEVICE_ID deviceId, iot.UP_TIME upTime,iot.EVENT_COUNT eventCount");
        StringBuilder sqlFrom = new StringBuilder(" from iot_device_event_stat iot ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(deviceId)) {
            sqlParam.append(" and  ( iot.DEVICE_ID ='").append(deviceId).append(" ')");
        }
        if(!StringUtils.isEmpty(topic)) {
            sqlParam.append(" and  ( iot.MESSAGE_SPEC_TYPE ='").append(topic).append(" ')");
        }
        sqlParam.append(" and iot.UP_TIME > '").append(startTime).append("' and iot.UP_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        sqlQuery.addScalar("statId", StandardBasicTypes.LONG)
                .addScalar("deviceId", StandardBasicTypes.STRING)
                .addScalar("upTime", StandardBasicTypes.TIMESTAMP)
                .addScalar("eventCount", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(IotDeviceEventStat.class));
        List<IotDeviceEventStat> list = query.getResultList();
        return list;
    }

    /**
     * Builds an Elasticsearch search whose date histogram counts events per time bucket for the
     * given devices, and returns the bucket labels and counts as two parallel lists.
     */
    @Override
    public StatiscticsMsgDto findIotDeviceEventStatByUpTimeAfterViaES(List<Long> deviceIds, String topic, String startTime, String endTime,String timeType) {
        // The DTO is created first so the empty-device case below can return it with no lists set.
        StatiscticsMsgDto statiscticsMsgDto = new StatiscticsMsgDto();
        // The templates use ${...} placeholders that are filled by plain String.replace, so every
        // occurrence of a placeholder is replaced.
        String resourceIdStr ="{\"match\":{\"resourceId\":\"${resourceId}\"}}";
        String eventTypeStr=",{\"match\":{\"messageType\":\"${eventType}\"}}";
        String rangeStr=",{\"range\":{\"eventTime\":{\"gte\":\"${gte}\",\"lte\":\"${lte}\",\"time_zone\": \"Asia/Shanghai\", \"format\":\"yyyy-MM-dd HH:mm:ss\"}}}";
        // size 0 asks for no hits, only the aggregation; with min_doc_count 0 and extended_bounds
        // set to the queried range, the histogram also returns empty buckets, giving one bucket
        // per interval across the whole range.
        String searchStr ="{\"query\":{\"bool\":{\"must\":[{\"bool\":{\"should\":[${resourceId}]}}${topic}${range}]}},\"size\":0,\"aggs\":{\"agg1\":{\"date_histogram\":{\"field\":\"eventTime\",\"interval\":\"${interval}\",\"format\":\"yyyy-MM-dd HH:mm:ss\",\"time_zone\": \"Asia/Shanghai\",\"min_doc_count\":0,\"extended_bounds\":{\"min\":\"${min}\",\"max\":\"${max}\"}}}}}";

        // With no device ids the should clause would be empty, so no request is sent and the empty
        // DTO is returned.
        if(CollectionUtils.isEmpty(deviceIds)){
            return statiscticsMsgDto;
        }
        //查询条件设备
        StringBuilder resourceTemp=new StringBuilder();
        // Device ids are joined with commas into the should list, so any one id matches; ids 7 and
        // 9 give {"match":{"resourceId":"7"}},{"match":{"resourceId":"9"}}.
        for(int i=0;i<deviceIds.size();i++){
            if(i!=0) {
                resourceTemp.append(",");
            }
            resourceTemp.append(resourceIdStr.replace("${resourceId}",String.valueOf(deviceIds.get(i))));
        }
        searchStr = searchStr.replace("${resourceId}",resourceTemp.toString());

        //根据时间范围来聚合分组
        switch (timeType){
            // A week range is bucketed by day, a day range by hour, and an hour range into
            // five-minute buckets.
            case "week":
                searchStr = searchStr.replace("${interval}","day");
                break;
            case "day":
                searchStr = searchStr.replace("${interval}","hour");
                break;
            case "hour":
                searchStr = searchStr.replace("${interval}","5m");
                break;
        }
        // The histogram bounds use the same start and end strings as the range filter, so the
        // buckets cover exactly the queried window.
        searchStr = searchStr.replace("${min}",startTime);
        searchStr = searchStr.replace("${max}",endTime);


        //查询条件时间
        rangeStr = rangeStr.replace("${gte}",startTime);
        // Both range ends are inclusive (gte and lte) and are read in the Asia/Shanghai zone with
        // the given pattern, so startTime and endTime must be formatted as yyyy-MM-dd HH:mm:ss.
        rangeStr = rangeStr.replace("${lte}",endTime);
        searchStr = searchStr.replace("${range}",rangeStr);

        //查询条件消息类型
        if(StringUtils.isEmpty(topic)){
            // With no topic the placeholder is removed, leaving only the device and time
            // conditions in the must list.
            searchStr = searchStr.replace("${topic}","");
        }else{
            // For each of the three listed topics the messageType match uses the topic name
            // itself.
            switch(topic){
                //数据上传
                case "uploadInfo":
                    eventTypeStr=eventTypeStr.replace("${eventType}","uploadInfo");
                    break;
                //告警上传
                case "uploadAlarm":
                    eventTypeStr=eventTypeStr.replace("${eventType}","uploadAlarm");
                    break;
                //故障上传
                case "uploadFault":
                    eventTypeStr=eventTypeStr.replace("${eventType}","uploadFault");
                    break;
            }
            searchStr = searchStr.replace("${topic}",eventTypeStr);
        }

        // 创建Httpclient对象
        HttpPost httpPost = new HttpPost(esUrl+"es_terminal_event/_search");
        // A new client is created per call and closed in the outer finally, whether or not the
        // request succeeded.
        CloseableHttpClient httpClient = HttpClients.createDefault();
        CloseableHttpResponse response = null;

        // 设置请求参数
        String resp = "";
        // Elasticsearch needs a JSON content type on the body; the entity is encoded as UTF-8 to
        // match the declared charset.
        httpPost.addHeader("Content-Type","application/json; charset=utf-8");
        StringEntity se = new StringEntity(searchStr,StandardCharsets.UTF_8);
        httpPost.setEntity(se);
        // 发送请求
        try {
            // An IOException from execute is caught by the outer catch and logged; resp then keeps
            // its initial value.
            response = httpClient.execute(httpPost);
            try {
                // 判断返回状态是否为200
                if (response != null && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    // The body is read only for HTTP 200; any other status leaves resp unchanged
                    // and is not logged.
                    resp = EntityUtils.toString(response.getEntity(),StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                // The response is closed in its own finally so the connection is released even
                // when reading the body throws.
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }catch (IOException e){
            log.error("sendPost Exception:",e);
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }

        // The histogram result sits under aggregations.agg1.buckets; each bucket's key_as_string
        // is formatted with the pattern given in the request.
        JSONArray buckets =JSONObject.parseObject(resp).getJSONObject("aggregations").getJSONObject("agg1").getJSONArray("buckets");
        List<String> keyList = new ArrayList<>();
        List<Long> valueList = new ArrayList<>();
        // keyList and valueList stay aligned by index, one entry per bucket in the order
        // Elasticsearch returns them, which is ascending by time for a date histogram.
        for (Object bucket : buckets) {
            JSONObject bucketJson = (JSONObject) bucket;
            keyList.add(bucketJson.getString("key_as_string"));
            valueList.add(bucketJson.getLong("doc_count"));
        }
        statiscticsMsgDto.setKeyList(keyList);
        statiscticsMsgDto.setValueList(valueList);
        return statiscticsMsgDto;
    }

    /**
     * Same pattern as the other Specifications: deviceId is skipped when null or empty, and the
     * inclusive downTime window needs both ends.
     */
    @Override
    public List<IotDeviceCommandStat> findIotDeviceCommandStatByDownTimeAfter(final String deviceId, final Date startTime, final Date endTime) {
        Specification<IotDeviceCommandStat> specification = new Specification<IotDeviceCommandStat>(){
            @Override
            public Predicate toPredicate(Root<IotDeviceCommandStat> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                if(!StringUtils.isEmpty(deviceId))
                    list.add(criteriaBuilder.equal(root.get("deviceId"), deviceId));
                if(startTime !=null && endTime !=null) {
                    list.add(criteriaBuilder.between(root.get("downTime"), startTime,endTime));
                }
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return iotDeviceCommandStatRepository.findAll(specification);
    }
    /**
     * Reads the per-device command stats table with exclusive DOWN_TIME bounds; filters are built
     * as in the other SQL twins.
     */
    @Override
    public List<IotDeviceCommandStat> findIotDeviceCommandStatByDownTimeAfterViaSQL(String deviceId, String startTime, String endTime) {
        CheckSqlInjection.checkObject(deviceId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);

        StringBuilder sqlValue = new StringBuilder("select iot.STAT_ID statId, iot.DEVICE_ID deviceId, iot.DOWN_TIME downTime,iot.COMMAND_COUNT commandCount");
        StringBuilder sqlFrom = new StringBuilder(" from IOT_DEVICE_COMMAND_STAT iot ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(deviceId)) {
            sqlParam.append(" and  ( iot.DEVICE_ID ='").append(deviceId).append(" ')");
        }
        sqlParam.append(" and iot.DOWN_TIME > '").append(startTime).append("' and iot.DOWN_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        sqlQuery.addScalar("statId", StandardBasicTypes.LONG)
                .addScalar("deviceId", StandardBasicTypes.STRING)
                .addScalar("downTime", StandardBasicTypes.TIMESTAMP)
                .addScalar("commandCount", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(IotDeviceCommandStat.class));
        List<IotDeviceCommandStat> list = query.getResultList();
        return list;
    }

    /**
     * Returns one bean per command row rather than a stat row: commandCount is the constant 1,
     * statId is not selected, and the rows are sorted by command time ascending.
     */
    @Override
    public List<IotDeviceCommandStat> findIotDeviceCommandStatInGroupViaSQL(String groupId, String startTime, String endTime) {
        CheckSqlInjection.checkObject(groupId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);
        // The group filter matches terminals in the given group or in groups whose UP_GROUP_ID is
        // that group, with groupId pasted unquoted as a number.
        StringBuilder selectStr = new StringBuilder(
            "SELECT t3.RESOURCE_ID AS deviceId, t3.COMMAND_TIME AS downTime, 1 AS commandCount ");
        selectStr
            .append("FROM res_terminal_command t3 ")
            .append(
                "WHERE t3.RESOURCE_ID IN ( SELECT t2.TERMINAL_ID FROM res_terminal_group_rel t2 "
                    + "LEFT JOIN res_group t1 ON t1.GROUP_ID = t2.GROUP_ID WHERE t1.GROUP_ID = ")
            .append(groupId)
            .append(" OR t1.UP_GROUP_ID = ").append(groupId).append(")")
            .append("and t3.COMMAND_TIME >= '").append(startTime).append("'")
            .append("and t3.COMMAND_TIME <= '").append(endTime).append("'")
            .append("order by t3.COMMAND_TIME");

        Query query = entityManager.createNativeQuery(selectStr.toString());
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        // Only the three selected aliases are registered, so the transformer sets deviceId,
        // downTime and commandCount and leaves statId unset.
        sqlQuery.addScalar("deviceId", StandardBasicTypes.STRING)
            .addScalar("downTime", StandardBasicTypes.TIMESTAMP)
            .addScalar("commandCount", StandardBasicTypes.LONG)
            .setResultTransformer(Transformers.aliasToBean(IotDeviceCommandStat.class));
        List<IotDeviceCommandStat> list = query.getResultList();

        return list;
    }

    /**
     * Counts events in es_terminal_event for one resourceId whose eventTypeName equals the fixed
     * label in the query, within an inclusive time range; unlike the search method, this range
     * sets no time_zone.
     */
    @Override
    public long terminalEventCountByUpTimeAfter(String deviceId, String topic, String startTime, String endTime){
        String queryStr = "{\"query\":{\"bool\":{\"must\":[{\"match\":{\"resourceId\":{\"query\":\"${query}\"}}},{\"match\":{\"eventTypeName\":\"上行消息\"}},{\"range\":{\"eventTime\":{\"gte\":\"${start}\",\"lte\":\"${end}\",\"format\":\"yyyy-MM-dd HH:mm:ss\"}}}]}}}";
        // deviceId is placed into the JSON text as is, so it must not contain characters that
        // break the JSON string.
        queryStr = queryStr.replace("${query}",deviceId);
        queryStr = queryStr.replace("${start}",startTime);
        queryStr = queryStr.replace("${end}",endTime);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        CloseableHttpResponse response = null;
        String resp = "";
        // 设置请求参数
        HttpPost httpPost = new HttpPost(esUrl+"es_terminal_event/_count");
        httpPost.addHeader("Content-Type","application/json; charset=utf-8");
        StringEntity se = new StringEntity(queryStr,StandardCharsets.UTF_8);
        httpPost.setEntity(se);
        // 发送请求
        try {
            // Request handling matches the histogram search method: each failure is logged, and a
            // non-200 reply leaves resp unchanged.
            response = httpClient.execute(httpPost);
            try {
                // 判断返回状态是否为200
                if (response != null && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    resp = EntityUtils.toString(response.getEntity(),StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }catch (IOException e){
            log.error("sendPost Exception:",e);
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        JSONObject jsonObject = JSONObject.parseObject(resp);
        // The _count response carries the total in its count field; getLong returns it as a Long,
        // which is unboxed to the primitive return type.
        return jsonObject.getLong("count");
    }
    /**
     * Counts command rows for one terminal, matched on RESOURCE_ID, between exclusive time bounds;
     * all terminals are counted when deviceId is null or empty.
     */
    @Override
    public long terminalCommandCountByDownTimeAfter(String deviceId, String startTime, String endTime) {
        CheckSqlInjection.checkObject(deviceId);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);
        StringBuilder sqlValue = new StringBuilder("select count(1) commandCount");
        StringBuilder sqlFrom = new StringBuilder(" from res_terminal_command com ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(deviceId)) {
            sqlParam.append(" and  ( com.RESOURCE_ID = '").append(deviceId).append(" ')");
        }
        sqlParam.append(" and com.COMMAND_TIME > '").append(startTime).append("' and com.COMMAND_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        sqlQuery.addScalar("commandCount", StandardBasicTypes.LONG);
        List<Long> resultList = query.getResultList();
        // An empty result gives 0; otherwise the single count row is unboxed to long.
        return CollectionUtils.isEmpty(resultList) ? 0:resultList.get(0);
    }

    /**
     * Product-level counterpart of the device event Specification; as there, topic is compared
     * only against null while productId is skipped when empty.
     */
    @Override
    public List<IotProductEventStat> findIotProductEventStatByUpTimeAfter(final String productId, final String topic, final Date startTime, final Date endTime) {
        Specification<IotProductEventStat> specification = new Specification<IotProductEventStat>(){
            @Override
            public Predicate toPredicate(Root<IotProductEventStat> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> list = new ArrayList<>();
                if(!StringUtils.isEmpty(productId))
                    list.add(criteriaBuilder.equal(root.get("productId"), productId));
                if(startTime !=null && endTime !=null) {
                    list.add(criteriaBuilder.between(root.get("upTime"), startTime,endTime));
                }
                if(topic !=null){
                    list.add(criteriaBuilder.equal(root.get("messageSpecType"), topic));
                }
                Predicate[] p = new Predicate[list.size()];
                return criteriaBuilder.and(list.toArray(p));
            }
        };
        return iotProductEventStatRepository.findAll(specification);
    }

    /**
     * Unlike the other stat SQL queries, this one also selects MESSAGE_SPEC_TYPE, so the beans
     * carry the message type; an empty topic adds no filter.
     */
    @Override
    public List<IotProductEventStat> findIotProductEventStatByUpTimeAfterViaSQL(String productId, String topic, String startTime, String endTime) {
        CheckSqlInjection.checkObject(productId);
        CheckSqlInjection.checkObject(topic);
        CheckSqlInjection.checkObject(startTime);
        CheckSqlInjection.checkObject(endTime);
        StringBuilder sqlValue = new StringBuilder("select iot.STAT_ID statId, iot.PRODUCT_ID productId, iot.UP_TIME upTime, iot.EVENT_COUNT eventCount, iot.MESSAGE_SPEC_TYPE messageSpecType");
        StringBuilder sqlFrom = new StringBuilder(" from IOT_PROD_DEVICE_EVENT_STAT iot ");
        StringBuilder sqlParam = new StringBuilder(" where 1=1 ");
        if(!StringUtils.isEmpty(productId)) {
            sqlParam.append(" and  ( iot.PRODUCT_ID ='").append(productId).append(" ')");
        }
        if(!StringUtils.isEmpty(topic)) {
            sqlParam.append(" and  ( iot.MESSAGE_SPEC_TYPE ='").append(topic).append(" ')");
        }
        sqlParam.append(" and iot.UP_TIME > '").append(startTime).append("' and iot.UP_TIME < '").append(endTime).append("'");
        String sqlStr = sqlValue.append(sqlFrom).append(sqlParam).toString();
        Query query = entityManager.createNativeQuery(sqlStr);
        SQLQuery sqlQuery = query.unwrap(SQLQuery.class);
        // The scalar order need not follow the select list; aliasToBean matches by alias name, so
        // messageSpecType and eventCount may be registered in either order.
        sqlQuery.addScalar("statId", StandardBasicTypes.LONG)
                .addScalar("productId", StandardBasicTypes.STRING)
                .addScalar("upTime", StandardBasicTypes.TIMESTAMP)
                .addScalar("messageSpecType", StandardBasicTypes.STRING)
                .addScalar("eventCount", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(IotProductEventStat.class));
        List<IotProductEventStat> list = query.getResultList();
        return list;
    }
    /**
     * Same request flow as terminalEventCountByUpTimeAfter, but the productId is matched against
     * resourceSpecId, so all terminals of one product are counted within the inclusive range.
     */
    @Override
    public Long findIotProductEventStatByUpTimeAfterViaES(String productId, String topic, String startTime, String endTime){
        String queryStr = "{\"query\":{\"bool\":{\"must\":[{\"match\":{\"resourceSpecId\":{\"query\":\"${resourceSpecId}\"}}},{\"match\":{\"eventTypeName\":\"上行消息\"}},{\"range\":{\"eventTime\":{\"gte\":\"${start}\",\"lte\":\"${end}\",\"format\":\"yyyy-MM-dd HH:mm:ss\"}}}]}}}";
        queryStr = queryStr.replace("${resourceSpecId}",productId);
        queryStr = queryStr.replace("${start}",startTime);
        queryStr = queryStr.replace("${end}",endTime);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        CloseableHttpResponse response = null;
        String resp = "";
        // 设置请求参数
        HttpPost httpPost = new HttpPost(esUrl+"es_terminal_event/_count");
        httpPost.addHeader("Content-Type","application/json; charset=utf-8");
        StringEntity se = new StringEntity(queryStr,StandardCharsets.UTF_8);
        httpPost.setEntity(se);
        // 发送请求
        try {
            response = httpClient.execute(httpPost);
            try {
                // 判断返回状态是否为200
                if (response != null && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    resp = EntityUtils.toString(response.getEntity(),StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }catch (IOException e){
            log.error("sendPost Exception:",e);
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        JSONObject jsonObject = JSONObject.parseObject(resp);
        return jsonObject.getLong("count");
    }

}
