package com.dorsatia.api.service;

/**
 * Checks one SRI payment code; listing lives in FormasPagoService.
 */
public interface FormaPagoService {
    /**
     * Validar un código de un tipo de forma de pago
     * @param formaPago Código forma de pago del SRI
     * @return Veradero / Falso
     */
    boolean validarCodigoFormaPago(String formaPago);
}
