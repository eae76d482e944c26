/*
 * Bundles an invoice with the signing certificate details that go with it.
 */
package com.dorsatia.api.DTO.sri;

import com.dorsatia.api.model.Factura;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RequestSriDto {
    
    private Factura factura;
    private CertInformation certInformation;

    /**
     * Wraps the file name and password in a new CertInformation, then passes the invoice first to
     * match the field order.
     */
    public static RequestSriDto buildModelToSri(String nombreArchivoFirma, String claveFirma, Factura factura) {

        return new RequestSriDto(factura, new CertInformation(nombreArchivoFirma, claveFirma) );        
    }
}
