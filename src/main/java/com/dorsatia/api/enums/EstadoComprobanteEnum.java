/*
 * Names the states of a comprobante. Each constant stores a string identical to its own name,
 * which getEstado returns.
 */
package com.dorsatia.api.enums;

public enum EstadoComprobanteEnum {

    AUTORIZADO("AUTORIZADO"),
    INICIADO("INICIADO"),
    PENDIENTE("PENDIENTE"),
    ENVIADO("ENVIADO"),
    RECHAZADO("RECHAZADO"),
    ANULADO("ANULADO"),
    PROCESANDO("PROCESANDO"),
    FALLO_ENVIO_CORREO("FALLO_ENVIO_CORREO"),
    CORREO_ENVIADO("CORREO_ENVIADO"),
    PROCESADO("PROCESADO");

	/**
	 * Because every value equals its constant's name(), getEstado() and name() return the same
	 * text.
	 */
	private final String estado;

	EstadoComprobanteEnum(String estado) {
		this.estado = estado;
	}

	public String getEstado() {
		return estado;
	}
    
    
}
