/*
 * Carries one multipart request's data for registering a company for invoicing: the company's
 * details, signature file and key, logo, a user login, and its first establishment and emission
 * point. Jakarta Bean Validation checks the constraints only when a caller validates the object,
 * and each failing field reports its own Spanish message. Lombok generates the accessors, equality
 * and both constructors, so a binder can build an empty instance and fill it field by field.
 */
package com.dorsatia.api.DTO.Facturacion;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.web.multipart.MultipartFile;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EmpresaDTO {

    @NotNull(message = "El archivo de firma es obligatorio")
    private MultipartFile archivoFirma;

    @NotBlank(message = "La clave de firma es obligatoria")
    private String claveFirma;

    /**
     * Kept as the text SI or NO, not a Boolean like obligadoContabilidad, and the pattern must
     * match the whole value, so "si" or "SÍ" fail.
     */
    @NotBlank(message = "El campo 'contribuyente especial' es obligatorio")
    @Pattern(regexp = "SI|NO", message = "Contribuyente especial debe ser 'SI' o 'NO'")
    private String contribuyenteEspecial;

    @NotBlank(message = "La dirección matriz es obligatoria")
    private String direccionMatriz;

    @NotBlank(message = "El email es obligatorio")
    @Email(message = "El correo electrónico debe ser válido")
    @Pattern(
            regexp = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$",
            message = "El correo electrónico debe tener un dominio válido (por ejemplo: usuario@dominio.com)"
    )
    private String email;

    /**
     * Neither timestamp is validated, so a caller may send them or leave them null.
     */
    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaModificacion;

    @NotNull(message = "El logo es obligatorio")
    private MultipartFile logo;

    @NotBlank(message = "El nombre comercial es obligatorio")
    private String nombreComercial;

    @NotNull(message = "Debe indicar si está obligado a llevar contabilidad")
    private Boolean obligadoContabilidad;

    @NotBlank(message = "La razón social es obligatoria")
    private String razonSocial;

    @NotBlank(message = "El RUC es obligatorio")
    private String ruc;

    /**
     * The pattern matches the whole value, so "0991234567" passes while "099 123 4567" or nine
     * digits fail.
     */
    @NotBlank(message = "El teléfono es obligatorio")
    @Pattern(regexp = "\\d{10}", message = "El teléfono debe tener 10 dígitos")
    private String telefono;

    /**
     * Only these three exact texts pass, accents and spacing included, so "REGIMEN GENERAL"
     * without the accent fails.
     */
    @NotBlank(message = "El tipo de emprendedor es obligatorio")
    @Pattern(
            regexp = "^(CONTRIBUYENTE NEGOCIO POPULAR - RÉGIMEN RIMPE|RÉGIMEN GENERAL|CONTRIBUYENTE RÉGIMEN RIMPE)$",
            message = "Tipos de emprendedor debe ser 'CONTRIBUYENTE NEGOCIO POPULAR - RÉGIMEN RIMPE', 'RÉGIMEN GENERAL', 'CONTIBUYENTE RÉGIMEN RIMPE'"
    )
    private String tipoEmprendedor;


    @NotBlank(message = "El nombre de usuario es obligatorio")
    private String username;

    @NotBlank(message = "La contraseña de usuario es obligatorio")
    private String password;

    @NotBlank(message = "El tipo de identificación es obligatorio")
    @Pattern(regexp = "\\d{2}", message = "El tipo de identificación debe tener 2 dígitos")
    private String idTipoIdentificacion;


    /**
     * Exactly three digits with leading zeros kept, so "001" passes and "1" fails, which is why
     * this is a String.
     */
    @NotBlank(message = "El código de establecimiento es obligatorio")
    @Pattern(regexp = "\\d{3}", message = "Debe tener 3 dígitos")
    private String establecimiento;

    @NotBlank(message = "La dirección del establecimiento es obligatoria")
    private String direccionEstablecimiento;

    @NotBlank(message = "La descripción del establecimiento es obligatoria")
    private String descripcionEstablecimiento;

    @NotBlank(message = "El punto de emisión es obligatorio")
    @Pattern(regexp = "\\d{3}", message = "Debe tener 3 dígitos")
    private String puntoEmision;

    @NotBlank(message = "El nombre del punto de emisión es obligatorio")
    private String nombrePuntoEmision;

    @NotNull(message = "Debe indicar si el punto de emisión es principal")
    private Boolean puntoEmisionPrincipal;

    /**
     * Not validated, so it may be null.
     */
    private Long secuencia;

}
