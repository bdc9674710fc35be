// 替身：厂商共享库 com.ai.bss.infrastructure 的 CheckSqlInjection，无仓库提供，只含本项目调用的成员
package com.ai.bss.infrastructure.util;

import java.util.regex.Pattern;

public class CheckSqlInjection {

    /** 引号、分号、注释，以及作为整词出现的 SQL 关键字 */
    private static final Pattern SQL_PATTERN = Pattern.compile(
            "['\";]|--|/\\*|\\b(or|and|union|select|insert|update|delete|drop|alter|create|truncate|exec|execute|sleep|benchmark)\\b",
            Pattern.CASE_INSENSITIVE);

    public static void checkObject(Object value) {
        if (value != null && SQL_PATTERN.matcher(value.toString()).find()) {
            throw new IllegalArgumentException("SQL injection suspected: " + value);
        }
    }
}
