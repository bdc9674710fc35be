/*
 * Carries one count for each of four terminal kinds: air conditioning, gas meters, engineering
 * equipment and production equipment. It serves as the value type for each status bucket in the
 * terminal status monitor.
 */
package com.ai.bss.terminal.dashboard.model;

/**
 * 各类终端的数量
 */
public class TerminalTypeCountDto {

    /**
     * The counts are boxed Integers, so a count that was never set stays null rather than zero.
     * Code that sums or unboxes them must handle null.
     */
    private Integer airConditioning;

    private Integer gasMeter;

    private Integer engineeringEquipment;

    private Integer productionEquipment;

    public Integer getAirConditioning() {
        return airConditioning;
    }

    public void setAirConditioning(Integer airConditioning) {
        this.airConditioning = airConditioning;
    }

    public Integer getGasMeter() {
        return gasMeter;
    }

    public void setGasMeter(Integer gasMeter) {
        this.gasMeter = gasMeter;
    }

    public Integer getEngineeringEquipment() {
        return engineeringEquipment;
    }

    public void setEngineeringEquipment(Integer engineeringEquipment) {
        this.engineeringEquipment = engineeringEquipment;
    }

    public Integer getProductionEquipment() {
        return productionEquipment;
    }

    public void setProductionEquipment(Integer productionEquipment) {
        this.productionEquipment = productionEquipment;
    }
}
