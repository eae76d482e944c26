/*
 * Reads claims from the JWT held in the current Spring Security context, and decodes raw token
 * strings with the injected JwtDecoder. getMyParameter and hasRole work only when the current
 * request was authenticated as a JwtAuthenticationToken; otherwise they return null and false.
 * extractJtiFromToken works on a token string passed in and does not touch the security context.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.exceptions.CustomException;
import com.dorsatia.api.service.AutenticationService;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@AllArgsConstructor
public class AutenticationServiceImpl implements AutenticationService {
    private final JwtDecoder jwtDecoder;

    @Override
    public String getMyParameter(String param) {
        log.info("Extrayendo el param: {}", param);
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        log.info("auth: {}", authentication);
        log.info("instancia: " + (authentication instanceof JwtAuthenticationToken));
        // Any other authentication, or none at all, skips this branch and yields null instead of
        // an exception.
        if (authentication instanceof JwtAuthenticationToken jwtAuth) {
            Jwt jwt = jwtAuth.getToken();
            log.info("jwt: {}", jwt);
            // getClaim returns null when the named claim is absent, so a missing claim and a
            // missing JWT both give null.
            return jwt.getClaim(param);
        }
        return null;
    }

    @Override
    public Boolean hasRole(String role) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // The role is looked up first in realm_access.roles, then in
        // resource_access.account.roles, and a match in either returns true.
        if (authentication instanceof JwtAuthenticationToken jwtAuth) {
            Jwt jwt = jwtAuth.getToken();
            // Obtener roles del realm
            Map<String, Object> realmAccess = jwt.getClaim("realm_access");
            if (realmAccess != null) {
                List<String> roles = (List<String>) realmAccess.get("roles");
                // The roles list and each map level are null-checked, so a token missing any of
                // these claims falls through to false.
                if (roles != null && roles.contains(role)) {
                    return true;
                }
            }
            // Obtener roles del cliente
            Map<String, Object> resourceAccess = jwt.getClaim("resource_access");
            if (resourceAccess != null) {
                Map<String, Object> account = (Map<String, Object>) resourceAccess.get("account");
                if (account != null) {
                    List<String> roles = (List<String>) account.get("roles");
                    if (roles != null && roles.contains(role)) {
                        return true;
                    }
                }
            }
        }
        // Also reached when the context holds no JWT authentication.
        return false;
    }

    @Override
    public String extractJtiFromToken(String token) {
        // The decoder parses and validates the string, so a token it rejects fails here before the
        // jti is read.
        Jwt jwt = jwtDecoder.decode(token);
        String jti = jwt.getId();
        // A token without a jti claim is refused with a 401 through CustomException.
        if (jti == null) {
            throw new CustomException("Error al autenticar, consultar al administrador", HttpStatus.UNAUTHORIZED);
        }
        return jti;
    }
}
