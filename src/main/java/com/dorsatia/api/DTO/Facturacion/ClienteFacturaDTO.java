/*
 * Carries the buyer data of an invoice request. Bean Validation rejects a blank identification
 * type, business name, identification, address or email, and rejects an email that fails the
 * format check.
 */
package com.dorsatia.api.DTO.Facturacion;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class ClienteFacturaDTO {

    @NotBlank(message = "El tipo de identificación del cliente es obligatorio")
    private String codigoTipoIdentificacion;

    @NotBlank(message = "La razón social del cliente es obligatoria")
    private String razonSocial;

    @NotBlank(message = "La identificación del cliente es obligatoria")
    private String identificacion;

    @NotBlank(message = "La dirección del cliente es obligatoria")
    private String direccion;

    @NotBlank(message = "El email del cliente es obligatorio")
    @Email(message = "El correo electrónico del cliente debe ser válido")
    private String email;
}
