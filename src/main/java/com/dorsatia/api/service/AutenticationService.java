package com.dorsatia.api.service;

/**
 * Reads data from the current request's JWT. getMyParameter and hasRole give null and false when
 * no JWT is present.
 */
public interface AutenticationService {
    /**
     * Get user's parameter
     * @param param Parametro
     * @return Parametro
     */
    String getMyParameter(String param);

    /**
     * Verificar si el token pertenece a un rol
     * @param role Rol del token
     * @return Verdadero si pertenece al rol
     */
    Boolean hasRole(String role);

    /**
     * Obtener el valor de jti desde el token Jwt
     * @param token Token Jwt
     * @return Jti
     */
    String extractJtiFromToken(String token);
}
