/*
 * Spring Data JPA repository for IotProductEventStat entities keyed by Long. It supplies CRUD,
 * paging and sorting, and Specification-based criteria queries.
 */
package com.ai.bss.terminal.dashboard.repository;

import com.ai.bss.terminal.dashboard.model.IotProductEventStat;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IotProductEventStatRepository extends JpaRepository<IotProductEventStat, Long>, JpaSpecificationExecutor<IotProductEventStat> {
}
