package com.dorsatia.api.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the value first, then the name.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CampoAdicional {
    public String valor;
    public String nombre;
}
