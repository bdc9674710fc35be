/*
 * Spring Data repository for IotDeviceCommandStat keyed by its Long STAT_ID, giving CRUD, paging
 * and Specification queries.
 */
package com.ai.bss.terminal.dashboard.repository;

import com.ai.bss.terminal.dashboard.model.IotDeviceCommandStat;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IotDeviceCommandStatRepository extends JpaRepository<IotDeviceCommandStat, Long>, JpaSpecificationExecutor<IotDeviceCommandStat> {
}
