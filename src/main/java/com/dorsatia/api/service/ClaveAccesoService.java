package com.dorsatia.api.service;

/**
 * Builds the access key for a fiscal document. Every argument is joined as given, so each must
 * already have its final width.
 */
public interface ClaveAccesoService {

    /**
     * Generar clave acceso para emitir comprobante fiscal
     *
     * @param fechaEmision
     * @param codigoDocumento
     * @param ruc
     * @param ambiente
     * @param establecimiento
     * @param puntoEmision
     * @param secuencial
     * @param tipoEmision
     * @return
     */
    String generarClaveAcceso(String fechaEmision, String codigoDocumento, String ruc, String ambiente,
                              String establecimiento,
                              String puntoEmision, String secuencial, String tipoEmision);
}
