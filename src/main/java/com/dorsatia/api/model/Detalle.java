/*
 * Mutable line-item model with public fields plus Lombok accessors, builder and constructors.
 * fillDetalle builds one from all eight values in field order. Amounts are BigDecimal. Nothing
 * here computes precioTotalSinImpuesto from cantidad, precioUnitario and descuento, or checks it
 * against them, so callers must supply consistent values.
 */
package com.dorsatia.api.model;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data @NoArgsConstructor @AllArgsConstructor @Builder 
public class Detalle {
	
	public String codigoPrincipal;
    public String codigoAuxiliar;
    public String descripcion;
    public BigDecimal cantidad;
    public BigDecimal precioUnitario;
    public BigDecimal descuento;
    public BigDecimal precioTotalSinImpuesto;
    public Impuestos impuestos;
    
    public static Detalle fillDetalle(String codigoPrincipal, String codigoAuxiliar, String descripcion, 
    		BigDecimal cantidad, BigDecimal precioUnitario, BigDecimal descuento, 
    		BigDecimal precioTotalSinImpuesto, Impuestos impuestos) {
    	
    	// Null arguments pass through unchanged and leave those fields null.
    	return Detalle.builder()
    			.codigoPrincipal(codigoPrincipal)
    			.codigoAuxiliar(codigoAuxiliar)
    			.descripcion(descripcion)
    			.cantidad(cantidad)
    			.precioUnitario(precioUnitario)
    			.descuento(descuento)
    			.precioTotalSinImpuesto(precioTotalSinImpuesto)
    			.impuestos(impuestos)
    			.build();
    	
    }
}
