/*
 * Describes one invoice line whose tax entries are validated too, because @Valid cascades into
 * each ItemRateDTO in the list.
 */
package com.dorsatia.api.DTO.Facturacion;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class ItemFacturaDTO {

    @NotBlank(message = "El código del item es obligatorio")
    @Size(max = 25, message = "El código no puede superar los 25 caracteres")
    private String codigo;

    @NotBlank(message = "La descripción del item es obligatoria")
    @Size(max = 300, message = "La descripción no puede superar los 300 caracteres")
    private String descripcion;

    /**
     * Only presence is checked for the amounts below, so any sign, scale or zero value passes.
     */
    @NotNull(message = "La cantidad del item es obligatoria")
    private BigDecimal cantidad;

    @NotNull(message = "El precio unitario del item es obligatorio")
    private BigDecimal precioUnitario;

    @NotNull(message = "El valor total del item es obligatorio")
    private BigDecimal descuento;

    /**
     * A null list fails NotNull and an empty list fails both Size and NotEmpty, so a line must
     * carry at least one tax rate.
     */
    @Valid
    @NotNull(message = "El listado de tasas de impuesto es obligatorio")
    @Size(min = 1, message = "El listado de tasas de impuesto no puede estar vacío")
    @NotEmpty(message = "El listado de tasas de impuesto no puede estar vacío")
    private List<ItemRateDTO> tasasImpuesto;

}
