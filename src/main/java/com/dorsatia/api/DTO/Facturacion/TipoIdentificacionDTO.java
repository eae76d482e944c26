package com.dorsatia.api.DTO.Facturacion;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Lombok makes every field private and generates getters, setters, equals, hashCode and toString.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TipoIdentificacionDTO {
    String codigo;
    String tipoIdentificacion;
}
