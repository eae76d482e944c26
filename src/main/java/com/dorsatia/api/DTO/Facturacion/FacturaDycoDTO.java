/*
 * Describes an invoice request that Bean Validation checks field by field, cascading through
 * @Valid into the client and into each item, and from each item into its tax rates, so one
 * validation pass covers the whole tree.
 */
package com.dorsatia.api.DTO.Facturacion;

import com.dorsatia.api.validators.FechaValida;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;

@Data
public class FacturaDycoDTO {

    /**
     * Pattern needs exactly three digits, so "001" passes while "1" or "0011" fail; a null value
     * passes Pattern, which is why NotBlank sits above it.
     */
    @NotBlank(message = "El establecimiento es obligatorio")
    @Pattern(regexp = "\\d{3}", message = "El establecimiento debe tener 3 caracteres numéricos")
    private String establecimiento;

    @NotBlank(message = "El punto de emisión es obligatorio")
    @Pattern(regexp = "\\d{3}", message = "El punto de emisión debe tener 3 caracteres numéricos")
    private String puntoEmision;

    @NotNull(message = "La fecha de emisión es obligatoria")
    @FechaValida(message = "La fecha de emisión debe estar en formato dd/MM/yyyy")
    private String fechaEmision;

    private String observaciones;

    @NotBlank(message = "El codigo de la forma de pago es obligatorio")
    private String codigoFormaPago;

    @Valid
    @NotNull(message = "El cliente es obligatorio")
    private ClienteFacturaDTO cliente;

    @Valid
    @NotNull(message = "La lista de items es obligatoria")
    @NotEmpty(message = "La lista de items no puede estar vacía")
    private List<ItemFacturaDTO> items;

}
