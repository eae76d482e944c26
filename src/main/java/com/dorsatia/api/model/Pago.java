/*
 * Pairs a formaPago string with a BigDecimal total. fillPago builds one through the Lombok builder
 * and keeps both values as given, null included.
 */
package com.dorsatia.api.model;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Pago {
	public String formaPago;
	public BigDecimal total;

	public static Pago fillPago(String formaPago, BigDecimal total){
		return Pago.builder()
			.formaPago(formaPago)
			.total(total).build();
	}
}
