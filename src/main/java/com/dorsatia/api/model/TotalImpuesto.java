/*
 * Holds one tax total. Besides Lombok's field-order constructor, it has a second constructor that
 * takes an Integer tarifa before baseImponible.
 */
package com.dorsatia.api.model;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TotalImpuesto {
	public String codigo;
	public String codigoPorcentaje;
	public BigDecimal baseImponible;
	public int tarifa;
	public BigDecimal valor;

	public TotalImpuesto(String codigo, String codigoPorcentaje, Integer tarifa, BigDecimal baseImponible,
			BigDecimal valor) {
		this.codigo = codigo;
		this.codigoPorcentaje = codigoPorcentaje;
		this.baseImponible = baseImponible;
		this.valor = valor;
		// Unboxes tarifa into the int field, so a null argument throws NullPointerException.
		this.tarifa = tarifa;
	}
}
