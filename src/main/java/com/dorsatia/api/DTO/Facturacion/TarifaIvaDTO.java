/*
 * Carries an IVA rate's code, description and percentage, which Spring Data instantiates through
 * the @PersistenceCreator all-args constructor.
 */
package com.dorsatia.api.DTO.Facturacion;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.PersistenceCreator;

@AllArgsConstructor(onConstructor_ = @PersistenceCreator)
@NoArgsConstructor
@Data
public class TarifaIvaDTO {
    private String codigoSri;
    private String descripcion;
    private BigDecimal porcentaje;
}
