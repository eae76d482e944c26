package com.dorsatia.api.model;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *
 * @NoArgsConstructor generates a no-argument constructor.
 * @AllArgsConstructor generates a constructor with 1 parameter for each field in your class.
 * @Builder: Automatically produce code for your class that will allow it to be instantiated through a builder.
 * */

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class Impuesto {

    public String codigo;
    public String codigoPorcentaje;
    /**
     * Primitive, so the no-args constructor leaves it 0, not null.
     */
    public int tarifa;
    public BigDecimal baseImponible;
    public BigDecimal valor;

    /**
     * Argument names differ from fields: codigoTipoImpuesto fills codigo and codigoTarifaImpuesto
     * fills codigoPorcentaje. Nothing is validated; nulls pass through and BigDecimal scale is
     * kept as given.
     */
    public static Impuesto fillImpuesto(String codigoTipoImpuesto, String codigoTarifaImpuesto, int tarifa,
                                           BigDecimal baseImponible, BigDecimal valor){

        return Impuesto.builder().codigo(codigoTipoImpuesto)
                                                    .codigoPorcentaje(codigoTarifaImpuesto)
                                                    .tarifa(tarifa)
                                                    .baseImponible(baseImponible)
                                                    .valor(valor)
                                                    .build();
    }


}
