// 替身：厂商 mock 库 com.ai.bss.mock 的 MockData，无仓库提供；id 由调用方指定（刷新任务每次保存第 118 行）
package com.ai.bss.mock.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class MockData {

    @Id
    private Long id;

    private String className;

    private String methodName;

    /** "1" 为启用 */
    private String status;

    @Lob
    private String mockData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMockData() {
        return mockData;
    }

    public void setMockData(String mockData) {
        this.mockData = mockData;
    }
}
