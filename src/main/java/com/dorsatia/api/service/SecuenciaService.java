package com.dorsatia.api.service;

/**
 * Document sequence numbers, kept per company, establishment, issue point and document type.
 * obtenerSecuenciaFactura reads the current value. generarNuevaSecuenciaFactura advances it, or
 * creates the first one, so repeated calls give different numbers.
 */
public interface SecuenciaService {

    /**
     * Obtener la secuencia para una factura.
     *
     * @param rucEmpresa Identificación de la empresa.
     * @param codigoEstablecimiento Código de establecimiento del SRI.
     * @param codigoPuntoEmision Código de punto de emisión.
     * @param tipoDocumento Tipo de documento.
     * @return La secuencia no existe o falta por crear.
     */
    String obtenerSecuenciaFactura(String rucEmpresa, String codigoEstablecimiento, String codigoPuntoEmision, String tipoDocumento);

    /**
     * Generar la siguiente o primera secuencia para una factura.
     *
     * @param rucEmpresa Identificación de la empresa.
     * @param codigoEstablecimiento Código de establecimiento del SRI.
     * @param codigoPuntoEmision Código de punto de emisión.
     * @param tipoDocumento Tipo de documento.
     * @return Número de secuencia del documento.
     */
    String generarNuevaSecuenciaFactura(String rucEmpresa, String codigoEstablecimiento, String codigoPuntoEmision, String tipoDocumento);
}
