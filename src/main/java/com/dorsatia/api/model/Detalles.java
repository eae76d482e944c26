/*
 * Wrapper that holds the Detalle line items in a list field named detalle.
 */
package com.dorsatia.api.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data @NoArgsConstructor @AllArgsConstructor
public class Detalles {
	
	public List<Detalle> detalle;
}
