/*
 * Holds an access key and company code, which Spring Data passes, in that order, to the Lombok
 * constructor.
 */
package com.dorsatia.api.DTO.reenvios;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.PersistenceCreator;

@Data
@AllArgsConstructor(onConstructor_ = @PersistenceCreator)
@NoArgsConstructor
public class InfoFacuraReenvioDTO {
    
    private String claveAcceso;

    private String codigoEmpresa;
}
