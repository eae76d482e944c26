package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.TipoTarifaImpuestoDTO;

import java.util.List;

/**
 * Tax rate types. obtenerTarifaImpuestoPorCodigo returns null when the code is unknown, so callers
 * must check the result.
 */
public interface TipoTarifaImpuestoService {

    /**
     * Listar tarifas de impuestesto
     *
     * @return Lista de tarifas de impuesto
     */
    List<TipoTarifaImpuestoDTO> listarTarifasImpuesto();

    /**
     * Buscar información de un tipo de tarifa de impuesto por medio de su código
     *
     * @param codigo Código del tipo de tarifa
     * @return null cuando no exista
     */
    TipoTarifaImpuestoDTO obtenerTarifaImpuestoPorCodigo(String codigo);
}
