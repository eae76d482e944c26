/*
 * Lists comprobante types, each pairing a two-digit code string with a Spanish description.
 */
package com.dorsatia.api.enums;

public enum TipoComprobanteEnum {
	    FACTURA("01", "Factura"),
	    LIQUIDACION_COMPRA("03", "Liquidación de compra de bienes y prestación de servicios"),
	    NOTA_CREDITO("04", "Nota de crédito"),
	    NOTA_DEBITO("05", "Nota de débito"),
	    GUIA_REMISION("06", "Guía de remisión"),
	    COMPROBANTE_RETENCION("07", "Comprobante de retención");

	    /**
	     * Codes are strings so leading zeros, as in "01", stay intact. No method here maps a code
	     * back to its constant.
	     */
	    private final String codigo;
	    private final String descripcion;

	    TipoComprobanteEnum(String codigo, String descripcion) {
	        this.codigo = codigo;
	        this.descripcion = descripcion;
	    }

	    public String getCodigo() {
	        return codigo;
	    }

	    public String getDescripcion() {
	        return descripcion;
	    }
	}
