/*
 * Boots the Spring application with scheduling and @Async execution switched on, and exposes one
 * shared RestTemplate bean for outgoing HTTP calls.
 */
package com.dorsatia.api;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
@EnableScheduling
@EnableAsync
public class DorsatiaApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(DorsatiaApiApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        // Building through the injected builder applies the customizers Spring Boot has
        // registered, which a bare new RestTemplate() would not get.
        return builder.build();
    }
}
