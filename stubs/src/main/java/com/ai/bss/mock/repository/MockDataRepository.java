// 替身：厂商 mock 库 com.ai.bss.mock 的 MockDataRepository，无仓库提供
package com.ai.bss.mock.repository;

import com.ai.bss.mock.model.MockData;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MockDataRepository extends JpaRepository<MockData, Long> {

    MockData findFirstByClassNameAndMethodNameAndStatus(String className, String methodName, String status);
}
