package com.dorsatia.api.service;

/**
 * Resends invoices from the batch that are still awaiting authorization.
 */
public interface ReenvioFacturasService {

    /**
     * Reintentar envio a autorizar de las facturas procesadas en el lote.
     */
    void reintentarAutorizaciones();
}
