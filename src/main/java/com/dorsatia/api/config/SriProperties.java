/*
 * Binds the four sri.* configuration values, such as sri.ambiente, into a bean, with Lombok @Data
 * generating the accessors that binding uses.
 */
package com.dorsatia.api.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "sri")
public class SriProperties {
    private String id;
    private String version;
    private String ambiente;
    private String tipoEmision;
}
