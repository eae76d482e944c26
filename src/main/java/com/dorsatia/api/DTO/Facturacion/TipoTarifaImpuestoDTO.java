package com.dorsatia.api.DTO.Facturacion;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Same Lombok setup; no constraints are declared, so either field may be null.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TipoTarifaImpuestoDTO {
    String codigoSri;
    String impuesto;
}
