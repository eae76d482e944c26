/*
 * Wraps a list of Impuesto entries, left null by the no-argument constructor.
 */
package com.dorsatia.api.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Impuestos {
    public List<Impuesto> impuesto;
}
