/*
 * Carries a tax's type code, rate code, name and rate; Lombok generates its builder.
 */
package com.dorsatia.api.DTO.impuestos;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ImpuestoInfo {
    private String codigoTipoImpuesto;
    private String codigoTarifaImpuesto;
    private String nombre;
    private BigDecimal tarifa;
}
