// 替身：厂商 mock 库 com.ai.bss.mock 的 EnableMocking，无仓库提供；由 MockingAspect 处理
package com.ai.bss.mock.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableMocking {
}
