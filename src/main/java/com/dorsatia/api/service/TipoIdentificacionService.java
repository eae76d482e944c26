package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.TipoIdentificacionDTO;

import java.util.List;

/**
 * Identification types in force. validarTipoIdentificacion answers whether a code is valid.
 */
public interface TipoIdentificacionService {

    /**
     * Lista de identificaciones vigentes
     *
     * @return
     */
    List<TipoIdentificacionDTO> listarTipoIdentificacion();

    /**
     * Validar un tipo de identificación por medio del código
     * @param codigo Código de tipo identificación
     * @return verdadero o falso
     */
    boolean validarTipoIdentificacion(String codigo);
}
