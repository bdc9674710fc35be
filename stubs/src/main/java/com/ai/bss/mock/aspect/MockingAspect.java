// 替身：厂商 mock 库 com.ai.bss.mock 的切面，无仓库提供。
// 带 @EnableMocking 的方法被调用时，查找 className 为其服务接口全名、methodName 为方法名、status 为 "1" 的 MockData，
// 有则把其 mockData（JSON）按方法的返回类型读出并返回，无则执行方法本身
package com.ai.bss.mock.aspect;

import com.ai.bss.mock.model.MockData;
import com.ai.bss.mock.repository.MockDataRepository;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

@Aspect
@Component
public class MockingAspect {

    @Autowired
    MockDataRepository mockDataRepository;

    @Around("@annotation(com.ai.bss.mock.annotations.EnableMocking)")
    public Object mock(ProceedingJoinPoint joinPoint) throws Throwable {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        for (Class<?> type : ClassUtils.getAllInterfaces(joinPoint.getTarget())) {
            if (ReflectionUtils.findMethod(type, method.getName(), method.getParameterTypes()) == null) {
                continue;
            }
            MockData mockData = mockDataRepository.findFirstByClassNameAndMethodNameAndStatus(type.getName(), method.getName(), "1");
            if (mockData != null) {
                return JSON.parseObject(mockData.getMockData(), method.getGenericReturnType());
            }
        }
        return joinPoint.proceed();
    }
}
