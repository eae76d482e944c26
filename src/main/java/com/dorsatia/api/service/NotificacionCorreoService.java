package com.dorsatia.api.service;

/**
 * Emails authorized invoices, either one by access key or every pending one in a single run.
 */
public interface NotificacionCorreoService {

    /**
     * Enviar notificación al cliente por correo de la factura autorizada.
     *
     * @param claveAcceso Clave de acceso de la factura.
     */
    void enviarNotificacionFactura(String claveAcceso);

    /**
     * Notificar automaticamente las autorizaciones y archivos de la factura por correo electrónico.
     */
    void notificarAutomaticamenteCorreos();
}
