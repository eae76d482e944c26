/*
 * Holds a tax-rate code and its tax name as a Lombok-generated data object.
 */
package com.dorsatia.api.DTO.Facturacion;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.PersistenceCreator;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@AllArgsConstructor(onConstructor_ = @PersistenceCreator)
@NoArgsConstructor
public class TipoTarifaImpuestoDTO {
    String codigoSri;
    String impuesto;
}
