package com.dorsatia.api.service;

import com.dorsatia.api.DTO.impuestos.ImpuestoInfo;

/**
 * Looks up a tax by its code and rate code together, returning the value used in the calculation.
 */
public interface ImpuestoService {

    /**
     * Buscar información necesaria para el impuesto
     *
     * @param codigo Código del impuesto
     * @param codigoTarifa Código di tipo de tarifa para el impuesto
     * @return Información del impuesto, tarifa y su valor para el calculo
     */
    ImpuestoInfo buscarInfoImpuesto(String codigo, String codigoTarifa);
}
