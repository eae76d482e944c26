/*
 * Groups a company's billing details, including archivoFirma and claveFirma, into a Lombok data
 * object that Spring Data can construct from all eleven fields in declaration order.
 */
package com.dorsatia.api.DTO.empresa;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.data.annotation.PersistenceCreator;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@AllArgsConstructor(onConstructor_ = @PersistenceCreator)
@NoArgsConstructor
public class EmpresaFacturacionDTO {
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    Boolean obligadoContabilidad;
    String contribuyenteEspecial;
    String direccionMatriz;
    String email;
    String nombreComercial;
    String razonSocial;
    String ruc;
    String telefono;
    String tipoEmprendedor;
    String archivoFirma;
    String claveFirma;
}
