/*
 * Boots the Spring application, scanning every package under com.ai for components, JPA entities
 * and repositories, and turning on scheduled-task processing.
 */
package com.ai.bss.terminal.dashboard;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.ai")
@EnableScheduling
@EntityScan("com.ai")
@EnableJpaRepositories("com.ai")
public class TerminalDashboardApp {

    public static void main(String[] args) throws Exception {
        SpringApplication.run(TerminalDashboardApp.class, args);
    }
}
