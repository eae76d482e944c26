/*
 * Wraps a list of TotalImpuesto entries and stores the given list reference as it is.
 */
package com.dorsatia.api.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TotalConImpuestos {
	public List<TotalImpuesto> totalImpuesto;
}
