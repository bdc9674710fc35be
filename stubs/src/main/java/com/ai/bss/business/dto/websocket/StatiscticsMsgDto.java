// 替身：厂商共享库 com.ai.bss.business.dto 的 StatiscticsMsgDto，无仓库提供，只含本项目调用的成员
package com.ai.bss.business.dto.websocket;

import java.util.List;

public class StatiscticsMsgDto {

    private List<String> keyList;

    private List<Long> valueList;

    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public List<Long> getValueList() {
        return valueList;
    }

    public void setValueList(List<Long> valueList) {
        this.valueList = valueList;
    }
}
