/*
 * Smoke test that the Spring Boot application context starts without errors.
 */
package org.brabevex.tools.testplatformtools;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class TestPlatformToolsApplicationTests {

    @Test
    void contextLoads() {
    }
}
