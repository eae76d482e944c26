package com.dorsatia.api.service;

/**
 * Document sequence numbers, kept per company, establishment, issue point and document type.
 * obtenerSecuenciaFactura reads the current value. generarNuevaSecuenciaFactura advances it, so
 * repeated calls give different numbers.
 */
public interface SecuenciaService {

    /**
     * Obtener la secuencia para una factura.
     *
     * @param codigoEmpresa Código de la empresa.
     * @param codigoEstablecimiento Código de establecimiento del SRI.
     * @param codigoPuntoEmision Código de punto de emisión.
     * @param tipoDocumento Tipo de documento.
     * @return La secuencia no existe o falta por crear.
     */
    String obtenerSecuenciaFactura(String codigoEmpresa, String codigoEstablecimiento, String codigoPuntoEmision, String tipoDocumento);

    /**
     * Generar la siguiente o primera secuencia para una factura.
     *
     * @param codigoEmpresa Código de la empresa.
     * @param codigoEstablecimiento Código de establecimiento del SRI.
     * @param codigoPuntoEmision Código de punto de emisión.
     * @param tipoDocumento Tipo de documento.
     * @return Número de secuencia del documento.
     */
    String generarNuevaSecuenciaFactura(String codigoEmpresa, String codigoEstablecimiento, String codigoPuntoEmision, String tipoDocumento);
}
