/*
 * Carries one tax entry of an item, with its type and rate codes kept as digit-only strings.
 */
package com.dorsatia.api.DTO.Facturacion;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ItemRateDTO {

    /**
     * An empty string fails here even without NotBlank, because \d+ needs at least one digit: "2"
     * passes and "IVA" fails.
     */
    @NotNull(message = "El código del tipo de impuesto es obligatorio")
    @Pattern(regexp = "\\d+", message = "El código del tipo de impuesto solo debe contener números")
    private String codigoTipoImpuesto;

    @NotBlank(message = "El código del impuesto es obligatorio")
    @Pattern(regexp = "\\d+", message = "El código del impuesto solo debe contener números")
    private String codigoTarifaImpuesto;

    @NotNull(message = "La base imponible es obligatoria")
    private BigDecimal baseImponible;

    @NotNull(message = "El valor del impuesto es obligatorio")
    private BigDecimal valor;

}
