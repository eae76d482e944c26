/*
 * Sets up HTTP security as a stateless OAuth2 resource server. Each request must carry a JWT,
 * which jwtAuthConverter turns into authorities. A few listed paths are open to anyone, and one
 * path is limited to the admin role.
 */
package com.dorsatia.api.auth;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
@EnableWebSecurity
public class WebSecurityConfig {
    /**
     * Role names carry no prefix, because hasRole adds ROLE_ itself, so the converter must yield
     * authorities such as ROLE_admin.
     */
    public static final String ADMIN = "admin";
    public static final String USER = "user";
    private final JwtAuthConverter jwtAuthConverter;


    public WebSecurityConfig(JwtAuthConverter jwtAuthConverter) {
        this.jwtAuthConverter = jwtAuthConverter;
    }
    /**
     * Sessions are STATELESS, so each request is authenticated again from its bearer token. cors
     * with an empty customizer applies Spring's default CORS setup.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // Matchers are checked in order and the first match wins, so anyRequest().authenticated()
        // must stay last or it would shadow the permitAll rules.
        http
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers("/getPasswordCerticateByIdentification/**").hasRole(ADMIN)
                        .requestMatchers("/logo").permitAll()
                        .requestMatchers("/getVersionDorsatia").permitAll()
                        .requestMatchers("/getListCobroContfiable").permitAll()
                        .requestMatchers("/registroCliente").permitAll()
                        .requestMatchers("/sentEmailDorsatia").permitAll()
                        .requestMatchers("/suscripcion/alertaSuscripcion").permitAll()
                        .requestMatchers("/getTipoEmprendedorList").permitAll()
                        .anyRequest().authenticated()
                )
                .oauth2ResourceServer(oauth2 -> oauth2
                        .jwt(jwt -> jwt.jwtAuthenticationConverter(jwtAuthConverter))
                )
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .cors(cors -> {})
                .csrf(csrf -> csrf.disable());
        return http.build();
    }
}
