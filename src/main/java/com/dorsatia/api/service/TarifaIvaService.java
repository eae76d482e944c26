package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.TarifaIvaDTO;

import java.util.List;

/**
 * VAT rates in force. A lookup by an unknown code returns null, so check the result before use.
 */
public interface TarifaIvaService {
    /**
     * Lista las tarifas de iva vigentes
     *
     * @return
     */
    List<TarifaIvaDTO> listarTarifasIva();

    /**
     * Obtener información de un tipo de tarifa iva por medio de su código
     *
     * @param codigo Código del tipo de tarifa
     * @return null cuando no exista
     */
    TarifaIvaDTO obtenerTarifaIvaPorCodigo(String codigo);

}
