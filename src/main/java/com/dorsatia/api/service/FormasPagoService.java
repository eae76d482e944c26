package com.dorsatia.api.service;

import com.dorsatia.api.DTO.Facturacion.FormaPagoDTO;

import java.util.List;

/**
 * Lists the payment forms; checking one code lives in FormaPagoService.
 */
public interface FormasPagoService {

    /**
     * Listar formas de pago
     *
     * @return
     */
    List<FormaPagoDTO> listarFormasPago();

}
