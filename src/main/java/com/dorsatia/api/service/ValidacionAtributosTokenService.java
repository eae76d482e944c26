package com.dorsatia.api.service;

/**
 * Gives the company identification that belongs to the current caller's token.
 */
public interface ValidacionAtributosTokenService {

    /**
     * Devolver la identificación de la empresa
     *
     * @return Identificación empresa
     */
    String getIdentificacionEmpresa();
}
