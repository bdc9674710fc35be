// 替身：厂商共享库 com.ai.bss.businness.dto 的 QueryTerminalTotal，无仓库提供，只含本项目调用的成员
package com.ai.bss.businness.dto.terminal.dashboard;

public class QueryTerminalTotal {

    private Long airConditioningCount;

    private Long engineeringEquipmentCount;

    private Long gasMeterCount;

    public Long getAirConditioningCount() {
        return airConditioningCount;
    }

    public void setAirConditioningCount(Long airConditioningCount) {
        this.airConditioningCount = airConditioningCount;
    }

    public Long getEngineeringEquipmentCount() {
        return engineeringEquipmentCount;
    }

    public void setEngineeringEquipmentCount(Long engineeringEquipmentCount) {
        this.engineeringEquipmentCount = engineeringEquipmentCount;
    }

    public Long getGasMeterCount() {
        return gasMeterCount;
    }

    public void setGasMeterCount(Long gasMeterCount) {
        this.gasMeterCount = gasMeterCount;
    }
}
