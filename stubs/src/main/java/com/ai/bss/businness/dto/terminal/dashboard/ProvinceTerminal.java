// 替身：厂商共享库 com.ai.bss.businness.dto 的 ProvinceTerminal，无仓库提供，只含本项目调用的成员
package com.ai.bss.businness.dto.terminal.dashboard;

public class ProvinceTerminal {

    private String provinceName;

    private QueryTerminalTotal queryTerminalTotal;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public QueryTerminalTotal getQueryTerminalTotal() {
        return queryTerminalTotal;
    }

    public void setQueryTerminalTotal(QueryTerminalTotal queryTerminalTotal) {
        this.queryTerminalTotal = queryTerminalTotal;
    }
}
