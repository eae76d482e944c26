/*
 * Turns a validated JWT into the authentication that Spring Security keeps for the request. Each
 * entry of the realm_access.roles claim becomes an authority prefixed with ROLE_, so role checks
 * match by plain role name. The principal name comes from preferred_username, or from the subject
 * when that claim is absent.
 */
package com.dorsatia.api.auth;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.core.convert.converter.Converter;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Component;

/**
 * Convierte el token validado en un JwtAuthenticationToken con los roles de realm_access.roles.
 */
@Component
public class JwtAuthConverter implements Converter<Jwt, AbstractAuthenticationToken> {

    @Override
    public AbstractAuthenticationToken convert(Jwt jwt) {
        Map<String, Object> realmAccess = jwt.getClaim("realm_access");
        // A missing realm_access claim, or a roles entry that is not a collection, yields an empty
        // authority list rather than an error.
        Collection<?> roles = realmAccess != null && realmAccess.get("roles") instanceof Collection<?> lista
                ? lista : List.of();
        List<SimpleGrantedAuthority> authorities = roles.stream()
                .map(rol -> new SimpleGrantedAuthority("ROLE_" + rol))
                .toList();
        String nombre = jwt.getClaimAsString("preferred_username");
        return new JwtAuthenticationToken(jwt, authorities, nombre != null ? nombre : jwt.getSubject());
    }
}
