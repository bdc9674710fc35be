/*
 * Spring Data JPA repository for IotDeviceEventStat entities keyed by Long. It supplies CRUD,
 * paging and sorting, and Specification-based criteria queries.
 */
package com.ai.bss.terminal.dashboard.repository;

import com.ai.bss.terminal.dashboard.model.IotDeviceEventStat;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IotDeviceEventStatRepository extends JpaRepository<IotDeviceEventStat, Long>, JpaSpecificationExecutor<IotDeviceEventStat> {
}
