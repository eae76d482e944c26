/*
 * Carries the editable company fields of an update request, including an uploaded logo file, and
 * only the phone number has a validation constraint.
 */
package com.dorsatia.api.DTO.empresa;

import jakarta.validation.constraints.Pattern;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.web.multipart.MultipartFile;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EmpresaUpdateDTO {

    String direccionMatriz;
    LocalDateTime fechaModificacion;
    MultipartFile logo;
    String nombreComercial;
    String razonSocial;

    /**
     * Número de teléfono (puede ser nulo, pero si se proporciona,
     * debe tener exactamente 10 dígitos).
     */
    @Pattern(
            regexp = "\\d{10}", // 10 digitos
            message = "El teléfono debe tener 10 dígitos"
    )
    String telefono;

}
