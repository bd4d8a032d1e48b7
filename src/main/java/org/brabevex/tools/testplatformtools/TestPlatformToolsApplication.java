/*
 * Starts the Spring Boot application, which auto-configures the context and scans components from
 * this package downward.
 */
package org.brabevex.tools.testplatformtools;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class TestPlatformToolsApplication {

    public static void main(String[] args) {
        SpringApplication.run(TestPlatformToolsApplication.class, args);
    }
}
