/*
 * Holds a payment-method code and description, which Spring Data builds through the all-args
 * constructor marked with @PersistenceCreator.
 */
package com.dorsatia.api.DTO.Facturacion;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.PersistenceCreator;

@Data
@AllArgsConstructor(onConstructor_ = @PersistenceCreator)
@NoArgsConstructor
public class FormaPagoDTO {
    private String codigoSri;
    private String descripcion;
}
