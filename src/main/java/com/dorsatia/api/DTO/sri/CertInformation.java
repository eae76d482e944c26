/*
 * Holds a signature file name and its password, with Lombok accessors and constructors.
 */
package com.dorsatia.api.DTO.sri;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CertInformation {
    
    private String nombreArchivoFirma;
    
    private String claveFirma;
}
